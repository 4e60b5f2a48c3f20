package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server the app pairs with (the server is not here). An HTTP server on
 * 127.0.0.1 only, at the port it is given (0 picks a free one), that serves the config file it is
 * given to a request bearing the device token it is given, and keeps the events it receives (one
 * JSON line each in the events file, and a line printed for each). README, "Server stand-in and
 * sync", has the requests and formats. Options: --port N --token T --config FILE --events FILE.
 * It also answers the app's update check from the release it is given (README, "Self-update"):
 * --release-version V --release-apk FILE --release-key FILE [--release-required true].
 */
public final class SyncServer {
    public final Map<String, String> options;
    public final String token;
    public final HttpServer server;
    /** The update check's answer for the release given at start (no download_url), or null. */
    public final JSONObject release;

    public SyncServer(Map<String, String> options) throws IOException {
        this.options = options;
        this.token = required("--token");
        required("--config");
        required("--events");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.parseInt(options.getOrDefault("--port", "0"))), 0);
        // One line an endpoint.
        server.createContext("/device/config", this::config);
        server.createContext("/device/events", this::events);
        server.createContext("/app-updates/android", this::update);
        server.createContext("/app-updates/apk", this::apk);
        release = options.containsKey("--release-version") ? signRelease() : null;
    }

    /** Parses "--name value" pairs and starts a server with them. */
    public static SyncServer start(String... args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        SyncServer sync = new SyncServer(options);
        sync.server.start();
        return sync;
    }

    public static void main(String[] args) throws IOException {
        SyncServer sync = start(args);
        System.out.println("sync server on http://127.0.0.1:" + sync.port());
        if (sync.release != null) {
            System.out.println("release " + sync.release);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String required(String name) {
        String value = options.get(name);
        if (value == null) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    /** True when the request bears the device token; answers 401 otherwise. */
    public boolean authorized(HttpExchange exchange) throws IOException {
        if (("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return true;
        }
        reply(exchange, 401, "{\"error\":\"unauthorized\"}");
        return false;
    }

    public static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /device/config: the config file as it is now. A file that cannot be read answers 500. */
    private void config(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String body;
        try {
            body = new String(Files.readAllBytes(Paths.get(options.get("--config"))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            reply(exchange, 500, JSONObject.quote("config: " + e));
            return;
        }
        reply(exchange, 200, body);
    }

    /**
     * POST /device/events {"events": [...], "outbox": [...]}: each item is appended to the events
     * file as {"from": "events"|"outbox", "item": ...} and printed; the answer counts what was
     * taken. A body that is not such JSON answers 400; a file that cannot be written, 500.
     */
    private void events(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JSONArray events;
        JSONArray outbox;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            events = body.optJSONArray("events");
            outbox = body.optJSONArray("outbox");
        } catch (JSONException e) {
            reply(exchange, 400, JSONObject.quote(e.getMessage()));
            return;
        }
        List<String> lines = new ArrayList<>();
        try {
            for (String from : new String[]{"events", "outbox"}) {
                JSONArray items = from.equals("events") ? events : outbox;
                for (int i = 0; items != null && i < items.length(); i++) {
                    lines.add(new JSONObject().put("from", from).put("item", items.get(i)).toString());
                }
            }
            Files.write(Paths.get(options.get("--events")), lines, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | JSONException e) {
            reply(exchange, 500, JSONObject.quote("events: " + e));
            return;
        }
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            System.out.println(event == null ? "event " + events.opt(i) : "event " + event.optString("type") + " "
                    + event.opt("payload") + " at " + Instant.ofEpochMilli(event.optLong("at")));
        }
        for (int i = 0; outbox != null && i < outbox.length(); i++) {
            System.out.println("outbox " + outbox.opt(i));
        }
        reply(exchange, 200, "{\"accepted_events\":" + (events != null ? events.length() : 0)
                + ",\"accepted_outbox\":" + (outbox != null ? outbox.length() : 0) + "}");
    }

    /**
     * The release's answer: its version, the APK's SHA-256 (lower-case hex, taken now), whether it
     * is required, and the Base64 Ed25519 signature of "studyapp-release|android|web|<version>|<sha256>"
     * under the private key in the --release-key file (the Base64 of its 32 bytes).
     */
    private JSONObject signRelease() throws IOException {
        String version = required("--release-version");
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(Base64.getDecoder().decode(
                new String(Files.readAllBytes(Paths.get(required("--release-key"))), StandardCharsets.UTF_8).trim()));
        StringBuilder sha256 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(required("--release-apk"))))) {
                sha256.append(String.format("%02x", b));
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] message = ("studyapp-release|android|web|" + version + "|" + sha256).getBytes(StandardCharsets.UTF_8);
        byte[] signature = new byte[Ed25519.SIGNATURE_SIZE];
        key.sign(Ed25519.Algorithm.Ed25519, null, message, 0, message.length, signature, 0);
        try {
            return new JSONObject().put("update_available", true).put("version", version)
                    .put("sha256", sha256.toString()).put("signature", Base64.getEncoder().encodeToString(signature))
                    .put("required", Boolean.parseBoolean(options.get("--release-required")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * GET /app-updates/android?channel=web&version=V: the release given at start with its
     * download_url on this server (the app decides whether it is newer), or
     * {"update_available": false} when none was given.
     */
    private void update(HttpExchange exchange) throws IOException {
        if (release == null) {
            reply(exchange, 200, "{\"update_available\":false}");
            return;
        }
        try {
            reply(exchange, 200, new JSONObject(release.toString()).put("download_url", "http://127.0.0.1:" + port()
                    + "/app-updates/apk/" + release.getString("version") + ".apk").toString());
        } catch (JSONException e) {
            reply(exchange, 500, JSONObject.quote(e.getMessage()));
        }
    }

    /** GET /app-updates/apk/V.apk: the --release-apk file's bytes as they are now; 404 without a release. */
    private void apk(HttpExchange exchange) throws IOException {
        if (release == null) {
            reply(exchange, 404, "{\"error\":\"no release\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(Paths.get(options.get("--release-apk")));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
