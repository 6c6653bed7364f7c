/*
 * Parcelable holder of nineteen String fields with plain accessors. Its parcel layout does not
 * follow declaration order: writeToParcel writes the twelve fields satu through duabelas first,
 * then nosis, nama, ponsel, statusSiswa, ortu, lunas and unit. The protected Parcel constructor,
 * reached through CREATOR, reads in that same order, so any change to the field list must be made
 * at the same position in both methods.
 */
package com.zennotia.siam.sigurih.data_model;

import android.os.Parcel;
import android.os.Parcelable;

public class data_spp implements Parcelable{
    String nosis;
    String nama;
    String ponsel;
    String statusSiswa;
    String ortu;
    String lunas;
    String unit;
    /**
     * The twelve fields from satu to duabelas are declared after nosis through unit, yet they
     * travel first in the parcel.
     */
    String satu;
    String dua;
    String tiga;
    String empat;
    String lima;
    String enam;
    String tujuh;
    String delapan;
    String sembilan;
    String sepuluh;
    String sebelas;
    String duabelas;

    /**
     * Accessors for these twelve fields store and return text unchanged; none is parsed or checked
     * against lunas.
     */
    public String getSatu() {
        return satu;
    }

    public void setSatu(String satu) {
        this.satu = satu;
    }

    public String getDua() {
        return dua;
    }

    public void setDua(String dua) {
        this.dua = dua;
    }

    public String getTiga() {
        return tiga;
    }

    public void setTiga(String tiga) {
        this.tiga = tiga;
    }

    public String getEmpat() {
        return empat;
    }

    public void setEmpat(String empat) {
        this.empat = empat;
    }

    public String getLima() {
        return lima;
    }

    public void setLima(String lima) {
        this.lima = lima;
    }

    public String getEnam() {
        return enam;
    }

    public void setEnam(String enam) {
        this.enam = enam;
    }

    public String getTujuh() {
        return tujuh;
    }

    public void setTujuh(String tujuh) {
        this.tujuh = tujuh;
    }

    public String getDelapan() {
        return delapan;
    }

    public void setDelapan(String delapan) {
        this.delapan = delapan;
    }

    public String getSembilan() {
        return sembilan;
    }

    public void setSembilan(String sembilan) {
        this.sembilan = sembilan;
    }

    public String getSepuluh() {
        return sepuluh;
    }

    public void setSepuluh(String sepuluh) {
        this.sepuluh = sepuluh;
    }

    public String getSebelas() {
        return sebelas;
    }

    public void setSebelas(String sebelas) {
        this.sebelas = sebelas;
    }

    public String getDuabelas() {
        return duabelas;
    }

    public void setDuabelas(String duabelas) {
        this.duabelas = duabelas;
    }

    /**
     * Reads the twelve fields before nosis, matching writeToParcel; if only one side were
     * reordered, for example reading nosis first, nosis would receive the value written for satu
     * and every later field would shift by one.
     */
    protected data_spp(Parcel in) {
        satu = in.readString();
        dua = in.readString();
        tiga = in.readString();
        empat = in.readString();
        lima = in.readString();
        enam = in.readString();
        tujuh = in.readString();
        delapan = in.readString();
        sembilan = in.readString();
        sepuluh = in.readString();
        sebelas = in.readString();
        duabelas = in.readString();
        nosis = in.readString();
        nama = in.readString();
        ponsel = in.readString();
        statusSiswa = in.readString();
        ortu = in.readString();
        lunas = in.readString();
        unit = in.readString();
    }

    /**
     * Android uses this public static CREATOR to rebuild objects from a parcel and to allocate
     * typed arrays of a requested size.
     */
    public static final Creator<data_spp> CREATOR = new Creator<data_spp>() {
        @Override
        public data_spp createFromParcel(Parcel in) {
            return new data_spp(in);
        }

        @Override
        public data_spp[] newArray(int size) {
            return new data_spp[size];
        }
    };

    /**
     * Accessors for nosis through unit sit after CREATOR; their placement has no effect on the
     * parcel order.
     */
    public String getNosis() {
        return nosis;
    }

    public void setNosis(String nosis) {
        this.nosis = nosis;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPonsel() {
        return ponsel;
    }

    public void setPonsel(String ponsel) {
        this.ponsel = ponsel;
    }

    public String getStatusSiswa() {
        return statusSiswa;
    }

    public void setStatusSiswa(String statusSiswa) {
        this.statusSiswa = statusSiswa;
    }

    public String getOrtu() {
        return ortu;
    }

    public void setOrtu(String ortu) {
        this.ortu = ortu;
    }

    public String getLunas() {
        return lunas;
    }

    public void setLunas(String lunas) {
        this.lunas = lunas;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Leaves all nineteen fields null until setters run.
     */
    public data_spp() {
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(satu);
        parcel.writeString(dua);
        parcel.writeString(tiga);
        parcel.writeString(empat);
        parcel.writeString(lima);
        parcel.writeString(enam);
        parcel.writeString(tujuh);
        parcel.writeString(delapan);
        parcel.writeString(sembilan);
        parcel.writeString(sepuluh);
        parcel.writeString(sebelas);
        parcel.writeString(duabelas);
        parcel.writeString(nosis);
        parcel.writeString(nama);
        parcel.writeString(ponsel);
        parcel.writeString(statusSiswa);
        parcel.writeString(ortu);
        parcel.writeString(lunas);
        parcel.writeString(unit);
    }
}
