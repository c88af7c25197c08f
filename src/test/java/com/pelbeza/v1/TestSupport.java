package com.pelbeza.v1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apistandin.ApiStandIn;
import io.paperdb.Paper;

/** Shared test set-up: storage grants, the stand-in server, a guard that turns System.exit into an exception. */
final class TestSupport {

    /** One external storage for the whole JVM, as on a device: the app keeps its paths in static fields. */
    private static final File STORAGE = newStorage();
    static final File APP_DIR = new File(STORAGE, "OBC Training Emulator");

    static volatile Integer exitStatus;
    /** Connections a stalling server never answers, held open for the JVM's life. */
    private static final List<Socket> STALLED = new ArrayList<>();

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

    /**
     * Points the app at a server on this machine that reads each request, then answers a 200 whose body
     * breaks off after its first bytes, or, stalling, never answers.
     */
    static ServerSocket brokenServer(boolean stall) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    if (stall) {
                        STALLED.add(socket);
                        continue;
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    int length = 0;
                    for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    for (int i = 0; i < length; i++) in.read();
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nbroken".getBytes(StandardCharsets.ISO_8859_1));
                    socket.close();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        answers.setDaemon(true);
        answers.start();
        System.setProperty("api.server", "http://127.0.0.1:" + server.getLocalPort() + "/v1/api");
        return server;
    }

    /**
     * From now on System.exit records the first status asked for and ends nothing: on the main thread it
     * throws SecurityException, and any other thread stops where it is, as it would with the process.
     */
    @SuppressWarnings("removal")
    static void guardExit() {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {}

            @Override
            public void checkExit(int status) {
                if (exitStatus == null) exitStatus = status;
                while (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException ignored) {
                        // keep this thread stopped
                    }
                }
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    @SuppressWarnings("removal")
    static void releaseExit() {
        System.setSecurityManager(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogText(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    static Intent playIntent(String mode) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PLAY_MODE", mode);
    }

    static Intent trainingIntent(int profit, int firewall) {
        return playIntent("TRAINING_MODE").putExtra("PROFIT", String.valueOf(profit))
                .putExtra("FIREWALL", String.valueOf(firewall)).putExtra("CODE_TRACK", "F1")
                .putExtra("BET_SELECTION", "CR Map_Basic").putExtra("CONSEC_WIN", "0");
    }

    static File profile() {
        return new File(APP_DIR, "SYS/PROFILE/USR_PRO.obct");
    }

    static void writeProfile(String line) throws IOException {
        profile().getParentFile().mkdirs();
        Files.write(profile().toPath(), line.getBytes(StandardCharsets.UTF_8));
    }

    static String readProfile() throws IOException {
        return new String(Files.readAllBytes(profile().toPath()), StandardCharsets.UTF_8);
    }

    /** Puts the given cards on top of a fresh shoe (positions 0 and 2 go to the player, 1 and 3 to the banker). */
    static List<String> stackShoe(MainActivity game, String... top) throws Exception {
        List<String> shoe = new ArrayList<>(Arrays.asList(top));
        while (shoe.size() < 200) shoe.add("D" + (2 + shoe.size() % 8));
        field(game, "pokerSet").set(game, shoe);
        field(game, "isNewGame").set(game, false);
        return new ArrayList<>(shoe);
    }

    @SuppressWarnings("unchecked")
    static List<String> shoe(MainActivity game) throws Exception {
        return (List<String>) field(game, "pokerSet").get(game);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Deals (or, after a round, clears the table) and waits until the round has settled and its cards left the shoe. */
    static void deal(MainActivity game) {
        String next = game.getString(R.string.btn_NextStr);
        boolean settling = !text(game, R.id.btnDeal).equals(next);
        click(game, R.id.btnDeal);
        if (settling && !waitFor(() -> text(game, R.id.btnDeal).equals(next) && game.findViewById(R.id.btnEnd).isEnabled())) {
            throw new AssertionError("the round did not settle");
        }
    }

    /** Lets real threads run, then runs what they posted to the main looper, until done or 10 s pass. */
    static boolean waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return true;
                Thread.sleep(10);
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
