/*
 * Robolectric test that drives one free-play session of MainActivity through its buttons, in a
 * fixed order. It places a 100 chip on Player, deals and settles the round, and presses Next to
 * clear the table. It then cancels one bet, long-presses another off, and ends the session. Each
 * step checks the wallet, the bet labels, the card faces, the round counters and the history
 * views, so each check depends on the clicks before it.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.click;
import static com.pelbeza.v1.TestSupport.deal;
import static com.pelbeza.v1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class FreePlayTest {

    private MainActivity game;

    @Before
    public void setUp() {
        // Storage is granted and English stored before the activity is built, so labels such as
        // "Next" and "Deal" compare as English text.
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
        game = Robolectric.buildActivity(MainActivity.class, TestSupport.playIntent("FREE_MODE")).setup().get();
    }

    private int counter(int id) {
        String value = text(game, id);
        // Round counters show "-" while zero, so that is read as 0.
        return value.equals("-") ? 0 : Integer.parseInt(value);
    }

    @Test
    public void betDealNextCancelLongPressAndReset() throws Exception {
        assertEquals("10,000", text(game, R.id.userWallet));
        click(game, R.id.btnChip100, R.id.btnBetP);
        assertEquals("100", text(game, R.id.chipOnP));
        assertEquals("9,900", text(game, R.id.userWallet));

        click(game, R.id.btnBet);
        deal(game);

        for (int id : new int[]{R.id.playerCardPos1, R.id.playerCardPos2, R.id.bankerCardPos1, R.id.bankerCardPos2}) {
            assertTrue(game.findViewById(id).getBackground() instanceof BitmapDrawable);
        }
        assertEquals("Next", text(game, R.id.btnDeal));
        assertEquals(1, counter(R.id.sumRdPlayer) + counter(R.id.sumRdBanker) + counter(R.id.sumRdTie));
        assertEquals(1, ((ListView) game.findViewById(R.id.roundList)).getAdapter().getCount());
        assertEquals(1, ((GridLayout) game.findViewById(R.id.gridLayout)).getChildCount());
        // Worked from 10,000 with 100 on Player: a Player win pays 2x (9,900 + 200 = 10,100), a
        // Banker win keeps the stake lost (9,900), and a tie returns it (10,000).
        String wallet = counter(R.id.sumRdPlayer) == 1 ? "10,100" : counter(R.id.sumRdBanker) == 1 ? "9,900" : "10,000";
        assertEquals(wallet, text(game, R.id.userWallet));
        int left = TestSupport.shoe(game).size();
        // The shoe starts at 416 cards and a round uses four to six, so 410 to 412 remain.
        assertTrue(left >= 416 - 6 && left <= 416 - 4);

        deal(game); // Next clears the table
        assertEquals("Deal", text(game, R.id.btnDeal));
        assertEquals("-", text(game, R.id.chipOnP));
        assertFalse(game.findViewById(R.id.playerCardPos1).getBackground() instanceof BitmapDrawable);

        // Cancel takes back the pending 50 on Banker, so the wallet returns to its value after the
        // round.
        click(game, R.id.btnChip50, R.id.btnBetB, R.id.btnCancel);
        assertEquals("-", text(game, R.id.chipOnB));
        assertEquals(wallet, text(game, R.id.userWallet));

        click(game, R.id.btnChip500, R.id.btnBetT);
        // A long press on a bet label clears that bet and refunds it.
        game.findViewById(R.id.chipOnT).performLongClick();
        assertEquals("-", text(game, R.id.chipOnT));
        assertEquals(wallet, text(game, R.id.userWallet));

        click(game, R.id.btnEnd);
        // Confirming End resets the wallet to 10,000, drops the round list's adapter and empties
        // the result grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.ysNoDialogPositiveBtn).performClick();
        assertEquals("10,000", text(game, R.id.userWallet));
        assertNull(((ListView) game.findViewById(R.id.roundList)).getAdapter());
        assertEquals(0, ((GridLayout) game.findViewById(R.id.gridLayout)).getChildCount());
    }
}
