/*
 * Runs MainActivity in training mode under Robolectric through whole sessions and checks the
 * report each session asks for. Every test starts from the profile written in setUp and opens the
 * game with a training intent. Where a round must have a known outcome, the test stacks the shoe
 * through TestSupport before betting. TestSupport.deal is called in pairs: the first click deals
 * and waits for the round to settle, and the second clears the table. Target, profit and firewall
 * dialogs are checked after that second click. reportAsked checks the intent that ending a session
 * leads to in these tests.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.click;
import static com.pelbeza.v1.TestSupport.deal;
import static com.pelbeza.v1.TestSupport.dialogText;
import static com.pelbeza.v1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class TrainingGameTest {

    /**
     * grantStorage has just emptied the Paper book, so the language entry is written fresh. The
     * profile puts the player at level 1 with a stored CONSEC_WIN of 2, which the second test sees
     * reset to 0.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
        TestSupport.writeProfile("USER_LV:1;USER_EXP:0;ROI:0;CONSEC_WIN:2;");
    }

    /**
     * Profit target 5 % and firewall 5 %, with code track F1 and bet selection CR Map_Basic from
     * TestSupport.trainingIntent. setup() takes the activity through create, start and resume.
     */
    private static ActivityController<MainActivity> training() {
        return Robolectric.buildActivity(MainActivity.class, TestSupport.trainingIntent(5, 5)).setup();
    }

    /**
     * Takes the next activity the game started and checks that it is the report screen in RESULT
     * mode. If nothing was started, getNextStartedActivity gives null and the first assertion
     * fails on it.
     */
    private static Intent reportAsked(MainActivity game) {
        Intent report = shadowOf(game).getNextStartedActivity();
        assertEquals(saveGameActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("RESULT", report.getStringExtra("RP_MODE"));
        return report;
    }

    /**
     * Checks the level-1 screen, the bet cap and that Back does not leave. It then checks both
     * ways a session ends: End with confirmation, and the activity being stopped and restarted.
     */
    @Test
    public void bannerLevelCapBackEndAndComingBack() {
        ActivityController<MainActivity> controller = training();
        MainActivity game = controller.get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.trainingBanner).getVisibility());
        assertEquals("1", text(game, R.id.userLevel));
        assertEquals("5%", text(game, R.id.lvTarget));
        assertEquals("200", text(game, R.id.maxBet));
        assertEquals("5%", text(game, R.id.usrProfit));
        assertEquals("5%", text(game, R.id.usrFirewall));
        assertEquals("10,000", text(game, R.id.userWallet));
        // waitFor runs the main looper until the session timer shows anything other than 00:00,
        // that is, until it has started counting.
        assertTrue(TestSupport.waitFor(() -> !text(game, R.id.timer).equals("00:00")));
        // At level 1 only the smaller chips are offered: 500, 1000 and 5000 are hidden.
        for (int chip : new int[]{R.id.btnChip500, R.id.btnChip1000, R.id.btnChip5000}) {
            assertEquals(View.INVISIBLE, game.findViewById(chip).getVisibility());
        }

        // With the 100 chip, two taps on P make 200, the maxBet shown above. The tap on B would
        // bring the total to 300, so it is refused with the over-bet dialog and B stays empty.
        click(game, R.id.btnChip100, R.id.btnBetP, R.id.btnBetP, R.id.btnBetB);
        assertEquals(game.getString(R.string.overBetChip), dialogText(ShadowDialog.getLatestDialog(), R.id.okDialogContent));
        assertEquals("200", text(game, R.id.chipOnP));
        assertEquals("-", text(game, R.id.chipOnB));

        // A full Back press, down then up, must not finish the activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(game.isFinishing());

        // End asks for confirmation, and the positive button ends the session.
        click(game, R.id.btnEnd);
        ShadowDialog.getLatestDialog().findViewById(R.id.ysNoDialogPositiveBtn).performClick();
        assertEquals("10,000", reportAsked(game).getStringExtra("MY_WALLET")); // the unconfirmed 200 came back

        // Stopping and restarting the game counts as leaving it: a second report is asked for and
        // the forceQuitExplain toast is shown.
        controller.pause().stop().restart();
        reportAsked(game);
        assertEquals(game.getString(R.string.forceQuitExplain), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wins one big round, which reaches both the level target and the 5 % profit target. It then
     * follows the report through saving, the level-up and the way home.
     */
    @Test
    public void targetReachedOpensTheReportWhichSavesAndLevelsUp() throws Exception {
        MainActivity game = training().get();
        // Player natural 8 with a player pair: 200 on P Pair returns 2400.
        TestSupport.stackShoe(game, "H4", "S2", "D4", "SK", "H9", "S2", "HK", "S3");
        // Two taps on P Pair stake 200 and btnBet confirms the bet. The wallet then runs 10,000 −
        // 200 + 2,400 = 12,200, a gain of 2,200, which is 22 % of 10,000.
        click(game, R.id.btnChip100, R.id.btnBetPP, R.id.btnBetPP, R.id.btnBet);
        deal(game);
        deal(game); // Next: 22 % reaches the level target
        Dialog target = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.congra_content), dialogText(target, R.id.ysNoDialogContent));
        target.findViewById(R.id.ysNoDialogNegativeBtn).performClick(); // continue

        deal(game); // a round without a bet
        deal(game);
        // On this Next the 22 % gain meets the 5 % profit target. An OK dialog announces it, not
        // the yes/no one, and its button asks for the report.
        Dialog profit = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.congra_passSelfContent), dialogText(profit, R.id.okDialogContent));
        profit.findViewById(R.id.okDialogBtn).performClick();
        Intent asked = reportAsked(game);

        // Building the report from the asked intent saves it: one CSV appears in the report
        // folder, named OBCT_ followed by six groups of digits.
        saveGameActivity report = Robolectric.buildActivity(saveGameActivity.class, asked).setup().get();
        assertEquals("12,200", text(report, R.id.remainCapital));
        assertEquals("22%", text(report, R.id.gainLossRatio));
        // Two rounds were played, one of them with no bet.
        assertEquals("2", text(report, R.id.totalROG));
        assertEquals("1", text(report, R.id.totalNoBet));
        String[] saved = new File(TestSupport.APP_DIR, "report").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("OBCT_\\d{4}(_\\d{2}){5}\\.csv"));

        // The level-up dialog comes from the report, and the profile is rewritten with level 2,
        // ROI 22.0 and the streak of 2 from setUp back to 0. USER_EXP is only matched as a number.
        assertEquals(report.getString(R.string.congra_lv_up_content), dialogText(ShadowDialog.getLatestDialog(), R.id.okDialogContent));
        String profile = TestSupport.readProfile();
        assertTrue(profile, profile.matches("USER_LV:2;USER_EXP:[0-9.]+;ROI:22\\.0;CONSEC_WIN:0;"));
        // The rings show the new state: ROI 22 on its circle, the experience circle full at 100,
        // and level 2.
        assertEquals("ROI\n22%", text(report, R.id.roiProgress));
        assertEquals(22, ((ProgressBar) report.findViewById(R.id.roiCircle)).getProgress());
        assertEquals(100, ((ProgressBar) report.findViewById(R.id.expCircle)).getProgress());
        assertEquals("Level\n2", text(report, R.id.currLevel));

        // universalBtn leads to HomeActivity.
        click(report, R.id.universalBtn);
        assertEquals(HomeActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Plays the same winning round with a 35 % profit target. The level-target dialog still
     * appears, but the later Next opens nothing new: 22 % is short of 35 %, and a gain does not
     * count against the 5 % firewall.
     */
    @Test
    public void aGainPastTheFirewallPlaysOnAndEndReturnsTheConfirmedChips() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class, TestSupport.trainingIntent(35, 5)).setup().get();
        TestSupport.stackShoe(game, "H4", "S2", "D4", "SK", "H9", "S2", "HK", "S3");
        click(game, R.id.btnChip100, R.id.btnBetPP, R.id.btnBetPP, R.id.btnBet);
        deal(game);
        deal(game); // Next: 22 % reaches the level target
        Dialog target = ShadowDialog.getLatestDialog();
        target.findViewById(R.id.ysNoDialogNegativeBtn).performClick(); // continue
        deal(game); // a round without a bet
        deal(game); // Next: below the 35 % profit target, and a gain is no loss past the 5 % firewall
        // assertSame shows that no dialog opened after the target one.
        assertSame(target, ShadowDialog.getLatestDialog());

        // A 100 bet on P is confirmed but never dealt. The report's wallet still reads 12,200, so
        // that 100 comes back, as the unconfirmed 200 did in the first test.
        click(game, R.id.btnChip100, R.id.btnBetP, R.id.btnBet, R.id.btnEnd);
        ShadowDialog.getLatestDialog().findViewById(R.id.ysNoDialogPositiveBtn).performClick();
        assertEquals("12,200", reportAsked(game).getStringExtra("MY_WALLET"));
    }

    /**
     * Loses three rounds of 200 to a banker natural and checks that the loss past the 5 % firewall
     * ends the session.
     */
    @Test
    public void firewallStopsTheSessionAfterTheLoss() throws Exception {
        MainActivity game = training().get();
        // The player gets HK and HQ (0) and the banker S9 and SK (9), so the banker wins on a
        // natural each round.
        String[] bankerNatural = {"HK", "S9", "HQ", "SK"};
        // Joining with a trailing comma, repeating three times and splitting gives these four
        // cards three times over, 12 in all. split drops the empty string after the last comma.
        TestSupport.stackShoe(game, String.join(",", bankerNatural).concat(",").repeat(3).split(","));
        for (int round = 0; round < 3; round++) {
            click(game, R.id.btnChip100, R.id.btnBetP, R.id.btnBetP, R.id.btnBet);
            deal(game);
            deal(game);
        }
        // 10,000 − 3 × 200 = 9,400, a 6 % loss, past the 5 % firewall; two rounds alone would have
        // made only 4 %.
        assertEquals("9,400", text(game, R.id.userWallet));
        Dialog firewall = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.congra_cutLossContent), dialogText(firewall, R.id.okDialogContent));
        firewall.findViewById(R.id.okDialogBtn).performClick();
        // The report is asked for with TGT false, which in ViewResultsTest leaves the level
        // unchanged.
        assertEquals("false", reportAsked(game).getStringExtra("TGT"));
    }
}
