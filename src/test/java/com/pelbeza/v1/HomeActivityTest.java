package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        assertEquals("zh", Paper.book().read("language"));
        assertEquals("訓練模式", ((TextView) home.findViewById(R.id.trainingModeStr)).getText().toString());
    }
}
