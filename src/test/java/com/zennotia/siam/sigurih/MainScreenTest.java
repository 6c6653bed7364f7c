/*
 * Robolectric tests of the main screen, reached through the splash with a stored session: the
 * navigation drawer's logout confirmation, and the announcement panel, which expands on a header
 * tap and pages through announcements with left and right arrows. setUp trims the server's
 * announcements to two before starting, so a single step right reaches the last one and the
 * arrows' enabled states can be checked at both ends of the list.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotia.siam.sigurih.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's drawer and announcement panel. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public AppRobot robot = new AppRobot();
    Activity main;

    @Before
    public void setUp() throws Exception {
        // two announcements: the first step right reaches the last one
        robot.server.rows("pengumuman").remove(2);
        // With a stored session the splash goes straight to the main screen.
        main = AppRobot.startWithSession("1001", "1234");
    }

    @Test
    public void drawerLogoutReturnsToLogin() throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        // The header image loads asynchronously, so the test waits for a drawable before acting.
        ImageView header = (ImageView) navigation.getHeaderView(0).findViewById(R.id.imgHeader);
        AppRobot.waitFor("the drawer header image", () -> header.getDrawable() != null);
        // Runs the logout menu item as a tap would, which should raise a confirmation dialog.
        navigation.getMenu().performIdentifierAction(R.id.logoutBtn, 0);
        AlertDialog confirm = (AlertDialog) AppRobot.dialog();
        assertTrue(AppRobot.texts(confirm).contains("Logout dari akun ini ?"));
        // Confirming starts the login screen and changes the default preferences' status from the
        // 1 that startWithSession wrote to 0.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRobot.follow(main) instanceof LoginActivity);
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(main).getString("status", ""));
    }

    @Test
    public void announcementsExpandAndPage() throws Exception {
        View detail = main.findViewById(R.id.relDetail);
        // The panel starts collapsed, and each header tap toggles it.
        assertEquals(View.GONE, detail.getVisibility());
        main.findViewById(R.id.relHead).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        AppRobot.waitFor("the first announcement", () -> AppRobot.texts(detail).contains("Rapat dewan guru"));
        // On the first announcement there is nothing to go back to, so the left arrow is disabled.
        assertFalse(main.findViewById(R.id.imgLeft).isEnabled());

        View right = main.findViewById(R.id.imgRight);
        // The arrow is pressed with a raw touch down and up instead of performClick.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRobot.waitFor("the second announcement", () -> AppRobot.texts(detail).contains("Batas pengisian nilai rapor"));
        // txtPage then shows the second announcement's time stamp.
        assertEquals("05-12-2026 09:30", ((TextView) main.findViewById(R.id.txtPage)).getText().toString());
        // Away from the first announcement, the left arrow is enabled again.
        assertTrue(main.findViewById(R.id.imgLeft).isEnabled());
        View left = main.findViewById(R.id.imgLeft);
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRobot.waitFor("the first announcement again", () -> AppRobot.texts(detail).contains("Rapat dewan guru"));
        // Back on the first of two announcements, the right arrow is enabled.
        assertTrue(right.isEnabled());
        // A second tap collapses the panel back to GONE.
        main.findViewById(R.id.relHead).performClick();
        assertEquals(View.GONE, detail.getVisibility());
    }
}
