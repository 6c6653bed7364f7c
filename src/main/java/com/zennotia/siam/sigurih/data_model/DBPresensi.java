/*
 * Mutable record of five strings, a selected flag and an int current, which Android can flatten
 * into a Parcel. Accessors read and write the fields directly with no checks. writeToParcel writes
 * all seven values in a fixed order, and CREATOR rebuilds objects through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.zennotia.siam.sigurih.data_model;

import android.os.Parcel;
import android.os.Parcelable;

public class DBPresensi implements Parcelable {
    /**
     * Constants 0 through 4 and NONE at 1000; of these only NONE is used in this class, as the
     * starting value of current.
     */
    public static final int ANSWER_ONE_SELECTED = 0;
    public static final int ANSWER_TWO_SELECTED = 1;
    public static final int ANSWER_THREE_SELECTED = 2;
    public static final int ANSWER_FOUR_SELECTED = 3;
    public static final int ANSWER_FIVE_SELECTED = 4;
    public static final int NONE = 1000;

    String namasiswa;
    String nosis_siswa;
    String telat;
    /**
     * Empty rather than null after the no-arg constructor; the Parcel constructor replaces it with
     * whatever was written, null included.
     */
    String keterangan = "";
    String siap;
    boolean selected;
    public int current = NONE;

    public DBPresensi() {
    }


    public void setNamasiswa(String namasiswa) {
        this.namasiswa = namasiswa;
    }

    public String getNamasiswa() {
        return namasiswa;
    }

    public void setNosis_siswa(String nosis_siswa) {
        this.nosis_siswa = nosis_siswa;
    }

    public String getNosis_siswa() {
        return nosis_siswa;
    }

    public void setTelat(String telat) {
        this.telat = telat;
    }

    public String getTelat() {
        return telat;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getKeterangan() {
        return keterangan;}

    public void setSiap(String siap){
        this.siap=siap;
    }
    public String getSiap(){
        return siap;
    }
    public boolean isSelected(){
        return selected;
    }
    public void setSelected(boolean selected){
        this.selected=selected;
    }

    /**
     * Reads must follow writeToParcel's order exactly, or every later value lands in the wrong
     * field; any nonzero byte restores selected as true.
     */
    protected DBPresensi(Parcel in) {
        namasiswa = in.readString();
        nosis_siswa = in.readString();
        telat = in.readString();
        keterangan = in.readString();
        siap=in.readString();
        selected=in.readByte()!=0;
        current = in.readInt();
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(namasiswa);
        dest.writeString(nosis_siswa);
        dest.writeString(telat);
        dest.writeString(keterangan);
        dest.writeString(siap);
        // Encodes selected as 1 or 0 to match the readByte()!=0 test on the reading side.
        dest.writeByte((byte)(selected ? 1 :0));
        dest.writeInt(current);
    }



    public static final Creator<DBPresensi> CREATOR = new Creator<DBPresensi>() {
        @Override
        public DBPresensi createFromParcel(Parcel in) {
            return new DBPresensi(in);
        }

        @Override
        public DBPresensi[] newArray(int size) {
            return new DBPresensi[size];
        }
    };
}
