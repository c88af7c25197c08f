/*
 * Robolectric tests of the two ways the app ends itself. A refused storage permission shows a
 * notice whose OK ends the process with status 0. An uncaught exception opens CrashActivity and
 * ends with status 1, as does the crash dialog's OK. TestSupport.guardExit is armed before each
 * step that ends the process, the exit then surfaces as a SecurityException, and its status is
 * read from TestSupport.exitStatus. tearDown releases the guard and stops the server so that later
 * tests are not affected.
 */
package com.pelbeza.v1;

import static com.pelbeza.v1.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apistandin.ApiStandIn;
import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class RefusalAndCrashTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiStandIn standIn;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn(tmp.newFile().toPath(), "1;hello");
        TestSupport.grantStorage();
        Paper.book().write("language", "en");
    }

    @After
    public void tearDown() {
        TestSupport.releaseExit();
        standIn.stop();
    }

    /** Answers the storage request with a refusal, as the system does, and presses OK on the notice. */
    private static void refuse(Activity activity) {
        // Both permissions come back denied, which must bring the notPermit notice.
        activity.onRequestPermissionsResult(9999, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notEnoughPermit), dialogText(notice, R.id.okDialogContent));
        // OK ends the process; with the guard armed that becomes a SecurityException, caught here.
        try {
            notice.findViewById(R.id.okDialogBtn).performClick();
        } catch (SecurityException exitRefused) {
            // TestSupport's guard stands in for the process ending
        }
    }

    @Test
    public void refusedStoragePermissionExplainsAndQuits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The guard is armed only after the screen is built, just before the step expected to end
        // the process.
        TestSupport.guardExit();
        refuse(home);
        // Home's exit is waited for, while the settings screen's exit has already happened when
        // refuse returns, and that screen is also finishing.
        assertTrue(TestSupport.waitFor(() -> TestSupport.exitStatus != null));
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus);

        TrainingSettingsActivity settings = Robolectric.buildActivity(TrainingSettingsActivity.class).setup().get();
        // Armed again before the second refusal.
        TestSupport.guardExit();
        refuse(settings);
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void uncaughtExceptionOpensTheCrashScreenWhichEndsTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.guardExit();
        try {
            // Calls the default handler that was in place once HomeActivity started; it starts
            // CrashActivity from home and asks for status 1.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        } catch (SecurityException exitRefused) {
            // the handler asked to end the process
        }
        assertEquals(Integer.valueOf(1), TestSupport.exitStatus);
        assertEquals(CrashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class).setup().get();
        // CrashActivity shows its alert as soon as it starts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Something went wrong", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("The app has stopped and will close.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        TestSupport.guardExit();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work that OK posts, which ends the process and
            // finishes the activity.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exitRefused) {
            // the OK button ends the process
        }
        assertEquals(Integer.valueOf(1), TestSupport.exitStatus);
        assertTrue(crash.isFinishing());
    }
}
