/*
 * Robolectric tests of the attendance screen opened from the MENU card, and of the note screen
 * built straight from an intent. The helpers reach list rows through their view holders, which
 * exist only for rows that are laid out; the tall-screen qualifier leaves room for every row.
 * Saves are checked against the server's absen rows through recorded, and reloads are checked by
 * which radio button each row has selected.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennotia.siam.sigurih.presensi_siswa.keteranganActivity;
import com.zennotia.siam.sigurih.presensi_siswa.presensiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import siruri.server.SiruriServer;

/** The guardian's class attendance and the note screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PresensiTest {
    @Rule
    public AppRobot robot = new AppRobot();

    /**
     * Fails at once if the card opens any other activity.
     */
    static Activity openAttendance(Activity main) throws Exception {
        Activity presensi = AppRobot.openCard(main, R.id.cardPresensi);
        assertTrue(presensi instanceof presensiActivity);
        return presensi;
    }

    static RadioGroup statusOf(Activity presensi, int row) throws Exception {
        RecyclerView list = (RecyclerView) presensi.findViewById(R.id.rvPresen);
        // The list fills only after the server replies, and until then the holder is null.
        AppRobot.waitFor("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null);
        return (RadioGroup) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.radioGroup);
    }

    /** Whether the row's status is the child-th radio button (the status code). */
    static boolean checked(Activity presensi, int row, int child) {
        // Returns false instead of throwing while the row is not laid out, so waitFor can poll it.
        RecyclerView.ViewHolder h = ((RecyclerView) presensi.findViewById(R.id.rvPresen)).findViewHolderForAdapterPosition(row);
        // The child index is the status code: sakit is child 2 and terlambat child 1, as the
        // saving test shows.
        return h != null && ((RadioButton) ((RadioGroup) h.itemView.findViewById(R.id.radioGroup)).getChildAt(child)).isChecked();
    }

    List<String> recorded(String date) {
        List<String> out = new ArrayList<>();
        // Keeps rows whose column 2 equals the date and joins columns 3 to 6; the sakit row saved
        // below reads 2102 sakit tidak Demam tinggi.
        for (String[] r : robot.server.rows("absen")) {
            if (r[2].equals(date)) {
                out.add(r[3] + " " + r[4] + " " + r[5] + " " + r[6]);
            }
        }
        return out;
    }

    @Test
    public void todaysAttendanceIsSavedAndReadBack() throws Exception {
        Activity presensi = openAttendance(AppRobot.startWithSession("1001", "1234"));
        // Before any save for today the button reads SIMPAN, and after one it reads SIMPAN ULANG.
        assertEquals("SIMPAN", ((TextView) presensi.findViewById(R.id.submitButton)).getText().toString());
        AppRobot.waitFor("the class list", () -> AppRobot.texts(presensi).contains("Andi Pratama (2101)"));
        // Row 1 is set to sakit with a note and row 2 to terlambat, while row 0 keeps its default.
        statusOf(presensi, 1).findViewById(R.id.sakitButton).performClick();
        ((EditText) ((RecyclerView) presensi.findViewById(R.id.rvPresen)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ketEdit)).setText("Demam tinggi");
        statusOf(presensi, 2).findViewById(R.id.terlambatButton).performClick();
        presensi.findViewById(R.id.submitButton).performClick();
        AppRobot.waitFor("the saved toast", () -> "Input Absen Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // In row order: the untouched row is saved as presen with a null note, and the terlambat
        // row keeps status presen with its late flag set.
        assertEquals(List.of("2101 presen tidak null", "2102 sakit tidak Demam tinggi", "2103 presen terlambat null"),
                recorded(LocalDate.now().format(SiruriServer.DMY)));
        AppRobot.waitFor("the reloaded list", () -> "SIMPAN ULANG".equals(((TextView) presensi.findViewById(R.id.submitButton)).getText().toString()));
        // sakit is radio child 2 and terlambat child 1, matching the index that checked takes.
        AppRobot.waitFor("the reloaded statuses", () -> checked(presensi, 1, 2) && checked(presensi, 2, 1));
    }

    @Test
    public void anotherDayIsPickedByDate() throws Exception {
        Activity presensi = openAttendance(AppRobot.startWithSession("1001", "1234"));
        presensi.findViewById(R.id.cvTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppRobot.dialog();
        // Month index 11 is December, because DatePicker months count from 0.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's rows for that day give row 1 sakit and row 2 terlambat.
        AppRobot.waitFor("the 1 December list", () -> checked(presensi, 1, 2));
        assertTrue(checked(presensi, 2, 1));
        assertEquals("Demam", ((EditText) ((RecyclerView) presensi.findViewById(R.id.rvPresen))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ketEdit)).getText().toString());
        // The label reads day name, day, month name, year; the regex leaves both names to the
        // locale.
        assertTrue(((TextView) presensi.findViewById(R.id.tglAbsen)).getText().toString().matches("\\S+, 1 \\S+ 2026"));

        // a day whose list can't be fetched: the list shown is 1 December's and can't be saved as that day's
        robot.server.replies.put("t1", null);
        presensi.findViewById(R.id.cvTanggal).performClick();
        DatePickerDialog again = (DatePickerDialog) AppRobot.dialog();
        again.updateDate(2026, 11, 2);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the failure", () -> "Gagal Mendapatkan Data Absensi".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(presensi.findViewById(R.id.submitButton).isEnabled());
    }

    @Test
    public void noteScreenFromItsIntent() throws Exception {
        // The extras carry the count, the selected index and its note, plus a name, number and
        // note for each index.
        Intent intent = new Intent().putExtra("banyakSiswa", 2).putExtra("yangDipilih", 1).putExtra("keterangan", "Demam")
                .putExtra("namaanakKe-0", "Andi").putExtra("nosisanakKe-0", "2101").putExtra("ketanakKe-0", "Izin lomba")
                .putExtra("namaanakKe-1", "Bunga").putExtra("nosisanakKe-1", "2102").putExtra("ketanakKe-1", "Demam");
        Activity ket = Robolectric.buildActivity(keteranganActivity.class, intent).setup().get();
        Spinner siswa = (Spinner) ket.findViewById(R.id.pilihSiswa);
        // Spinner items read as name with the number in brackets; index 1 starts selected and its
        // note fills the field.
        assertEquals("Bunga (2102)", siswa.getSelectedItem());
        assertEquals("Demam", ((EditText) ket.findViewById(R.id.edit_keterangan)).getText().toString());
        siswa.setSelection(0);
        // Choosing another student swaps the field to that student's note.
        AppRobot.waitFor("the first student's note", () -> "Izin lomba".equals(((EditText) ket.findViewById(R.id.edit_keterangan)).getText().toString()));
        ((EditText) ket.findViewById(R.id.edit_keterangan)).setText("Izin lomba provinsi");
        ket.findViewById(R.id.simpanBtn).performClick();
        // Saving finishes with RESULT_OK and returns the selected index and the edited note.
        assertTrue(ket.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ket).getResultCode());
        assertEquals("0 Izin lomba provinsi", shadowOf(ket).getResultIntent().getIntExtra("yangDipilih", -1) + " "
                + shadowOf(ket).getResultIntent().getStringExtra("keterangan"));
    }
}
