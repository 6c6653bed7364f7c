/*
 * Exercises the SIAP tab's attendance button and password change against the in-test server. Where
 * the test needs the school network, it switches it on before starting the session. serverTime
 * pins the server's static clock so the recorded times are predictable. todaysRecord reads the
 * stored row back from the server's table. The password tests also check that a rejected or failed
 * change leaves both the server row and the session's stored password untouched.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import siruri.server.SiruriServer;

/** The SIAP tab's attendance press and password change. */
@RunWith(RobolectricTestRunner.class)
public class SiapTest {
    @Rule
    public AppRobot robot = new AppRobot();

    /**
     * The server clock is fixed at today's date, at the given hour and minute in the system zone.
     * It is static, so it keeps this value for any later server call in the same run.
     */
    static void serverTime(int hour, int minute) {
        SiruriServer.clock = Clock.fixed(LocalDate.now().atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Returns the first "siap" row for teacher 1001 dated on the pinned clock's current day, or
     * null if there is none.
     */
    String[] todaysRecord() {
        for (String[] r : robot.server.rows("siap")) {
            if (r[1].equals("1001") && r[2].equals(LocalDate.now(SiruriServer.clock).format(SiruriServer.DMY))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void pressOnSchoolNetworkRecordsArrivalThenLeaving() throws Exception {
        AppRobot.onSchoolWifi();
        Activity main = AppRobot.startWithSession("1001", "1234");
        AppRobot.waitFor("the connection status", () -> AppRobot.texts(main).contains("Koneksi Internal Almuslim"));

        // A null reply under this key makes the press fail. The expected result is the
        // connection-failure toast with the progress dialog closed. Clearing the map restores
        // normal replies for the presses that follow.
        robot.server.replies.put("t13", null);
        main.findViewById(R.id.siapBtn).performClick();
        AppRobot.waitFor("the error toast", () -> "Gagal terhubung ke server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppRobot.dialog().isShowing());
        robot.server.replies.clear();

        // At 06:50 the first press records the arrival. The leaving time stays "-" and the dialog
        // says it is too early to leave.
        serverTime(6, 50);
        main.findViewById(R.id.siapBtn).performClick();
        AppRobot.waitFor("the arrival", () -> ((TextView) main.findViewById(R.id.ketDatang)).getText().toString().equals("06:50:00"));
        assertTrue(AppRobot.texts(AppRobot.dialog()).contains("Belum waktunya jam pulang."));
        assertEquals("-", ((TextView) main.findViewById(R.id.ketPulang)).getText().toString());

        // A second press at 15:30 records the leaving time. Column 4 of the server row holds that
        // time.
        serverTime(15, 30);
        main.findViewById(R.id.siapBtn).performClick();
        AppRobot.waitFor("the leaving time", () -> ((TextView) main.findViewById(R.id.ketPulang)).getText().toString().equals("15:30:00"));
        assertTrue(AppRobot.texts(AppRobot.dialog()).contains("Terima kasih sudah mengisi presensi pulang."));
        assertEquals("15:30:00", todaysRecord()[4]);
    }

    @Test
    public void pressOffSchoolNetworkIsRefused() throws Exception {
        // Without switching to the school network, the status reads as outside and the press is
        // refused before anything is stored.
        Activity main = AppRobot.startWithSession("1001", "1234");
        AppRobot.waitFor("the connection status", () -> AppRobot.texts(main).contains("Koneksi Luar Almuslim"));
        main.findViewById(R.id.siapBtn).performClick();
        assertTrue(AppRobot.texts(AppRobot.dialog()).contains("Maaf harus menggunakan jaringan sekolah."));
        assertEquals(null, todaysRecord());

        // joining the school's wifi later: refresh finds the school's own address
        AppRobot.onSchoolWifi();
        main.findViewById(R.id.refreshBtn).performClick();
        AppRobot.waitFor("the new connection status", () -> AppRobot.texts(main).contains("Koneksi Internal Almuslim"));
    }

    @Test
    public void passwordChangeIsStored() throws Exception {
        Activity main = AppRobot.startWithSession("1001", "1234");
        // The button is looked up only after it exists, because the tab is built after the
        // activity starts.
        AppRobot.waitFor("the SIAP tab", () -> main.findViewById(R.id.gantiPassBtn) != null);
        main.findViewById(R.id.gantiPassBtn).performClick();
        AlertDialog dialog = (AlertDialog) AppRobot.dialog();
        // The old password is shown masked except for its last character, so "1234" appears as
        // "***4".
        assertTrue(AppRobot.texts(dialog).contains("Password Lama : ***4"));
        ((EditText) dialog.findViewById(R.id.input_password_lama)).setText("1234");
        ((EditText) dialog.findViewById(R.id.input_password_baru)).setText("4321");
        ((EditText) dialog.findViewById(R.id.input_ulang_password_baru)).setText("432");
        // The positive button stays disabled while the repeat ("432") differs from the new
        // password. It is enabled once both match.
        assertEquals(false, dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.input_ulang_password_baru)).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.waitFor("the new password", () -> "4321".equals(main.getSharedPreferences("LoginSession", 0).getString("passNosip", "")));
        assertEquals("PASSWORD SUKSES DIGANTI", ShadowToast.getTextOfLatestToast());
        // Column 3 of the first "guru" row holds the password the server now stores.
        assertEquals("4321", robot.server.rows("guru").get(0)[3]);
    }

    /** Fills the change-password dialog and presses GANTI. */
    static void changePassword(Activity main, String lama, String baru, String ulang) {
        // Expects the dialog opened by this click to be the one AppRobot.dialog() returns.
        main.findViewById(R.id.gantiPassBtn).performClick();
        AlertDialog dialog = (AlertDialog) AppRobot.dialog();
        ((EditText) dialog.findViewById(R.id.input_password_lama)).setText(lama);
        ((EditText) dialog.findViewById(R.id.input_password_baru)).setText(baru);
        ((EditText) dialog.findViewById(R.id.input_ulang_password_baru)).setText(ulang);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void passwordChangeNeedsOldAndNewTwiceAndTheRightOld() throws Exception {
        Activity main = AppRobot.startWithSession("1001", "1234");
        AppRobot.waitFor("the SIAP tab", () -> main.findViewById(R.id.gantiPassBtn) != null);
        // Each failure case has its own toast text, so waiting for the exact text tells each
        // attempt apart from the previous one.
        changePassword(main, "", "", "4321");
        AppRobot.waitFor("the toast", () -> "Gagal - Password Lama Kosong".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(main, "1234", "", "4321");
        AppRobot.waitFor("the toast", () -> "Gagal - Password Baru Kosong".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(main, "0000", "4321", "4321");
        AppRobot.waitFor("the refusal", () -> "PASSWORD LAMA SALAH".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("4321", robot.server.rows("guru").get(0)[3]);
        changePassword(main, "1234", "4322", "4321");
        AppRobot.waitFor("the toast", () -> "Gagal - Ulang Password Baru Tidak Sama".equals(ShadowToast.getTextOfLatestToast()));
        // A null reply under this key makes the last, otherwise valid change fail on the
        // connection. Neither the server row nor the session's stored password may change.
        robot.server.replies.put("t19", null);
        changePassword(main, "1234", "4321", "4321");
        AppRobot.waitFor("the error toast", () -> "Gagal terhubung ke server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppRobot.dialog().isShowing());
        assertNotEquals("4321", robot.server.rows("guru").get(0)[3]);
        assertEquals("1234", main.getSharedPreferences("LoginSession", 0).getString("passNosip", ""));
    }
}
