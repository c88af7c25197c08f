/*
 * Robolectric tests of the notification path. The service started by the home screen polls the
 * server's message list and posts the newest message as notification 1. It stores that message's
 * ID in SYS/NotiRec.obct, so a repeated ID is not posted again. A second test checks that
 * notificationBroadcast cancels notification 1.
 */
package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns null while notification 1 has not been posted.
     */
    private String shownText() {
        Notification n = shadowOf(manager).getNotification(1);
        return n == null ? null : String.valueOf(n.extras.get(Notification.EXTRA_TEXT));
    }

    private static String storedId() throws Exception {
        return new String(Files.readAllBytes(new File(TestSupport.APP_DIR, "SYS/NotiRec.obct").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void pollingPostsEachNewMessageOnce() throws Exception {
        Path messages = tmp.newFile().toPath();
        // Message lines are "id;text"; of the two, ID 42 is the one expected on screen.
        TestSupport.startStandIn(messages, "41;Old news", "42;Table limits raised");
        TestSupport.grantStorage();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The service is built from the intent the home screen started, so it runs with that
        // intent's extras.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(notificationIntentService.class, asked).create().startCommand(0, 1);

        assertTrue(TestSupport.waitFor(() -> "Table limits raised".equals(shownText())));
        assertEquals("What's new!", shadowOf(manager).getNotification(1).extras.get(Notification.EXTRA_TITLE));
        assertEquals("42", storedId());

        // The same ID again: the stored ID and the shown text stay.
        Thread.sleep(3200);
        // After later polls over the unchanged file, ID 42 is neither posted again nor rewritten.
        assertEquals("42", storedId());
        assertEquals("Table limits raised", shownText());

        // Appending a higher ID makes a later poll post it and overwrite the stored ID.
        Files.write(messages, "\n43;New tables open".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        assertTrue(TestSupport.waitFor(() -> "New tables open".equals(shownText())));
        assertEquals("43", storedId());
    }

    @Test
    public void broadcastCancelsNotificationOne() {
        TestSupport.grantStorage();
        manager.notify(1, new NotificationCompat.Builder(app, "9001").setContentTitle("What's new!").build());

        app.sendBroadcast(new Intent(app, notificationBroadcast.class));
        TestSupport.waitFor(() -> true);

        assertNull(shadowOf(manager).getNotification(1));
    }
}
