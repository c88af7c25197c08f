/*
 * Robolectric tests of how HomeActivity starts and of two of its buttons. A first start creates
 * the report folder and the app key file and stores a language. Share and join then start intents
 * built from the stored language and the server address. Storage is granted first because the
 * start writes under TestSupport.APP_DIR.
 */
package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startCreatesFoldersAndKeyAndShowsStoredLanguage() {
        TestSupport.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        File app = TestSupport.APP_DIR;
        assertTrue(new File(app, "report").isDirectory());
        assertTrue(new File(app, "SYS/PROFILE/APP_KEY.obct").isFile());
        // With no stored choice the start saves "zh" and shows the matching training-mode label.
        assertEquals("zh", Paper.book().read("language"));
        assertEquals("訓練模式", ((TextView) home.findViewById(R.id.trainingModeStr)).getText().toString());
    }

    @Test
    public void shareSendsTheTextOfTheStoredLanguageAndJoinOpensTheMembersSite() {
        TestSupport.grantStorage();
        // The language is written before the activity is built, because the shared text follows
        // the stored language.
        Paper.book().write("language", "ko");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.shareBtnIcon).performClick();
        // Share wraps an ACTION_SEND intent in a chooser; the text is read from the wrapped
        // intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("OBC 바카라 트레이닝 에뮬레이터를 사용해 보세요!", send.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.joinMemberBtn).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Join opens the address apiServer gives for "APK-DOMAIN".
        assertEquals(new apiServer().API("APK-DOMAIN"), browser.getDataString());
    }
}
