/*
 * Checks the models and adapters directly, without the server, using the Robolectric application
 * context. roundTrip pushes each Parcelable through a Parcel, siswa builds the attendance inputs,
 * and dateColour binds a single summary row to read back its date background. The final test
 * writes one pay-slip row into the local store and reads it back. Every value is distinct, so a
 * field written to or read from the wrong place changes the joined string in the assertion.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennotia.siam.sigurih.data_model.DBPresensi;
import com.zennotia.siam.sigurih.data_model.data_siap;
import com.zennotia.siam.sigurih.data_model.data_slip;
import com.zennotia.siam.sigurih.data_model.data_spp;
import com.zennotia.siam.sigurih.data_model.tugasDB;
import com.zennotia.siam.sigurih.presensi_siswa.CustomActivityPresensi;
import com.zennotia.siam.sigurih.siap.CustomAdapterSiap;
import com.zennotia.siam.sigurih.slip_gaji.slip_db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the screens rest on: attendance lists, summary colours, parcels and the kept pay slip. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The application context is shared by the adapters, the resource lookups and the slip
     * database.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The Parcel is rewound to position 0 before reading. Without the rewind, the creator would
     * start reading at the end of what was written. The creator reads fields in its own order, so
     * a mismatch with writeToParcel shows up as shifted values in the assertions.
     */
    static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /**
     * The status int is passed to setCurrent. The tests use 0 to 4, and the lists below are split
     * by this value.
     */
    static DBPresensi siswa(String nis, int status, String ket) {
        DBPresensi d = new DBPresensi();
        d.setNosis_siswa(nis);
        d.setCurrent(status);
        d.setKeterangan(ket);
        return d;
    }

    @Test
    public void attendanceListsByStatusAndNotes() {
        // According to the assertions, status 0 goes to the present list, 1 to late, 2 to sick, 3
        // to permitted absence and 4 to absent without leave. Student 107 is present but still
        // appears in the notes list.
        CustomActivityPresensi lists = new CustomActivityPresensi(context, new ArrayList<>(Arrays.asList(
                siswa("101", 0, "null"), siswa("102", 1, " "), siswa("103", 2, "Demam"), siswa("104", 3, "x"),
                siswa("105", 4, "null"), siswa("106", 2, "Flu berat"), siswa("107", 0, "Pulang awal"))));
        // Present students come out quoted and wrapped in parentheses, while the other lists are
        // bare and comma-separated.
        assertEquals("('101','107')", lists.presen());
        assertEquals("102", lists.terlambat());
        assertEquals("103,106", lists.sakit());
        assertEquals("104", lists.ijin());
        assertEquals("105", lists.alfa());
        // Notes are joined as nis#note with ";". The expected string leaves out 101 ("null"), 102
        // (a single space) and 104 ("x") and keeps the other three.
        assertEquals("103#Demam;106#Flu berat;107#Pulang awal", lists.keterangan());
        CustomActivityPresensi none = new CustomActivityPresensi(context, new ArrayList<>(Arrays.asList(siswa("101", 0, "null"))));
        // With only a present student, both lists are empty strings. If either were null, the
        // concatenation would contain "null" and the assertion would fail.
        assertEquals("", none.sakit() + none.keterangan());
    }

    /**
     * Builds the holder with a FrameLayout parent and view type 0, then binds position 0. The cast
     * fails if the date cell's background is not a plain colour drawable.
     */
    int dateColour(String jamDatang, String jamPulang, String ket, boolean noData) {
        data_siap d = new data_siap();
        d.setHari("Senin");
        d.setTgl("01 Des 2026");
        d.setJamDatang(jamDatang);
        d.setJamPulang(jamPulang);
        d.setKet(ket);
        CustomAdapterSiap adapter = new CustomAdapterSiap(context, new ArrayList<>(Arrays.asList(d)), noData);
        CustomAdapterSiap.ViewHolder1 holder = (CustomAdapterSiap.ViewHolder1) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((ColorDrawable) holder.txtTgl.getBackground()).getColor();
    }

    int colour(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * From the expectations: "telat" in ket beats everything and gives the late colour. "-"
     * arrival otherwise gives absent. The arrival texts "Keluar Dinas" and "Absen Sakit" map to
     * late and absent. A missing leaving time gives the forgot-to-leave colour. Both times give
     * the normal colour, or grey for "dinas". The noData flag gives the forgot-to-leave colour
     * whatever the row holds.
     */
    @Test
    public void summaryColoursFollowTheirPrecedence() {
        assertEquals(colour(R.color.telat), dateColour("-", "-", "telat", false));
        assertEquals(colour(R.color.absen), dateColour("-", "-", "aman", false));
        assertEquals(colour(R.color.telat), dateColour("Keluar Dinas", "15:00:00", "aman", false));
        assertEquals(colour(R.color.absen), dateColour("Absen Sakit", "15:00:00", "aman", false));
        assertEquals(colour(R.color.lupaPresenPulang), dateColour("06:45:00", "-", "aman", false));
        assertEquals(colour(R.color.aman), dateColour("06:45:00", "15:00:00", "aman", false));
        assertEquals(colour(R.color.abu), dateColour("06:45:00", "15:00:00", "dinas", false));
        assertEquals(colour(R.color.lupaPresenPulang), dateColour("Data Belum Masuk", "Data Belum MAsuk", "-", true));
    }

    /**
     * Each model gets a separate value in every field, including a boolean and an int, so a
     * dropped or swapped field changes the joined result.
     */
    @Test
    public void parcelsKeepEveryFieldInPlace() {
        DBPresensi p = siswa("2101", 3, "Lomba");
        p.setNamasiswa("Andi");
        p.setTelat("tidak");
        p.setSiap("ijin");
        p.setSelected(true);
        DBPresensi p2 = roundTrip(p, DBPresensi.CREATOR);
        assertEquals("Andi 2101 tidak Lomba ijin true 3", String.join(" ", p2.getNamasiswa(), p2.getNosis_siswa(), p2.getTelat(),
                p2.getKeterangan(), p2.getSiap(), String.valueOf(p2.isSelected()), String.valueOf(p2.getCurrent())));

        data_siap s = new data_siap();
        s.setPresensi("1"); s.setAbsen("2"); s.setTelat("3"); s.setTidakpresen("4"); s.setTgl("01 Des 2026");
        s.setHari("Selasa"); s.setJamDatang("06:45"); s.setJamPulang("15:00"); s.setKet("aman");
        data_siap s2 = roundTrip(s, data_siap.CREATOR);
        assertEquals("1 2 3 4 01 Des 2026 Selasa 06:45 15:00 aman", String.join(" ", s2.getPresensi(), s2.getAbsen(), s2.getTelat(),
                s2.getTidakpresen(), s2.getTgl(), s2.getHari(), s2.getJamDatang(), s2.getJamPulang(), s2.getKet()));

        tugasDB t = new tugasDB();
        t.setTglinput("01/12/2026"); t.setTanggal("08/12/2026"); t.setMapel("IPA"); t.setJenistugas("uk"); t.setMode(2);
        t.setKelas("7-A"); t.setIsitugas("Ringkasan"); t.setPh("1"); t.setKodekomp("3.1"); t.setNosip("1001"); t.setNamaPengajar("Budi"); t.setUrut("5");
        tugasDB t2 = roundTrip(t, tugasDB.CREATOR);
        assertEquals("01/12/2026 08/12/2026 IPA uk 2 7-A Ringkasan 1 3.1 1001 Budi 5", String.join(" ", t2.getTglinput(), t2.getTanggal(),
                t2.getMapel(), t2.getJenistugas(), String.valueOf(t2.getMode()), t2.getKelas(), t2.getIsitugas(), t2.getPh(),
                t2.getKodekomp(), t2.getNosip(), t2.getNamaPengajar(), t2.getUrut()));

        data_spp f = new data_spp();
        f.setSatu("O"); f.setDua("X"); f.setDuabelas("-"); f.setNosis("2101"); f.setNama("Andi"); f.setPonsel("0812");
        f.setStatusSiswa("Aktif"); f.setOrtu("Pak"); f.setLunas("Lunas"); f.setUnit("SMP");
        data_spp f2 = roundTrip(f, data_spp.CREATOR);
        assertEquals("O X - 2101 Andi 0812 Aktif Pak Lunas SMP", String.join(" ", f2.getSatu(), f2.getDua(), f2.getDuabelas(),
                f2.getNosis(), f2.getNama(), f2.getPonsel(), f2.getStatusSiswa(), f2.getOrtu(), f2.getLunas(), f2.getUnit()));
    }

    @Test
    public void keptSlipIsReadBackFieldByField() {
        // The 26 values v0 to v25 are passed in parameter order.
        slip_db db = new slip_db(context);
        String[] v = new String[26];
        for (int i = 0; i < v.length; i++) {
            v[i] = "v" + i;
        }
        db.insertData(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16],
                v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25]);
        data_slip s = db.getData().get(0);
        // The getters are listed in the same order as the insertData parameters, so equal strings
        // prove each column comes back through its matching getter. get(0) assumes this row is the
        // first one in the store.
        assertEquals(String.join(" ", v), String.join(" ", s.getNip(), s.getBulan(), s.getTahun(), s.getNama(), s.getStatusTT(),
                s.getJabatan(), s.getStatuspegawai(), s.getTunjPokok(), s.getTunjFungsionalitas(), s.getTunjJabatan(),
                s.getTunjAktifitas(), s.getTunjLain(), s.getTunjPrestasi(), s.getTunjAbensiTanpaDokter(), s.getTunjAnak(),
                s.getTunjPendAnak(), s.getTunjDisiplin(), s.getPph21(), s.getGator(), s.getGaber(), s.getPotongan(),
                s.getTunjBerkala(), s.getTunjAbsensiDokter(), s.getTunjTransport(), s.getTakeHome(), s.getExpired()));
    }
}
