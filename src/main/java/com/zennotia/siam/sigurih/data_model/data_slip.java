/*
 * Plain holder of twenty-six String fields, each with a getter and setter that store or return the
 * value untouched. Nothing here parses, sums or validates any value, so arithmetic and formatting
 * belong to callers. Unlike data_siap and data_spp it does not implement Parcelable, so it cannot
 * be written to a Parcel through that interface.
 */
package com.zennotia.siam.sigurih.data_model;

/**
 * Has only the implicit no-arg constructor, so every field starts null and is filled through
 * setters.
 */
public class data_slip {
    String nip;
    String nama;
    String statusTT;
    String jabatan;
    String statuspegawai;
    String bulan;
    String tahun;
    /**
     * Thirteen tunj-prefixed fields follow, each a String like the rest; a number written with
     * separators or a currency mark stays exactly as set, since no getter converts it.
     */
    String tunjTransport;
    String tunjPokok;
    String tunjFungsionalitas;
    String tunjJabatan;
    String tunjAktifitas;
    String tunjLain;
    String tunjAbensiTanpaDokter;
    String tunjPrestasi;
    String tunjAnak;
    String tunjPendAnak;
    String tunjDisiplin;
    String tunjBerkala;
    String tunjAbsensiDokter;
    /**
     * pph21, gator, gaber, potongan and TakeHome are plain strings too; no relation among them, or
     * with the tunj fields, is computed or enforced in this class.
     */
    String pph21;
    String gator;
    String gaber;
    String potongan;
    String TakeHome;
    String expired;

    /**
     * expired is kept as given; nothing in this class compares it with the current time or any
     * other date.
     */
    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getStatusTT() {
        return statusTT;
    }

    public void setStatusTT(String statusTT) {
        this.statusTT = statusTT;
    }

    public String getJabatan() {
        return jabatan;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public String getStatuspegawai() {
        return statuspegawai;
    }

    public void setStatuspegawai(String statuspegawai) {
        this.statuspegawai = statuspegawai;
    }

    public String getBulan() {
        return bulan;
    }

    public void setBulan(String bulan) {
        this.bulan = bulan;
    }

    public String getTahun() {
        return tahun;
    }

    public void setTahun(String tahun) {
        this.tahun = tahun;
    }

    public String getTunjTransport() {
        return tunjTransport;
    }

    public void setTunjTransport(String tunjTransport) {
        this.tunjTransport = tunjTransport;
    }

    public String getTunjPokok() {
        return tunjPokok;
    }

    public void setTunjPokok(String tunjPokok) {
        this.tunjPokok = tunjPokok;
    }

    public String getTunjFungsionalitas() {
        return tunjFungsionalitas;
    }

    public void setTunjFungsionalitas(String tunjFungsionalitas) {
        this.tunjFungsionalitas = tunjFungsionalitas;
    }

    public String getTunjJabatan() {
        return tunjJabatan;
    }

    public void setTunjJabatan(String tunjJabatan) {
        this.tunjJabatan = tunjJabatan;
    }

    public String getTunjAktifitas() {
        return tunjAktifitas;
    }

    public void setTunjAktifitas(String tunjAktifitas) {
        this.tunjAktifitas = tunjAktifitas;
    }

    public String getTunjLain() {
        return tunjLain;
    }

    public void setTunjLain(String tunjLain) {
        this.tunjLain = tunjLain;
    }

    public String getTunjAbensiTanpaDokter() {
        return tunjAbensiTanpaDokter;
    }

    public void setTunjAbensiTanpaDokter(String tunjAbensiTanpaDokter) {
        this.tunjAbensiTanpaDokter = tunjAbensiTanpaDokter;
    }

    public String getTunjPrestasi() {
        return tunjPrestasi;
    }

    public void setTunjPrestasi(String tunjPrestasi) {
        this.tunjPrestasi = tunjPrestasi;
    }

    public String getTunjAnak() {
        return tunjAnak;
    }

    public void setTunjAnak(String tunjAnak) {
        this.tunjAnak = tunjAnak;
    }

    public String getTunjPendAnak() {
        return tunjPendAnak;
    }

    public void setTunjPendAnak(String tunjPendAnak) {
        this.tunjPendAnak = tunjPendAnak;
    }

    public String getTunjDisiplin() {
        return tunjDisiplin;
    }

    public void setTunjDisiplin(String tunjDisiplin) {
        this.tunjDisiplin = tunjDisiplin;
    }

    /**
     * Returns the stored text as is; null means setPph21 was never called or was passed null.
     */
    public String getPph21() {
        return pph21;
    }

    public void setPph21(String pph21) {
        this.pph21 = pph21;
    }

    public String getGator() {
        return gator;
    }

    public void setGator(String gator) {
        this.gator = gator;
    }

    public String getGaber() {
        return gaber;
    }

    public void setGaber(String gaber) {
        this.gaber = gaber;
    }

    public String getPotongan() {
        return potongan;
    }

    public void setPotongan(String potongan) {
        this.potongan = potongan;
    }

    /**
     * This pair and the next appear after potongan rather than in field order; their position has
     * no effect on behavior.
     */
    public String getTunjBerkala() {
        return tunjBerkala;
    }

    public void setTunjBerkala(String tunjBerkala) {
        this.tunjBerkala = tunjBerkala;
    }

    public String getTunjAbsensiDokter() {
        return tunjAbsensiDokter;
    }

    public void setTunjAbsensiDokter(String tunjAbsensiDokter) {
        this.tunjAbsensiDokter = tunjAbsensiDokter;
    }

    public String getTakeHome() {
        return TakeHome;
    }

    /**
     * The parameter takeHome differs in case from the field TakeHome, so the assignment needs no
     * this qualifier; getTakeHome returns that same field.
     */
    public void setTakeHome(String takeHome) {
        TakeHome = takeHome;
    }
}
