package com.pelbeza.v1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.Callable;

import apistandin.ApiStandIn;
import io.paperdb.Paper;

/** Shared test set-up: storage grants, the stand-in server, a guard that turns System.exit into an exception. */
final class TestSupport {

    /** One external storage for the whole JVM, as on a device: the app keeps its paths in static fields. */
    private static final File STORAGE = newStorage();
    static final File APP_DIR = new File(STORAGE, "OBC Training Emulator");

    static volatile Integer exitStatus;

    private TestSupport() {}

    private static File newStorage() {
        try {
            return Files.createTempDirectory("external-storage").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh device: empty external storage and Paper book, storage permissions granted. */
    static void grantStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        delete(APP_DIR);
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** Starts the stand-in on a free port of 127.0.0.1 with the given message lines and points the app at it. */
    static ApiStandIn startStandIn(Path messages, String... lines) throws Exception {
        Files.write(messages, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        ApiStandIn standIn = new ApiStandIn(0, messages);
        System.setProperty("api.server", standIn.url());
        return standIn;
    }

    /** From now on System.exit throws SecurityException and records the first status asked for. */
    @SuppressWarnings("removal")
    static void guardExit() {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {}

            @Override
            public void checkExit(int status) {
                if (exitStatus == null) exitStatus = status;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    @SuppressWarnings("removal")
    static void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Lets real threads run, then runs what they posted to the main looper, until done or 10 s pass. */
    static boolean waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return true;
                Thread.sleep(100);
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
