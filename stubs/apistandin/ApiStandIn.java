package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server (not the real one), listening on 127.0.0.1 under /v1/api:
 * POST /ask/notification/message answers the last "ID;text" line of a messages file,
 * POST /sign/out records the form field USER_ID as signed out,
 * GET /load/ads serves a plain page with getClientCookies(key) and one link to AdsBox.popAdsWindow(url).
 *
 * Run: java stubs/apistandin/ApiStandIn.java PORT MESSAGES_FILE
 * Then start the app with -Dapi.server=http://127.0.0.1:PORT/v1/api
 */
public class ApiStandIn {

    public static final String BASE = "/v1/api";
    public static final String ADS_LINK = "http://127.0.0.1/ads/offer";

    private final HttpServer server;
    private final Path messages;
    private final Set<String> signedOut = ConcurrentHashMap.newKeySet();

    public ApiStandIn(int port, Path messages) throws IOException {
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "/ask/notification/message", this::notification);
        server.createContext(BASE + "/sign/out", this::signOut);
        server.createContext(BASE + "/load/ads", this::ads);
        server.start();
    }

    /** The address to give the app as api.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public boolean isSignedOut(String key) {
        return signedOut.contains(key);
    }

    public void stop() {
        server.stop(0);
    }

    private void notification(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "text/plain", "POST only");
            return;
        }
        ex.getRequestBody().readAllBytes();
        String newest = "";
        List<String> lines = Files.exists(messages) ? Files.readAllLines(messages, StandardCharsets.UTF_8) : List.of();
        for (String line : lines) {
            if (!line.trim().isEmpty()) newest = line.trim();
        }
        reply(ex, 200, "text/plain", newest);
    }

    private void signOut(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String key = null;
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("USER_ID")) key = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        if (!"POST".equals(ex.getRequestMethod()) || key == null || key.isEmpty()) {
            reply(ex, 400, "text/plain", "USER_ID is required");
            return;
        }
        signedOut.add(key);
        System.out.println("[stand-in] signed out: " + key);
        reply(ex, 200, "text/plain", "USER_ID " + key + " signed out");
    }

    private void ads(HttpExchange ex) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>\n"
                + "var clientKey = null;\n"
                + "function getClientCookies(key) { clientKey = key; document.getElementById('who').textContent = key; }\n"
                + "</script></head><body>\n"
                + "<p>Ad space (stand-in) for <span id=\"who\">-</span></p>\n"
                + "<a href=\"#\" onclick=\"AdsBox.popAdsWindow('" + ADS_LINK + "'); return false;\">Open offer</a>\n"
                + "</body></html>\n";
        reply(ex, 200, "text/html; charset=utf-8", page);
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1991;
        Path messages = Paths.get(args.length > 1 ? args[1] : "messages.txt");
        ApiStandIn standIn = new ApiStandIn(port, messages);
        System.out.println("[stand-in] serving " + standIn.url() + ", messages from " + messages.toAbsolutePath());
    }
}
