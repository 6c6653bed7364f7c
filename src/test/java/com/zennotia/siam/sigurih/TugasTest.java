package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennotia.siam.sigurih.tugas.TugasActivity;
import com.zennotia.siam.sigurih.tugas.inputtugasFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 9: assignments, the list page and the input page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TugasTest {
    @Rule
    public AppRobot robot = new AppRobot();
    Activity tugas;

    @Before
    public void setUp() throws Exception {
        Activity main = AppRobot.startWithSession("1001", "1234");
        tugas = AppRobot.openCard(main, R.id.cardTugas);
        assertTrue(tugas instanceof TugasActivity);
        AppRobot.waitFor("the task list", () -> AppRobot.texts(tugas).contains("KELAS 8-B TIDAK ADA TUGAS")
                && AppRobot.texts(tugas).contains("Kerjakan latihan bilangan bulat"));
    }

    View row(String text) {
        RecyclerView list = (RecyclerView) tugas.findViewById(R.id.recyclerTugas);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRobot.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    String[] task(String text) {
        for (String[] t : robot.server.rows("tugas")) {
            if (t[9].equals(text)) {
                return t;
            }
        }
        return null;
    }

    /** The input page: its ids repeat the list page's. */
    View input() {
        for (Fragment f : ((AppCompatActivity) tugas).getSupportFragmentManager().getFragments()) {
            if (f instanceof inputtugasFragment) {
                return f.getView();
            }
        }
        return null;
    }

    void pickDate(int viewId, int year, int month, int day) {
        input().findViewById(viewId).performClick();
        AppRobot.waitFor("the date picker", () -> AppRobot.dialog() instanceof DatePickerDialog && AppRobot.dialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) AppRobot.dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String date = (month + 1) + "/" + day + "/" + year;
        AppRobot.waitFor(date, () -> ((TextView) input().findViewById(viewId)).getText().toString().equals(date));
    }

    void select(int spinnerId, String item) {
        Spinner spinner = (Spinner) input().findViewById(spinnerId);
        AppRobot.waitFor(item, () -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        AppRobot.waitFor(item + " selected", () -> item.equals(spinner.getSelectedItem()));
    }

    void openInputPage() throws Exception {
        ((ViewPager) tugas.findViewById(R.id.viewpager)).setCurrentItem(1);
        select(R.id.spinnerKelas, "Kelas 7-A");
        select(R.id.spinnerMapel, "Matematika");
    }

    @Test
    public void otherTeachersTaskCannotBeChanged() {
        assertEquals(View.GONE, row("Buat ringkasan bab klasifikasi").findViewById(R.id.linButton).getVisibility());
        assertEquals(View.VISIBLE, row("Kerjakan latihan bilangan bulat").findViewById(R.id.linButton).getVisibility());
    }

    @Test
    public void ownTaskIsEditedThenDeleted() throws Exception {
        row("Kerjakan latihan bilangan bulat").findViewById(R.id.editBtn).performClick();
        AlertDialog edit = (AlertDialog) AppRobot.dialog();
        assertTrue(AppRobot.texts(edit).contains("01-12-2026"));
        ((EditText) edit.findViewById(R.id.input_tugas)).setText("Kerjakan latihan halaman 21.");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the edited task in the list", () -> row("Kerjakan latihan halaman 21.") != null);
        String[] t = task("Kerjakan latihan halaman 21.");
        assertEquals("01/12/2026 08/12/2026 1", t[7] + " " + t[8] + " " + t[6]);

        row("Kerjakan latihan halaman 21.").findViewById(R.id.hapusBtn).performClick();
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the deleted task gone from the list", () -> "Hapus Tugas Berhasil".equals(ShadowToast.getTextOfLatestToast())
                && row("Kerjakan latihan halaman 21.") == null);
        assertEquals(null, task("Kerjakan latihan halaman 21."));
    }

    @Test
    public void newTaskIsSaved() throws Exception {
        openInputPage();
        pickDate(R.id.tglInput, 2026, 11, 14);
        pickDate(R.id.tglKumpul, 2026, 11, 21);
        ((EditText) input().findViewById(R.id.input_tugas)).setText("Latihan soal himpunan.");
        input().findViewById(R.id.saveButton).performClick();
        AppRobot.waitFor("the saved toast", () -> "Data Berhasil Disimipan".equals(ShadowToast.getTextOfLatestToast()));
        String[] t = task("Latihan soal himpunan.");
        assertEquals("1001 7-A Matematika non uk 14/12/2026 21/12/2026", String.join(" ", t[1], t[2], t[3], t[4], t[7], t[8]));
    }

    @Test
    public void lateUkTaskAsksForApproval() throws Exception {
        openInputPage();
        pickDate(R.id.tglInput, 2020, 0, 1);
        pickDate(R.id.tglKumpul, 2020, 0, 2);
        input().findViewById(R.id.ukRadio).performClick();
        AppRobot.waitFor("the deadline", () -> "Tanggal batas akhir pemberian nilai UK : 09/01/2020".equals(ShadowToast.getTextOfLatestToast()));
        select(R.id.spinnerKompetensi, "Bilangan bulat dan pecahan");
        select(R.id.spinnerPH, "PENILAIAN HARIAN 2");
        ((EditText) input().findViewById(R.id.input_tugas)).setText("Ulangan bilangan bulat.");
        input().findViewById(R.id.saveButton).performClick();
        AppRobot.waitFor("the warning", () -> AppRobot.dialog() instanceof AlertDialog && AppRobot.texts(AppRobot.dialog()).contains("MINTA ACC"));
        assertTrue(AppRobot.texts(AppRobot.dialog()).contains("melewati batas akhir"));
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the confirmation", () -> AppRobot.texts(AppRobot.dialog()).contains("Permintaan ACC tugas telah dikirim."));
        assertEquals(null, task("Ulangan bilangan bulat."));
        assertEquals("1001 7-A Matematika 3.1 2 1/2/2020", String.join(" ", robot.server.rows("acc").get(0)).substring(4));
    }

    @Test
    public void saveNeedsClassMapelDatesAndText() throws Exception {
        ((ViewPager) tugas.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRobot.waitFor("the input page", () -> ((Spinner) input().findViewById(R.id.spinnerKelas)).getCount() > 1);
        input().findViewById(R.id.saveButton).performClick();
        assertEquals("Pilih kelas terlebih dahulu", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerKelas, "Kelas 7-A");
        input().findViewById(R.id.saveButton).performClick();
        assertEquals("Pilih mata pelajaran yang akan diberikan tugas terlebih dahulu", ShadowToast.getTextOfLatestToast());
        select(R.id.spinnerMapel, "Matematika");
        input().findViewById(R.id.saveButton).performClick();
        assertEquals("Tentukan terlebih dahulu tanggal pemberian dan pengumpulan", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.tglInput, 2026, 11, 14);
        pickDate(R.id.tglKumpul, 2026, 11, 21);
        input().findViewById(R.id.saveButton).performClick();
        assertEquals("Isi tugas terlebih dahulu", ShadowToast.getTextOfLatestToast());
        input().findViewById(R.id.resetButtontugas).performClick();
        assertEquals("", tugas.getSharedPreferences("LoginSession", 0).getString("tglKumpul", "x"));
        assertEquals("Tgl. Pengumpulan", ((TextView) input().findViewById(R.id.tglKumpul)).getText().toString());
    }
}
