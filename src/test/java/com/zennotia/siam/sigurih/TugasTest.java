/*
 * Exercises the assignments screen and its two pages, a list page and an input page, against the
 * in-test server. setUp starts teacher 1001's session and opens the assignments card before each
 * test. The helpers find a shown row among the RecyclerView's laid-out children, find a server
 * task by its exact text in column 9, and reach each page through its fragment. The input page's
 * view ids repeat the list page's, so input lookups go through that fragment's own view. The
 * synchronized blocks hold the server object's monitor while the screen acts, so replies wait for
 * the block to end.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.zennotia.siam.sigurih.tugas.tugasFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Assignments, the list page and the input page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TugasTest {
    @Rule
    public AppRobot robot = new AppRobot();
    /**
     * Both fields are set in setUp. tugas is reassigned when a test opens the screen a second
     * time.
     */
    Activity main, tugas;

    @Before
    public void setUp() throws Exception {
        main = AppRobot.startWithSession("1001", "1234");
        tugas = AppRobot.openCard(main, R.id.cardTugas);
        assertTrue(tugas instanceof TugasActivity);
        // The list page must show both an empty-class message and an existing task before any test
        // starts.
        AppRobot.waitFor("the task list", () -> AppRobot.texts(tugas).contains("KELAS 8-B TIDAK ADA TUGAS")
                && AppRobot.texts(tugas).contains("Kerjakan latihan bilangan bulat"));
    }

    /**
     * Returns the first laid-out row containing the text, or null. Rows the RecyclerView has not
     * laid out are never found.
     */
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
            // Compares the whole text, so a row is found only by its full text, including any
            // ending such as "halaman 20.".
            if (t[9].equals(text)) {
                return t;
            }
        }
        return null;
    }

    RecyclerView list() {
        return (RecyclerView) tugas.findViewById(R.id.recyclerTugas);
    }

    /** The list page's class choice. */
    Spinner classes() {
        // Returns null while no list-page fragment is attached.
        for (Fragment f : ((AppCompatActivity) tugas).getSupportFragmentManager().getFragments()) {
            if (f instanceof tugasFragment) {
                return ((tugasFragment) f).spinnerKelas;
            }
        }
        return null;
    }

    /** A second task of the teacher's own in 7-A, a non-UK one, shown on the list page's 7-A view. */
    void withOwnNonUkTask() {
        // Row columns as the assertions in this class use them: 1 teacher, 2 class, 3 subject, 4
        // type, 6 assessment number, 7 given date, 8 due date, 9 text.
        robot.server.rows("tugas").add(new String[] {"tugas", "1001", "7-A", "Matematika", "non uk", "-", "0", "03/12/2026", "10/12/2026",
                "Latihan pecahan.", "99"});
        // Spinner position 1 is expected to be the 7-A view. The wait also checks that the 8-B
        // message has left the list.
        classes().setSelection(1);
        AppRobot.waitFor("the 7-A list", () -> row("Latihan pecahan.") != null && row("KELAS 8-B TIDAK ADA TUGAS") == null);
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

    /**
     * The month is zero-based, as in DatePicker. The field then shows an unpadded month/day/year,
     * so (2026, 11, 14) shows "12/14/2026", while the server row later stores day/month/year.
     */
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
        // Waits for the spinner to hold more than its first item, which means its entries have
        // been loaded. The last matching position is chosen, and the method returns only after the
        // selection has taken effect.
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
        // The edit and delete buttons are hidden for another teacher's task and shown for the
        // teacher's own task.
        assertEquals(View.GONE, row("Buat ringkasan bab klasifikasi").findViewById(R.id.linButton).getVisibility());
        assertEquals(View.VISIBLE, row("Kerjakan latihan bilangan bulat").findViewById(R.id.linButton).getVisibility());
    }

    @Test
    public void recycledRowShowsTheOwnTasksButtons() {
        withOwnNonUkTask();
        // as the list does when it scrolls: the other teacher's row (buttons hidden) is bound to an own task of the same type
        RecyclerView.ViewHolder other = list().getChildViewHolder(row("Buat ringkasan bab klasifikasi"));
        // Rebinding the holder that showed hidden buttons to an own task must make the buttons
        // visible again.
        list().getAdapter().bindViewHolder(other, list().getChildAdapterPosition(row("Latihan pecahan.")));
        assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.linButton).getVisibility());
    }

    @Test
    public void editsKeepEachTasksOwnAssessment() {
        withOwnNonUkTask();
        row("Kerjakan latihan bilangan bulat").findViewById(R.id.editBtn).performClick();
        AlertDialog edit = (AlertDialog) AppRobot.dialog();
        Spinner ph = (Spinner) edit.findViewById(R.id.spinnerPH);
        // The assessment spinner fills after the dialog opens. Position 2 is the second daily
        // assessment, stored in column 6 as "2".
        AppRobot.waitFor("the assessments", () -> ph.getCount() > 2);
        ph.setSelection(2);
        AppRobot.waitFor("PH 2 chosen", () -> "PENILAIAN HARIAN 2".equals(ph.getSelectedItem()));
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the edit", () -> "2".equals(task("Kerjakan latihan bilangan bulat halaman 20.")[6]));

        // Saving the other task's dialog unchanged must keep that task's own assessment instead of
        // the value just chosen for the first task.
        row("Latihan pecahan.").findViewById(R.id.editBtn).performClick();
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the second edit", () -> "Edit Tugas Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("2", task("Latihan pecahan.")[6]);
    }

    @Test
    public void quickClassChangeShowsTheLastClassOnly() {
        Spinner classes = classes();
        synchronized (robot.server) { // both replies come after both choices
            classes.getOnItemSelectedListener().onItemSelected(classes, null, 1, 0);
            classes.getOnItemSelectedListener().onItemSelected(classes, null, 2, 0);
        }
        // Allows 1.5 seconds of wall time for the delayed replies to arrive before checking the
        // list.
        long end = System.currentTimeMillis() + 1500;
        AppRobot.waitFor("the replies", () -> System.currentTimeMillis() > end);
        // Only the list for the last choice, position 2, may remain on screen.
        assertTrue(row("KELAS 8-B TIDAK ADA TUGAS") != null && row("Kerjakan latihan bilangan bulat") == null);
    }

    @Test
    public void leavingBeforeTheRepliesIsSafe() throws Exception {
        // Goes back to the menu tab first so the card can be clicked. The screen is then built
        // from the intent that click started, which lets the test destroy it directly.
        AppRobot.menuTab(main);
        main.findViewById(R.id.cardTugas).performClick();
        synchronized (robot.server) { // the server answers once the screen is gone
            ActivityController<TugasActivity> screen = Robolectric.buildActivity(TugasActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            AppRobot.waitFor("both pages", () -> screen.get().findViewById(R.id.recyclerTugas) != null && screen.get().findViewById(R.id.saveButton) != null);
            // The screen is torn down while the server is still blocked. The test passes if
            // nothing fails when the replies arrive afterwards.
            screen.pause().stop().destroy();
        }
        long end = System.currentTimeMillis() + 1500;
        AppRobot.waitFor("the replies", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void ownTaskIsEditedThenDeleted() throws Exception {
        row("Kerjakan latihan bilangan bulat").findViewById(R.id.editBtn).performClick();
        AlertDialog edit = (AlertDialog) AppRobot.dialog();
        // The edit dialog shows the given date with dashes, while the server row stores it with
        // slashes.
        assertTrue(AppRobot.texts(edit).contains("01-12-2026"));
        ((EditText) edit.findViewById(R.id.input_tugas)).setText("Kerjakan latihan halaman 21.");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the edited task in the list", () -> row("Kerjakan latihan halaman 21.") != null);
        String[] t = task("Kerjakan latihan halaman 21.");
        // Editing the text keeps the given date, the due date and assessment 1 unchanged.
        assertEquals("01/12/2026 08/12/2026 1", t[7] + " " + t[8] + " " + t[6]);

        row("Kerjakan latihan halaman 21.").findViewById(R.id.hapusBtn).performClick();
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the deleted task gone from the list", () -> "Hapus Tugas Berhasil".equals(ShadowToast.getTextOfLatestToast())
                && row("Kerjakan latihan halaman 21.") == null);
        assertEquals(null, task("Kerjakan latihan halaman 21."));
    }

    @Test
    public void unreadableEditOrDeleteReplyIsReported() {
        // Empty JSON replies under the edit and delete keys must give the failure toasts and close
        // the progress dialog.
        robot.server.replies.put("t17", "{}");
        robot.server.replies.put("t18", "{}");
        row("Kerjakan latihan bilangan bulat").findViewById(R.id.editBtn).performClick();
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the edit failure", () -> "Edit Tugas Gagal".equals(ShadowToast.getTextOfLatestToast()) && !AppRobot.dialog().isShowing());
        row("Kerjakan latihan bilangan bulat").findViewById(R.id.hapusBtn).performClick();
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the delete failure", () -> "Hapus Tugas Gagal".equals(ShadowToast.getTextOfLatestToast()) && !AppRobot.dialog().isShowing());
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
        // Subject "Matematika" with type "non uk" is stored, and both dates are converted from the
        // picker's month/day/year to day/month/year.
        assertEquals("1001 7-A Matematika non uk 14/12/2026 21/12/2026", String.join(" ", t[1], t[2], t[3], t[4], t[7], t[8]));

        // Only the subject and the text change for the second save. The class and dates from the
        // first save must still be in place for it to succeed.
        select(R.id.spinnerMapel, "Lain - Lain");
        ((EditText) input().findViewById(R.id.input_tugas)).setText("Membawa buku paket.");
        input().findViewById(R.id.saveButton).performClick();
        AppRobot.waitFor("the second task", () -> task("Membawa buku paket.") != null);
        assertEquals("Lain - Lain", task("Membawa buku paket.")[3]);
    }

    /** Fills a UK task handed in long after its deadline and saves it. */
    void saveLateUkTask() throws Exception {
        // The dates are far in the past. The expected deadline toast names a day seven days after
        // the picked due date.
        openInputPage();
        pickDate(R.id.tglInput, 2020, 0, 1);
        pickDate(R.id.tglKumpul, 2020, 0, 2);
        input().findViewById(R.id.ukRadio).performClick();
        AppRobot.waitFor("the deadline", () -> "Tanggal batas akhir pemberian nilai UK : 09/01/2020".equals(ShadowToast.getTextOfLatestToast()));
        select(R.id.spinnerKompetensi, "Bilangan bulat dan pecahan");
        select(R.id.spinnerPH, "PENILAIAN HARIAN 2");
        ((EditText) input().findViewById(R.id.input_tugas)).setText("Ulangan bilangan bulat.");
        input().findViewById(R.id.saveButton).performClick();
        // Saving a late UK task opens a warning asking for approval instead of saving.
        AppRobot.waitFor("the warning", () -> AppRobot.dialog() instanceof AlertDialog && AppRobot.texts(AppRobot.dialog()).contains("MINTA ACC"));
    }

    @Test
    public void lateUkTaskAsksForApproval() throws Exception {
        // Confirming the warning sends an approval request and saves no task.
        saveLateUkTask();
        assertTrue(AppRobot.texts(AppRobot.dialog()).contains("melewati batas akhir"));
        ((AlertDialog) AppRobot.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the confirmation", () -> AppRobot.texts(AppRobot.dialog()).contains("Permintaan ACC tugas telah dikirim."));
        assertEquals(null, task("Ulangan bilangan bulat."));
        // substring(4) drops the first column and the joining space when that column is three
        // characters long. The rest reads teacher, class, subject, competence code, assessment
        // number and the due date as picked.
        assertEquals("1001 7-A Matematika 3.1 2 1/2/2020", String.join(" ", robot.server.rows("acc").get(0)).substring(4));

        // the screen again, its warning text not fetched: the approval can still be asked for
        robot.server.replies.put("t23", null);
        tugas = AppRobot.openCard(main, R.id.cardTugas);
        // The new screen's input page must exist before saveLateUkTask looks it up.
        AppRobot.waitFor("the input page", () -> input() != null);
        saveLateUkTask();
    }

    @Test
    public void saveNeedsClassMapelDatesAndText() throws Exception {
        ((ViewPager) tugas.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The page is switched without choosing anything. Each save then names the first missing
        // input, in the order class, subject, dates, text.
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
        // The "x" default tells an absent key apart from an empty one, so the reset must leave the
        // stored due date present but empty.
        assertEquals("", tugas.getSharedPreferences("LoginSession", 0).getString("tglKumpul", "x"));
        assertEquals("Tgl. Pengumpulan", ((TextView) input().findViewById(R.id.tglKumpul)).getText().toString());
    }
}
