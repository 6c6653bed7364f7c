/*
 * Parcelable holder for nine string values, each set and read through plain accessors with no
 * checks or conversion. writeToParcel writes the fields in declaration order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that order. An object sent
 * through a Parcel therefore arrives with the same values, nulls included.
 */
package com.zennotia.siam.sigurih.data_model;

import android.os.Parcel;
import android.os.Parcelable;

public class data_siap implements Parcelable {
    String presensi;
    String absen;
    String telat;
    String tidakpresen;
    String tgl;
    String hari;
    String jamDatang;
    String jamPulang;
    String ket;

    public String getPresensi() {
        return presensi;
    }

    public void setPresensi(String presensi) {
        this.presensi = presensi;
    }

    public String getAbsen() {
        return absen;
    }

    public void setAbsen(String absen) {
        this.absen = absen;
    }

    public String getTelat() {
        return telat;
    }

    public void setTelat(String telat) {
        this.telat = telat;
    }

    public String getTidakpresen() {
        return tidakpresen;
    }

    public void setTidakpresen(String tidakpresen) {
        this.tidakpresen = tidakpresen;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getHari() {
        return hari;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public String getJamDatang() {
        return jamDatang;
    }

    public void setJamDatang(String jamDatang) {
        this.jamDatang = jamDatang;
    }

    public String getJamPulang() {
        return jamPulang;
    }

    public void setJamPulang(String jamPulang) {
        this.jamPulang = jamPulang;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    /**
     * Reads pair one to one with writeToParcel; a new field must go at the same position in both
     * methods, or every later field shifts.
     */
    protected data_siap(Parcel in) {
        presensi = in.readString();
        absen = in.readString();
        telat = in.readString();
        tidakpresen = in.readString();
        tgl = in.readString();
        hari = in.readString();
        jamDatang = in.readString();
        jamPulang = in.readString();
        ket = in.readString();
    }

    /**
     * Leaves every field null until setters run.
     */
    public data_siap() {
    }

    public static final Creator<data_siap> CREATOR = new Creator<data_siap>() {
        @Override
        public data_siap createFromParcel(Parcel in) {
            return new data_siap(in);
        }

        @Override
        public data_siap[] newArray(int size) {
            return new data_siap[size];
        }
    };

    /**
     * Static accessor returning the same CREATOR instance; Android itself locates the public
     * CREATOR field.
     */
    public static Creator<data_siap> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero states that the parcel holds no file descriptors, which fits since every field is a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(presensi);
        parcel.writeString(absen);
        parcel.writeString(telat);
        parcel.writeString(tidakpresen);
        parcel.writeString(tgl);
        parcel.writeString(hari);
        parcel.writeString(jamDatang);
        parcel.writeString(jamPulang);
        parcel.writeString(ket);
    }
}
