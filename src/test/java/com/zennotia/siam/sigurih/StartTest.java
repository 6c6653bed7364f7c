/*
 * Covers the launcher's start-up paths: a fresh install reaching login, a stored session reaching
 * the main screen, a second launch in the same process, a stored password the server no longer
 * accepts, and no network at all. The tests either follow the splash activity to the next screen
 * or start directly with a session. They then check what was written to the LoginSession
 * preferences and what the screens show.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.zennotia.siam.sigurih.login.LoginActivity;
import com.zennotia.siam.sigurih.menu_utama.MainActivity;
import com.zennotia.siam.sigurih.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's start-up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRobot robot = new AppRobot();

    @Test
    public void newUserReachesLogin() throws Exception {
        // A fresh install goes from the splash screen to login. On the way, the splash writes the
        // server address and the school year into LoginSession.
        Activity next = AppRobot.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(next instanceof LoginActivity);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("localhost:18089", app.getSharedPreferences("LoginSession", 0).getString("IP", ""));
        assertEquals("2026/2027", app.getSharedPreferences("LoginSession", 0).getString("tahunAjaran", ""));
    }

    @Test
    public void sessionReachesMainScreenWithTodaysClass() throws Exception {
        Activity main = AppRobot.startWithSession("1001", "1234");
        assertTrue(main instanceof MainActivity);
        // The intent that started the main screen carries today's class list under "absensi",
        // which includes a seeded student's name.
        assertTrue(main.getIntent().getStringExtra("absensi").contains("Andi Pratama"));
        // The header line combines the semester with the school year stored during start-up.
        assertEquals("GANJIL / T. Ajaran 2026/2027", ((TextView) main.findViewById(R.id.txtDate)).getText().toString());
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("1001 | SMP", ((TextView) header.findViewById(R.id.txtNosip)).getText().toString());
        assertEquals("Selamat Datang di SIRURI Mobile", ((TextView) main.findViewById(R.id.txtPengumuman)).getText().toString());
    }

    @Test
    public void splashOpensAgainInTheSameProcess() throws Exception {
        // A second launch in the same process also reaches login. Start-up must not depend on
        // state left behind by the first launch.
        assertTrue(AppRobot.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof LoginActivity);
        assertTrue(AppRobot.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof LoginActivity);
    }

    @Test
    public void passwordChangedElsewhereLeadsToLogin() throws Exception {
        // A session whose stored password no longer matches the server ends on login, with the
        // toast about failing to load the basic data.
        assertTrue(AppRobot.startWithSession("1001", "0000") instanceof LoginActivity);
        assertEquals("Gagal Mendapatkan Data Pokok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the network info the shadow reports for mobile. The splash is then expected to
        // show the no-connection dialog instead of moving on.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRobot.waitFor("the no-connection dialog", () -> AppRobot.dialog() != null && AppRobot.texts(AppRobot.dialog()).contains("Tidak Ada Koneksi Internet"));
    }
}
