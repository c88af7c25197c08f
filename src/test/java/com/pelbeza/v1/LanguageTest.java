/*
 * Walks the five rows of the language dialog in turn and checks that each row stores its code in
 * Paper and relabels the home screen at once. It then checks that a screen and a dialog opened
 * afterwards use the last choice.
 */
package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void choiceIsStoredAndShownOnHomeAndLaterScreens() {
        TestSupport.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The three arrays are parallel: row i stores codes[i] and shows training[i]; the
        // locale_cn row stores "za".
        int[] rows = {R.id.locale_eng, R.id.locale_zh, R.id.locale_cn, R.id.locale_kr, R.id.locale_jp};
        String[] codes = {"en", "zh", "za", "ko", "ja"};
        String[] training = {"Training mode", "訓練模式", "训练模式", "트레이닝 모드", "トレーニングモード"};

        for (int i = 0; i < rows.length; i++) {
            // Each pass opens the dialog again and reads it as the newest one.
            home.findViewById(R.id.setLanguageBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(rows[i]).performClick();
            assertEquals(codes[i], Paper.book().read("language"));
            assertEquals(training[i], text(home.findViewById(R.id.trainingModeStr)));
        }

        // Japanese is stored last: a screen and a dialog opened now use it.
        ViewResultActivity results = Robolectric.buildActivity(ViewResultActivity.class).setup().get();
        // ViewResultActivity is built after the loop, so its title comes from the stored "ja".
        assertEquals("結果", text(results.findViewById(R.id.reportDialogTitle)));
        home.findViewById(R.id.setLanguageBtn).performClick();
        assertEquals("言語を選択", text(ShadowDialog.getLatestDialog().findViewById(R.id.selectLangTitle)));
    }
}
