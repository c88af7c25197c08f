/*
 * Robolectric tests of the game rules MainActivity applies. Stacked shoes fix the cards, so
 * third-card draws, payouts and the cards taken from the shoe can be checked exactly. Further
 * cases cover the notice at the shoe's limit, a chip larger than the wallet, the level-three cap
 * and chip set in training mode, and the profile that free play writes on a new install.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.click;
import static com.pelbeza.v1.TestSupport.deal;
import static com.pelbeza.v1.TestSupport.dialogText;
import static com.pelbeza.v1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
    }

    private static MainActivity freePlay() {
        return Robolectric.buildActivity(MainActivity.class, TestSupport.playIntent("FREE_MODE")).setup().get();
    }

    private static boolean faceShown(MainActivity game, int id) {
        return game.findViewById(id).getBackground() instanceof BitmapDrawable;
    }

    /** Deals one stacked round with the given bets; returns the shoe as stacked. */
    private static List<String> play(MainActivity game, int[] bets, String... cards) throws Exception {
        // The given cards lead the shoe in dealing order: player, banker, player, banker, then any
        // third cards. For "H2", "S10", "H3", "SK" the player holds 2+3 = 5 and the banker 10+K =
        // 0.
        List<String> stacked = TestSupport.stackShoe(game, cards);
        // Every bet in these rounds is one 100 chip.
        click(game, R.id.btnChip100);
        click(game, bets);
        click(game, R.id.btnBet);
        deal(game);
        return stacked;
    }

    @Test
    public void thirdCardRulesPayoutsAndDealtCardsLeaveTheShoe() throws Exception {
        // Player natural 9 against banker 5: nobody draws, Player pays 2x.
        MainActivity game = freePlay();
        List<String> shoe = play(game, new int[]{R.id.btnBetP}, "H9", "S2", "HK", "S3", "C8", "C7");
        // 10,000 - 100 + 200 = 10,100.
        assertEquals("10,100", text(game, R.id.userWallet));
        assertTrue(!faceShown(game, R.id.playerCardPos3) && !faceShown(game, R.id.bankerCardPos3));
        // Four cards were dealt, so the remaining shoe begins at the fifth stacked card.
        assertEquals(shoe.subList(4, 10), TestSupport.shoe(game).subList(0, 6));

        // Player 5 draws a 4 (9), banker 0 draws a 5 (5): both third cards leave the shoe.
        game = freePlay();
        shoe = play(game, new int[]{R.id.btnBetP}, "H2", "S10", "H3", "SK", "D4", "C5", "C8");
        assertEquals("10,100", text(game, R.id.userWallet));
        assertTrue(faceShown(game, R.id.playerCardPos3) && faceShown(game, R.id.bankerCardPos3));
        // Six cards, both third cards included, left the shoe.
        assertEquals(shoe.subList(6, 10), TestSupport.shoe(game).subList(0, 4));

        // Player stands on 6, banker 4 draws card 4 (a 3, for 7) and wins with a banker pair:
        // Banker pays 1.95x and the pair 12x.
        game = freePlay();
        shoe = play(game, new int[]{R.id.btnBetB, R.id.btnBetBP}, "H6", "S2", "HK", "C2", "D3", "C9");
        // Worked: 200 staked leaves 9,800; Banker returns 195 and Banker Pair 1,200, so 9,800 +
        // 195 + 1,200 = 11,195.
        assertEquals("11,195", text(game, R.id.userWallet));
        assertTrue(!faceShown(game, R.id.playerCardPos3) && faceShown(game, R.id.bankerCardPos3));
        // Five cards: only the banker drew, taking the fifth stacked card.
        assertEquals(shoe.subList(5, 10), TestSupport.shoe(game).subList(0, 5));

        // 7 against 7 stands and ties: Tie pays 9x and the Player stake comes back once.
        game = freePlay();
        play(game, new int[]{R.id.btnBetT, R.id.btnBetP}, "H7", "S7", "HK", "SK", "C8", "C7");
        // Tie 100 returns 900 and the Player 100 is refunded: 9,800 + 900 + 100 = 10,800.
        assertEquals("10,800", text(game, R.id.userWallet));
        assertEquals("1", text(game, R.id.sumRdTie));
    }

    @Test
    public void shoeAtItsLimitEndsTheSession() throws Exception {
        MainActivity game = freePlay();
        TestSupport.stackShoe(game);
        List<String> shoe = TestSupport.shoe(game);
        // Cutting the shoe to 83 cards puts it at the limit, so Deal shows the reset notice
        // instead of dealing.
        shoe.subList(83, shoe.size()).clear();
        click(game, R.id.btnDeal);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.reset_msg), dialogText(notice, R.id.okDialogContent));
        notice.findViewById(R.id.okDialogBtn).performClick();
        // No card was dealt, and the chips and End stay disabled.
        assertEquals(83, TestSupport.shoe(game).size());
        assertTrue(!game.findViewById(R.id.btnChip50).isEnabled() && !game.findViewById(R.id.btnEnd).isEnabled());
    }

    @Test
    public void chipAboveTheWalletShowsNotEnoughAndPlacesNothing() {
        MainActivity game = freePlay();
        // Worked: 5000 and 1000 on Player leave 4,000 of 10,000, so the next 5000 chip on Banker
        // is refused and nothing is placed.
        click(game, R.id.btnChip5000, R.id.btnBetP, R.id.btnChip1000, R.id.btnBetP, R.id.btnChip5000, R.id.btnBetB);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.not_enough_capital), dialogText(notice, R.id.okDialogContent));
        notice.findViewById(R.id.okDialogBtn).performClick();
        // Bet labels carry no thousands separator, while the wallet does.
        assertEquals("6000", text(game, R.id.chipOnP));
        assertEquals("-", text(game, R.id.chipOnB));
        assertEquals("4,000", text(game, R.id.userWallet));
    }

    @Test
    public void levelThreeHidesTheLargestChipAndCapsTheRoundAt1600() throws Exception {
        // The profile is written before the activity starts, so training reads level 3.
        TestSupport.writeProfile("USER_LV:3;USER_EXP:0;ROI:0;CONSEC_WIN:0;");
        MainActivity game = Robolectric.buildActivity(MainActivity.class, TestSupport.trainingIntent(5, 5)).setup().get();
        // At level 3 the wallet is 40,000, the round maximum is 1600, the target is 12%, and the
        // 5000 chip is hidden.
        assertEquals("40,000", text(game, R.id.userWallet));
        assertEquals("1600", text(game, R.id.maxBet));
        assertEquals("12%", text(game, R.id.lvTarget));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.btnChip5000).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnChip1000).getVisibility());

        // Worked: 1000 + 500 + 100 = 1600 reaches the cap, so the next 50 on Player Pair brings
        // the over-bet notice and the wallet stays at 40,000 - 1,600 = 38,400.
        click(game, R.id.btnChip1000, R.id.btnBetP, R.id.btnChip500, R.id.btnBetB, R.id.btnChip100, R.id.btnBetT);
        click(game, R.id.btnChip50, R.id.btnBetPP);
        assertEquals(game.getString(R.string.overBetChip), dialogText(ShadowDialog.getLatestDialog(), R.id.okDialogContent));
        assertEquals("-", text(game, R.id.chipOnPP));
        assertEquals("38,400", text(game, R.id.userWallet));
    }

    @Test
    public void freePlayOnANewInstallWritesAProfileTrainingCanRead() throws Exception {
        // The home screen runs first, as on a new install; free play then writes the default
        // level-1 profile.
        Robolectric.buildActivity(HomeActivity.class).setup();
        freePlay();
        assertEquals("USER_LV:1;USER_EXP:0;ROI:0;CONSEC_WIN:0;", TestSupport.readProfile());

        // The training settings screen and loadUserProfile read that same profile.
        TrainingSettingsActivity settings = Robolectric.buildActivity(TrainingSettingsActivity.class).setup().get();
        assertEquals("Level\n1", text(settings, R.id.currentLevel));
        assertEquals("0", new loadUserProfile().user_conwin());
    }
}
