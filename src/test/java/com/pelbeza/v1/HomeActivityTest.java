package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startCreatesFoldersAndKeyAndShowsStoredLanguage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        File app = new File(Environment.getExternalStorageDirectory(), "OBC Training Emulator");
        assertTrue(new File(app, "report").isDirectory());
        assertTrue(new File(app, "SYS/PROFILE/APP_KEY.obct").isFile());
        assertEquals("zh", Paper.book().read("language"));
        assertEquals("訓練模式", ((TextView) home.findViewById(R.id.trainingModeStr)).getText().toString());
    }
}
