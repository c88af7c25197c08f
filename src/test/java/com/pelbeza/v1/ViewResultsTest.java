/*
 * Tests the list of saved session reports and the report screen that reads them. Building
 * saveGameActivity in RESULT mode from finishedSession writes a CSV into the report folder.
 * ViewResultActivity lists those files, and tapping a row starts saveGameActivity in READ mode for
 * that file. The last test instead checks the level shown after a session against the profile
 * written just before it.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class ViewResultsTest {

    /**
     * The profile is at level 1 with no streak; the last test overwrites it twice.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
        TestSupport.writeProfile("USER_LV:1;USER_EXP:0;ROI:0;CONSEC_WIN:0;");
    }

    /** The extras MainActivity sends when a training session ends. */
    private static Intent finishedSession(String wallet) {
        // Everything but MY_WALLET is fixed, so two reports from here differ only in wallet and
        // file name. The READ test checks that TIMEOFGAME 01:05 and AVERAGE_WL -33 come back from
        // the file.
        return new Intent(RuntimeEnvironment.getApplication(), saveGameActivity.class)
                .putExtra("RP_MODE", "RESULT").putExtra("CODE_TRACK", "F1").putExtra("BET_SELECTION", "DNA")
                .putExtra("BET_SYSTEM", "Defensive").putExtra("TIMEOFGAME", "01:05").putExtra("MY_WALLET", wallet)
                .putExtra("TOTAL_RD", "3").putExtra("TOTAL_WIN_GAME", "1").putExtra("TOTAL_LOSS_GAME", "2")
                .putExtra("BY_PASS_TOTAL_RD", "0").putExtra("GL_RATIO", "-1%").putExtra("HIGHEST_WIN", "10,100")
                .putExtra("HIGHEST_LOSS", "9,900").putExtra("CONSEC_WIN", "1").putExtra("CONSEC_LOSS", "1")
                .putExtra("AVERAGE_BET", "100").putExtra("AVERAGE_WL", "-33").putExtra("TGT", "false")
                .putExtra("ROI", "-1.0").putExtra("EXP", "1.5");
    }

    /**
     * Inflates a fresh row view for the position, with no old view to reuse, and reads one of its
     * text fields.
     */
    private static String rowText(ListAdapter adapter, ListView list, int position, int id) {
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void noReportGivesOneDisabledStartTrainingRow() {
        // With no report folder the list still has one row, the start_training prompt, and the
        // list itself is disabled.
        ViewResultActivity results = Robolectric.buildActivity(ViewResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.saveGameList);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(list.isEnabled());
        assertEquals(results.getString(R.string.start_training), rowText(list.getAdapter(), list, 0, R.id.reportDT));
    }

    @Test
    public void reportsNewestFirstAndATapReadsThatReport() throws Exception {
        Robolectric.buildActivity(saveGameActivity.class, finishedSession("9,900")).setup();
        // The two saves must fall in different seconds so that their names, whose last digit
        // groups show below as a time, differ. With equal names the count of 2 below could not
        // hold.
        Thread.sleep(1100);
        Robolectric.buildActivity(saveGameActivity.class, finishedSession("10,250")).setup();
        String[] names = new File(TestSupport.APP_DIR, "report").list();
        // The digit groups are fixed width, so sorting puts the earlier save first and names[1] is
        // the 10,250 report.
        Arrays.sort(names);
        // notes.txt sits in the folder but is not listed, so the count stays 2.
        new File(TestSupport.APP_DIR, "report/notes.txt").createNewFile(); // not a report: passed over

        ViewResultActivity results = Robolectric.buildActivity(ViewResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.saveGameList);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Splitting OBCT_a_b_c_d_e_f.csv on underscores puts the prefix at index 0 and the six
        // groups at 1 to 6. The first three show as the date with slashes and the last three as
        // the time with colons. Row 0 is the newest and is numbered 1.
        String[] newest = names[1].replace(".csv", "").split("_");
        assertEquals("1", rowText(rows, list, 0, R.id.reportID));
        assertEquals(newest[1] + "/" + newest[2] + "/" + newest[3], rowText(rows, list, 0, R.id.reportDT));
        assertEquals(newest[4] + ":" + newest[5] + ":" + newest[6], rowText(rows, list, 0, R.id.reportTime));

        View row = rows.getView(0, null, list);
        // Tapping the row starts the report in READ mode with F_TAG set to that file's name.
        list.performItemClick(row, 0, rows.getItemId(0));
        Intent read = shadowOf(results).getNextStartedActivity();
        assertEquals("READ", read.getStringExtra("RP_MODE"));
        assertEquals(names[1], read.getStringExtra("F_TAG"));

        // Reading the file back shows the values written from finishedSession.
        saveGameActivity report = Robolectric.buildActivity(saveGameActivity.class, read).setup().get();
        assertEquals("10,250", text(report, R.id.remainCapital));
        assertEquals("01:05", text(report, R.id.totalTimeGame));
        assertEquals("-33", text(report, R.id.averageWL));
    }

    @Test
    public void levelRingShowsTheStoredStreak() throws Exception {
        // Level 3, streak 3 and a session with TGT true: the report shows level 4 and
        // levelLFCircle at 0.
        TestSupport.writeProfile("USER_LV:3;USER_EXP:0;ROI:0;CONSEC_WIN:3;");
        saveGameActivity levelUp = Robolectric.buildActivity(saveGameActivity.class,
                finishedSession("10,250").putExtra("TGT", "true")).setup().get();
        assertEquals("Level\n4", text(levelUp, R.id.currLevel));
        assertEquals(0, ((ProgressBar) levelUp.findViewById(R.id.levelLFCircle)).getProgress());

        // Level 5, streak 3 and a lost session with TGT false: the level stays 5 and the ring is
        // still at 0.
        TestSupport.writeProfile("USER_LV:5;USER_EXP:0;ROI:0;CONSEC_WIN:3;");
        saveGameActivity lost = Robolectric.buildActivity(saveGameActivity.class, finishedSession("9,900")).setup().get();
        assertEquals("Level\n5", text(lost, R.id.currLevel));
        assertEquals(0, ((ProgressBar) lost.findViewById(R.id.levelLFCircle)).getProgress());
    }
}
