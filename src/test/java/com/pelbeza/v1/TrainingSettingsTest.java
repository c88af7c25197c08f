/*
 * Checks the training settings screen on a fresh device. It covers the default profile, the profit
 * and firewall steppers with their limits, the choice of code tracking and bet system, the help
 * dialogs, and the intent that starts a training game. setUp builds HomeActivity before the
 * settings screen. The test's first assertions read the level and profile file that exist after
 * both.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.click;
import static com.pelbeza.v1.TestSupport.dialogText;
import static com.pelbeza.v1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class TrainingSettingsTest {

    private TrainingSettingsActivity settings;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
        Robolectric.buildActivity(HomeActivity.class).setup();
        settings = Robolectric.buildActivity(TrainingSettingsActivity.class).setup().get();
    }

    /**
     * Opens the help dialog behind a view, reads its text and closes it with its button. Closing
     * it means the next call finds its own dialog as the latest one.
     */
    private String explain(int id) {
        click(settings, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = dialogText(dialog, R.id.rulesExplain);
        dialog.findViewById(R.id.infoDialogBtn).performClick();
        return content;
    }

    @Test
    public void newProfileTargetsTrackingBetSystemAndBegin() throws Exception {
        // grantStorage deleted the app folder, so this profile, with level 1 and every other value
        // at 0, was written during setUp.
        assertEquals("Level\n1", text(settings, R.id.currentLevel));
        assertEquals("USER_LV:1;USER_EXP:0;ROI:0;CONSEC_WIN:0;", TestSupport.readProfile());

        // Eight taps up stop at 35 %, and a tap past the limit brings the MAX_OUT toast. Seven
        // taps down then stop at 5 % with MIN_OUT.
        for (int i = 0; i < 8; i++) click(settings, R.id.higherUsrTargetBtn);
        assertEquals("35%", text(settings, R.id.userProfitTarget));
        assertEquals(settings.getString(R.string.MAX_OUT), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) click(settings, R.id.lowerUsrTargetBtn);
        assertEquals("5%", text(settings, R.id.userProfitTarget));
        assertEquals(settings.getString(R.string.MIN_OUT), ShadowToast.getTextOfLatestToast());
        // Two taps up bring the firewall to 10 %, the value the game intent carries below.
        click(settings, R.id.higherUsrFirewallBtn, R.id.higherUsrFirewallBtn);
        assertEquals("10%", text(settings, R.id.userFirewallTarget));

        // Choosing code track F2 alone leaves Begin disabled until a bet system is picked.
        click(settings, R.id.obcF2Btn);
        assertFalse(settings.findViewById(R.id.beginTraining).isEnabled());
        click(settings, R.id.dnaBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.DNA_DFN).performClick();
        assertEquals("DNA\nDefensive", text(settings, R.id.dnaBtn));
        // Picking CR Map Safe resets the DNA button to plain DNA, so only one bet system is held
        // at a time. With both choices made, Begin is enabled.
        click(settings, R.id.crMapBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.crMapSafe).performClick();
        assertEquals("CR Map\nSafe", text(settings, R.id.crMapBtn));
        assertEquals("DNA", text(settings, R.id.dnaBtn));
        assertTrue(settings.findViewById(R.id.beginTraining).isEnabled());

        assertEquals(settings.getString(R.string.level_one_two_explain), explain(R.id.currentLevel));
        assertEquals(settings.getString(R.string.profitTarget_explain), explain(R.id.profitLayout));
        assertEquals(settings.getString(R.string.firewall_explain), explain(R.id.firewallLayout));
        assertEquals(settings.getString(R.string.code_tracking_explain), explain(R.id.codeTrackTitle));
        assertEquals(settings.getString(R.string.bet_system_explain), explain(R.id.betSelectionTitle));

        // The intent carries every value as a string. The bet system is written as name and choice
        // joined by an underscore, as in CR Map_Safe.
        click(settings, R.id.beginTraining);
        Intent game = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("TRAINING_MODE", game.getStringExtra("PLAY_MODE"));
        assertEquals("5", game.getStringExtra("PROFIT"));
        assertEquals("10", game.getStringExtra("FIREWALL"));
        assertEquals("F2", game.getStringExtra("CODE_TRACK"));
        assertEquals("CR Map_Safe", game.getStringExtra("BET_SELECTION"));
    }
}
