package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.bumptech.glide.Glide;
import com.zennotia.siam.sigurih.splash.SplashActivity;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Clock;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import siruri.server.SiruriServer;

/**
 * Drives the app as a user does: the web-service replacement running around each test (a rule),
 * activities started by the app's own intents.
 */
public class AppRobot extends ExternalResource {
    public SiruriServer server;

    @Override
    protected void before() throws Exception {
        // SpotsDialog animates forever; frames then only run as the clock is advanced
        ShadowChoreographer.setPaused(true);
        // Glide keeps one engine per JVM: a load an earlier test left running would hold this test's
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        server = SiruriServer.start();
    }

    @Override
    protected void after() {
        server.stop();
        SiruriServer.clock = Clock.systemDefaultZone();
    }

    /** Opens the main screen's MENU tab. */
    public static void menuTab(Activity main) {
        ((TabLayout) main.findViewById(R.id.tab_detail)).getTabAt(1).select();
        waitFor("the MENU tab", () -> main.findViewById(R.id.cardWeb) != null);
    }

    /** Taps a MENU card and starts the activity it opens. */
    public static Activity openCard(Activity main, int card) throws Exception {
        menuTab(main);
        main.findViewById(card).performClick();
        return follow(main);
    }

    /** A teacher who logged in earlier: the launcher's start-up takes them to the main screen. */
    public static Activity startWithSession(String nosip, String pass) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("status", "1").commit();
        app.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).edit()
                .putString("nosipAlmus", nosip).putString("passNosip", pass).commit();
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Connected to the school's wifi network. */
    public static void onSchoolWifi() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("SEKOLAH");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Lets the main looper and the clock run until the condition holds (network replies arrive on the main thread). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Waits for the activity to start another one, and starts that one. */
    public static Activity follow(Activity from) throws Exception {
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // as on a device, the intent crosses a parcel
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Every text shown on the activity's screen, joined by " | ". */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
