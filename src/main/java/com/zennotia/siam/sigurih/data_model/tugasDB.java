/*
 * Parcelable holder of eleven String fields and one int mode, with plain accessors. The static
 * HEADER constant is 0, the same as mode's default, so an object from the no-arg constructor has
 * mode equal to HEADER until setMode runs. writeToParcel writes the fields in declaration order,
 * with mode as an int between jenistugas and kelas. The protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.zennotia.siam.sigurih.data_model;

import android.os.Parcel;
import android.os.Parcelable;

public class tugasDB implements Parcelable {
    /**
     * Exposed both directly and through getHEADER; no other mode constant is declared in this
     * class.
     */
    public static final int HEADER = 0;

    String tglinput;
    String tanggal;
    String mapel;
    String jenistugas;
    /**
     * The only non-String field; it defaults to 0, which equals HEADER.
     */
    int mode;
    String kelas;
    String isitugas;
    String ph;
    String kodekomp;
    String nosip;
    String namaPengajar;
    String urut;

    public String getTglinput() {
        return tglinput;
    }

    public void setTglinput(String tglinput) {
        this.tglinput = tglinput;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getMapel() {
        return mapel;
    }

    public void setMapel(String mapel) {
        this.mapel = mapel;
    }

    public String getJenistugas() {
        return jenistugas;
    }

    public void setJenistugas(String jenistugas) {
        this.jenistugas = jenistugas;
    }

    public static int getHEADER() {
        return HEADER;
    }

    public String getNamaPengajar() {
        return namaPengajar;
    }

    public void setNamaPengajar(String namaPengajar) {
        this.namaPengajar = namaPengajar;
    }

    public String getUrut() {
        return urut;
    }

    public void setUrut(String urut) {
        this.urut = urut;
    }

    public String getNosip() {
        return nosip;
    }

    public void setNosip(String nosip) {
        this.nosip = nosip;
    }

    public String getKodekomp() {
        return kodekomp;
    }

    public void setKodekomp(String kodekomp) {
        this.kodekomp = kodekomp;
    }

    public String getIsitugas() {
        return isitugas;
    }

    public void setIsitugas(String isitugas) {
        this.isitugas = isitugas;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    /**
     * Returns the same CREATOR instance that Android reads through the public field.
     */
    public static Creator<tugasDB> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves the strings null and mode at 0, which is HEADER.
     */
    public tugasDB() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getKelas() {
        return kelas;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * mode is written with writeInt in fifth place; the constructor must call readInt at that same
     * point, or the strings and the int fall out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tglinput);
        dest.writeString(tanggal);
        dest.writeString(mapel);
        dest.writeString(jenistugas);
        dest.writeInt(mode);
        dest.writeString(kelas);
        dest.writeString(isitugas);
        dest.writeString(ph);
        dest.writeString(kodekomp);
        dest.writeString(nosip);
        dest.writeString(namaPengajar);
        dest.writeString(urut);
    }

    /**
     * Mirrors writeToParcel one to one; a new field needs the same position in both methods,
     * otherwise every later read shifts.
     */
    protected tugasDB(Parcel in) {
        tglinput = in.readString();
        tanggal = in.readString();
        mapel = in.readString();
        jenistugas = in.readString();
        mode = in.readInt();
        kelas = in.readString();
        isitugas = in.readString();
        ph = in.readString();
        kodekomp = in.readString();
        nosip = in.readString();
        namaPengajar = in.readString();
        urut = in.readString();
    }

    public static final Creator<tugasDB> CREATOR = new Creator<tugasDB>() {
        @Override
        public tugasDB createFromParcel(Parcel in) {
            return new tugasDB(in);
        }

        @Override
        public tugasDB[] newArray(int size) {
            return new tugasDB[size];
        }
    };
}
