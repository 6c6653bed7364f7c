/*
 * Robolectric tests of the login screen against the local server that AppRobot starts for each
 * test. Each test follows SplashActivity to the login form, then enters a teacher number and
 * password through type and checks where the click leads: the main screen, a refusal toast, field
 * errors or an error toast.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zennotia.siam.sigurih.login.LoginActivity;
import com.zennotia.siam.sigurih.menu_utama.MainActivity;
import com.zennotia.siam.sigurih.splash.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, its field checks and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public AppRobot robot = new AppRobot();
    Activity login;

    @Before
    public void setUp() throws Exception {
        login = AppRobot.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    void type(String nosip, String pass) {
        ((EditText) login.findViewById(R.id.input_nosip)).setText(nosip);
        ((EditText) login.findViewById(R.id.input_password)).setText(pass);
        // Both fields are filled before the click, which runs the form's checks and, when they
        // pass, the request.
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void rightPairOpensMainScreenWithTheClassList() throws Exception {
        type("1001", "1234");
        Activity main = AppRobot.follow(login);
        assertTrue(main instanceof MainActivity);
        // The main screen receives the class list through the absensi intent extra.
        assertTrue(main.getIntent().getStringExtra("absensi").contains("datarombel"));
        // A successful login stores the teacher's NIP and guardian class in LoginSession.
        assertEquals("198001012005011001", main.getSharedPreferences("LoginSession", 0).getString("nipAlmus", ""));
        assertEquals("7-A", main.getSharedPreferences("LoginSession", 0).getString("kelasWali", ""));
        // Opening attendance from this fresh main screen must show the class.
        Activity presensi = PresensiTest.openAttendance(main);
        AppRobot.waitFor("the class list", () -> AppRobot.texts(presensi).contains("Andi Pratama (2101)"));
    }

    @Test
    public void wrongPairStays() throws Exception {
        type("1001", "9999");
        AppRobot.waitFor("the refusal", () -> "Nosip / Password Salah".equals(ShadowToast.getTextOfLatestToast()));
        // Without any started activity the user stays on the form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() throws Exception {
        // An empty number and a three-character password are both flagged on the fields.
        type("", "123");
        assertNotNull(((EditText) login.findViewById(R.id.input_nosip)).getError());
        assertEquals("Password 4 digit", ((EditText) login.findViewById(R.id.input_password)).getError().toString());
        // Eleven characters fail the password check while ten pass, so ten is the longest length
        // this test accepts.
        type("1001", "12345678901");
        assertNull(((EditText) login.findViewById(R.id.input_nosip)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.input_password)).getError());
        type("1001", "1234567890");
        assertNull(((EditText) login.findViewById(R.id.input_password)).getError());
    }

    @Test
    public void failedAnnouncementsOrSchoolYearFreeTheForm() throws Exception {
        // Each pass clears every server reply and maps one command to null, then expects the error
        // toast and the latest dialog closed, so the form is usable again.
        for (String perintah : new String[] {"w12", "w4"}) {
            robot.server.replies.clear();
            robot.server.replies.put(perintah, null);
            type("1001", "1234");
            AppRobot.waitFor("the error toast after " + perintah, () -> "Gagal terhubung ke server, coba login kembali".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(AppRobot.dialog().isShowing());
            // Reset so that the next pass's wait cannot match this pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        // Stopping the server makes the connection itself fail, which gives a different toast from
        // a failed reply.
        robot.server.stop();
        type("1001", "1234");
        AppRobot.waitFor("the error toast", () -> "Login gagal, tidak dapat menghubungi server".equals(ShadowToast.getTextOfLatestToast()));
    }
}
