/*
 * Drives the recap screens reached from the main screen's cards, against the server that the
 * AppRobot rule provides. Each test first seeds rows into the server's tables, starts a session
 * and opens a card. It then checks the text the resulting activity shows. The month summary and
 * pay slip tests wait until the session has stored a month in LoginSession before opening their
 * card. The pay slip test also reads the local slip store back once the passcode has opened the
 * screen. The h1200dp qualifier gives a tall screen, so the lists lay out enough rows for the
 * child-view loops to reach the card they look for.
 */
package com.zennotia.siam.sigurih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.zennotia.siam.sigurih.data_model.data_slip;
import com.zennotia.siam.sigurih.siap.SiapActivity;
import com.zennotia.siam.sigurih.slip_gaji.SlipActivity;
import com.zennotia.siam.sigurih.slip_gaji.slip_db;
import com.zennotia.siam.sigurih.spp.sppActivity;

import in.arjsna.passcodeview.PassCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import siruri.server.SiruriServer;

/** The attendance summary, the class fee record and the pay slip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RekapTest {
    /**
     * Read once when the class loads. Every seeded row and every expected value below is built
     * relative to the current month and year, so the tests do not depend on the day they run.
     */
    static final LocalDate TODAY = LocalDate.now();
    @Rule
    public AppRobot robot = new AppRobot();

    @Test
    public void monthSummaryShowsCountsAndDays() throws Exception {
        // Days 10 and 11 exist in every month, so both rows always fall inside the current month's
        // summary.
        String day10 = TODAY.withDayOfMonth(10).format(SiruriServer.DMY);
        String day11 = TODAY.withDayOfMonth(11).format(SiruriServer.DMY);
        // The row columns as used here are table name, id, date, arrival and leaving. The second
        // row arrives later and has "-" for leaving, and the assertions below expect exactly one
        // late day and one day without a leaving record.
        robot.server.rows("siap").add(new String[]{"siap", "1002", day10, "06:30:00", "15:00:00"});
        robot.server.rows("siap").add(new String[]{"siap", "1002", day11, "07:30:00", "-"});
        Activity main = AppRobot.startWithSession("1002", "abcd");
        // The summary card is opened only after the session has stored a month ("bulan"). Without
        // that stored month the screen has no month to summarise.
        AppRobot.waitFor("the month", () -> !main.getSharedPreferences("LoginSession", 0).getString("bulan", "").isEmpty());
        Activity siap = AppRobot.openCard(main, R.id.cardRekapSiap);
        assertTrue(siap instanceof SiapActivity);
        // Both the total count and the later arrival time must be on screen before the detailed
        // counts are checked.
        AppRobot.waitFor("the summary", () -> AppRobot.texts(siap).contains("2 Presensi") && AppRobot.texts(siap).contains("07:30:00"));
        String shown = AppRobot.texts(siap);
        assertTrue(shown, shown.contains("1 Telat") && shown.contains("1 Tidak Presensi Pulang") && shown.contains("07:30:00"));
    }

    @Test
    public void classFeeRecord() throws Exception {
        Activity spp = AppRobot.openCard(AppRobot.startWithSession("1001", "1234"), R.id.cardRekapSpp);
        assertTrue(spp instanceof sppActivity);
        // The expected unpaid count is one student, plus one more once the current month is
        // October or later. In March this gives "1 Siswa"; in November it gives "2 Siswa".
        String unpaid = (1 + (TODAY.getMonthValue() >= 10 ? 1 : 0)) + " Siswa";
        AppRobot.waitFor("the fee record", () -> unpaid.equals(((TextView) spp.findViewById(R.id.txtBelum)).getText().toString()));
        AppRobot.waitFor("the cards", () -> AppRobot.texts(spp).contains("(2103) Citra Dewi"));
        View card = null;
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) spp.findViewById(R.id.recyclerSPP);
        // Only children the RecyclerView has laid out are scanned, and the last match wins. If no
        // child matches, card stays null and the first use below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            card = AppRobot.texts(list.getChildAt(i)).contains("Citra Dewi") ? list.getChildAt(i) : card;
        }
        // The per-month detail table stays hidden until the card itself is clicked.
        assertEquals(View.GONE, card.findViewById(R.id.tableDetail).getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.tableDetail).getVisibility());
        // The first month cell shows "X" on the red colour and the second uses the green colour,
        // both read from the app's colour resources.
        assertEquals("X", ((TextView) card.findViewById(R.id.txtSatu)).getText().toString());
        assertEquals(spp.getResources().getColor(R.color.merah1), ((CardView) card.findViewById(R.id.cvSatu)).getCardBackgroundColor().getDefaultColor());
        assertEquals(spp.getResources().getColor(R.color.hijaujambu), ((CardView) card.findViewById(R.id.cvDua)).getCardBackgroundColor().getDefaultColor());

        // An empty JSON object is registered as the reply under this key. A fresh fee screen is
        // then expected to show the read-failure toast and to close its progress dialog rather
        // than leave it open.
        robot.server.replies.put("w9", "{}");
        Activity unread = AppRobot.openCard(AppRobot.startWithSession("1001", "1234"), R.id.cardRekapSpp);
        AppRobot.waitFor("the failure", () -> "Gagal membaca data SPP".equals(ShadowToast.getTextOfLatestToast()) && !AppRobot.dialog().isShowing());
    }

    @Test
    public void paySlipBehindThePasscode() throws Exception {
        // Month and year are plain unpadded numbers, for example "3" rather than "03", because
        // that is how they are compared against slip columns 2 and 3.
        String bulan = String.valueOf(TODAY.getMonthValue());
        String tahun = String.valueOf(TODAY.getYear());
        // Starts from the first seeded slip row. Arrays.copyOf fills any missing trailing columns
        // with null and drops any beyond 22.
        String[] slip = Arrays.copyOf(robot.server.rows("slip").get(0), 22);
        // Any existing row for this teacher and month is removed first, so only the copied row
        // matches the current month.
        robot.server.rows("slip").removeIf(s -> s[1].equals("1001") && s[2].equals(bulan) && s[3].equals(tahun));
        slip[2] = bulan;
        slip[3] = tahun;
        robot.server.rows("slip").add(slip);
        Activity main = AppRobot.startWithSession("1001", "1234");
        AppRobot.waitFor("the month", () -> !main.getSharedPreferences("LoginSession", 0).getString("bulan", "").isEmpty());
        Activity slips = AppRobot.openCard(main, R.id.cardSlip);
        assertTrue(slips instanceof SlipActivity);

        PassCodeView code = (PassCodeView) slips.findViewById(R.id.passcode_view);
        // Since Java 8, "1243".split("") gives four one-character strings with no leading empty
        // string, so the view receives exactly four digits.
        for (String digit : "1243".split("")) {
            code.append(digit);
        }
        // A wrong four-digit code clears the field. After half a second of main-looper time, the
        // slip tabs still have not appeared.
        assertEquals("", code.getText().toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(null, slips.findViewById(R.id.tab_slip));

        for (String digit : "1234".split("")) {
            code.append(digit);
        }
        // After the right code, the current month shows its take-home pay and a month with no slip
        // row shows "belum ada".
        AppRobot.waitFor("this month's slip and a month without one", () -> AppRobot.texts(slips).contains("Take Home Pay : 4575000")
                && AppRobot.texts(slips).contains("belum ada"));
        data_slip kept = null;
        // The slip screen also keeps what it fetched in the local store. The last row matching
        // this month and year is the one checked.
        for (data_slip s : new slip_db(slips).getData()) {
            kept = s.getBulan().equals(bulan) && s.getTahun().equals(tahun) ? s : kept;
        }
        // The kept row holds the seeded name, the gross value from getGator and the take-home
        // value.
        assertEquals("Budi Santoso 4850000 4575000", kept.getNama() + " " + kept.getGator() + " " + kept.getTakeHome());
    }
}
