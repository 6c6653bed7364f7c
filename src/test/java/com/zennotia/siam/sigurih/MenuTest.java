/*
 * Robolectric tests of which MENU cards each kind of teacher sees, encoded by cardsShown as six 1
 * or 0 characters in CARDS order, and of the intent the web card starts.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MENU tab's cards by unit and guardian status, and the web page. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The order fixes the string positions: web, attendance, assignment, the two recap cards, then
     * slip.
     */
    static final int[] CARDS = {R.id.cardWeb, R.id.cardPresensi, R.id.cardTugas, R.id.cardRekapSiap, R.id.cardRekapSpp, R.id.cardSlip};
    @Rule
    public AppRobot robot = new AppRobot();

    /** Opens the MENU tab and tells which cards show, in CARDS order ("1" shown, "0" hidden). */
    static String cardsShown(Activity main) throws Exception {
        AppRobot.menuTab(main);
        StringBuilder sb = new StringBuilder();
        for (int id : CARDS) {
            // INVISIBLE and GONE both count as hidden.
            sb.append(main.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return sb.toString();
    }

    @Test
    public void guardianSeesEveryCardAndTheWebPage() throws Exception {
        Activity main = AppRobot.startWithSession("1001", "1234");
        // The guardian sees all six cards.
        assertEquals("111111", cardsShown(main));
        main.findViewById(R.id.cardWeb).performClick();
        // The web card starts an activity whose data URL is built from the server address and the
        // teacher number.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("googlechrome://navigate?url=http://localhost:18089/administrasikelas/index.php?module=home&n=1001&a=sirurimobile",
                web.getDataString());
    }

    @Test
    public void yayasanAndNonGuardianSeeFewer() throws Exception {
        // In 100101 only web, rekapSiap and slip show; in 101101 the assignment card shows as
        // well.
        assertEquals("100101", cardsShown(AppRobot.startWithSession("1003", "5678")));
        assertEquals("101101", cardsShown(AppRobot.startWithSession("1002", "abcd")));
    }
}
