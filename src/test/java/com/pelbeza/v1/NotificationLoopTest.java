package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.paperdb.Paper;

/** In a JVM of its own: the polling loop it starts never ends. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLoopTest {

    /** Threads with a frame of one of the given methods on a class whose name starts with the given one. */
    private static int threadsIn(String classPrefix, String... methods) {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(classPrefix)
                    && Arrays.asList(methods).contains(f.getMethodName()))) count++;
        }
        return count;
    }

    @Test
    public void twoStartsPollOnOneLoopThroughBrokenRepliesAndFreeEachReplyThread() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.compareAndSet(null, e));
        try (ServerSocket server = TestSupport.brokenServer(false)) {
            TestSupport.grantStorage();
            Paper.book().write("language", "en"); // as the home screen leaves it
            Robolectric.buildService(notificationIntentService.class).create().startCommand(0, 1).startCommand(0, 2);
            Thread.sleep(3000);
            assertNull(crash.get());
            assertEquals(1, threadsIn(notificationIntentService.class.getName(), "onHandleIntent", "run"));
            assertTrue(threadsIn(notificationReceiver.class.getName(), "onResponse", "onFailure") < 3);
        }
    }
}
