// Stand-in for the app's backend API server, which can't be had. One local server takes all of the
// app's http and https traffic as the JVM's proxy: plain requests arrive in proxy form, https ones as
// CONNECT, after which it speaks TLS with a certificate for that host signed by its own CA. Requests
// are routed by path alone to handlers (one class per area, e.g. AccountRoutes) over in-memory state
// loaded from stubs/backend/data.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLSocket;

/**
 * Each connection carries exactly one request. After the answer the socket is closed with
 * Connection: close, and a CONNECT tunnel serves only the first request sent inside it, so a
 * client that reuses a kept-alive connection meets end of stream. Handlers run one at a time under
 * this object's lock, and routing looks at the path only, never the host.
 */
public final class BackendServer {
    public static final String TRUST_STORE_PASSWORD = "changeit";
    private static BackendServer local;

    private final ServerSocket socket;
    private final Certs certs;
    private final File trustStore;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ChatRoom chat = new ChatRoom(this);                // WebSocket upgrades: the live chat
    private final Map<String, JsonObject> jwts = new HashMap<>();   // jwt -> {"uid","crid"}
    private final Map<String, String> keys = new HashMap<>();       // login key -> uid
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;

    public BackendServer(int port) throws Exception {
        reset();
        certs = new Certs();
        trustStore = File.createTempFile("backend-ca-", ".p12");
        trustStore.deleteOnExit();
        certs.writeTrustStore(trustStore, TRUST_STORE_PASSWORD);
        AccountRoutes.register(this);
        MediaRoutes.register(this);
        LiveRoutes.register(this);
        CourseRoutes.register(this);
        StudentRoutes.register(this);
        TeacherRoutes.register(this);
        TeacherCourseRoutes.register(this);
        WebRoutes.register(this);
        ProfileRoutes.register(this);  // after WebRoutes: it shares notice/detail
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "backend-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once (per class loader) and points the JVM's proxy and trust settings at it. */
    public static synchronized BackendServer startLocal() {
        try {
            if (local == null) local = new BackendServer(0);
        } catch (Exception e) {
            throw new IllegalStateException("backend server did not start", e);
        }
        for (Map.Entry<String, String> e : local.settings().entrySet()) System.setProperty(e.getKey(), e.getValue());
        System.clearProperty("http.nonProxyHosts");
        return local;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Backend stand-in on 127.0.0.1:" + s.port() + "; clients need:");
        for (Map.Entry<String, String> e : s.settings().entrySet()) System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        System.out.println("  and no http.nonProxyHosts");
        Thread.currentThread().join();
    }

    /** The JVM system properties a client must have to reach this server. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("http.proxyHost", "127.0.0.1");
        m.put("http.proxyPort", String.valueOf(port()));
        m.put("https.proxyHost", "127.0.0.1");
        m.put("https.proxyPort", String.valueOf(port()));
        m.put("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        m.put("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        m.put("javax.net.ssl.trustStoreType", "PKCS12");
        return m;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Reloads the data file (system property backend.data, else stubs/backend/data.json) and forgets all tokens. */
    public synchronized void reset() {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + new File(file).getAbsolutePath(), e);
        }
        jwts.clear();
        keys.clear();
    }

    /** The live in-memory state. */
    public synchronized JsonObject data() {
        return data;
    }

    /**
     * Adds a handler for a path such as "Passport/login" (any host, repeated slashes ignored). A path
     * ending in "*" (e.g. "myroom/*") takes every path that starts with the part before it and has
     * no handler of its own; the longest such prefix wins.
     */
    public void route(String path, Route r) {
        routes.put(routeKey(path), r);
    }

    private Route routeFor(String path) {
        String key = routeKey(path);
        Route route = routes.get(key);
        if (route != null) return route;
        String best = null;
        for (String k : routes.keySet()) {
            if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1)) && (best == null || k.length() > best.length())) {
                best = k;
            }
        }
        return best == null ? null : routes.get(best);
    }

    // ---- state helpers for routes ----

    /** A string member of o, or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The first element of data[list] whose field equals value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        if (value == null || !data.has(list)) return null;
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject user(String field, String value) {
        return find("users", field, value);
    }

    public synchronized String issueJwt(String uid, String crid) {
        String jwt = token();
        JsonObject s = new JsonObject();
        s.addProperty("uid", uid);
        s.addProperty("crid", crid);
        jwts.put(jwt, s);
        return jwt;
    }

    public synchronized JsonObject session(String jwt) {
        return jwts.get(jwt);
    }

    public synchronized String issueKey(String uid) {
        String key = token();
        keys.put(key, uid);
        return key;
    }

    /** The user a login key belongs to; the key may arrive URL-encoded once more. */
    public synchronized JsonObject keyUser(String key) {
        if (key == null) return null;
        String uid = keys.containsKey(key) ? keys.get(key) : keys.get(Call.decode(key));
        return user("uid", uid);
    }

    private String token() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- HTTP ----

    private static String routeKey(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/", "").toLowerCase(Locale.ROOT);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "backend-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = requestLine(in);
            if (request == null) return;
            if (!"CONNECT".equalsIgnoreCase(request[0])) {
                exchange(request, in, s.getOutputStream());
                return;
            }
            readHeaders(in);
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String host = request[1].replaceAll(":\\d+$", "").replaceAll("^\\[|\\]$", "");
            try (SSLSocket tls = (SSLSocket) certs.context(host).getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                tls.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                String[] inner = requestLine(tin);
                if (inner != null) exchange(inner, tin, tls.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away (or gave up on a handshake): nothing to answer
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void exchange(String[] request, InputStream in, OutputStream out) throws IOException {
        Map<String, String> headers = readHeaders(in);
        if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) { chat.accept(headers, in, out); return; }
        byte[] body = readBody(in, headers);
        String target = request[1];
        if (target.matches("(?i)https?://.*")) {                 // proxy form: drop scheme and host
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = ("/" + (q < 0 ? target : target.substring(0, q))).replaceAll("/+", "/");
        Call call = new Call(this, request[0].toUpperCase(Locale.ROOT), path, q < 0 ? null : target.substring(q + 1), headers, body);
        Reply reply;
        Route route = routeFor(path);
        try {
            if (route == null) {
                reply = Reply.error(404, "no such path: " + path);
            } else {
                synchronized (this) {     // one request at a time on the shared state
                    reply = route.handle(call);
                }
            }
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        // The reason phrase is "OK" for every status below 400 and "Error" for the rest, whatever
        // the status code, so clients must go by the number alone.
        String head = "HTTP/1.1 " + reply.status + (reply.status < 400 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + headerLines(reply.headers)
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    private static String headerLines(Map<String, String> headers) {
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, String> h : headers.entrySet()) lines.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        return lines.toString();
    }

    private static String[] requestLine(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        String[] p = line.split(" ");
        if (p.length < 2) throw new IOException("bad request line: " + line);
        return p;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            h.merge(name, line.substring(colon + 1).trim(), (a, b) -> a + ("cookie".equals(name) ? "; " : ", ") + b);
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (String.valueOf(headers.get("transfer-encoding")).toLowerCase(Locale.ROOT).contains("chunked")) {
            // Chunk extensions after ";" are dropped, and trailer lines are read and discarded, so
            // they never reach the handler's headers.
            for (int size; (size = Integer.parseInt(line(in).replaceAll(";.*", "").trim(), 16)) > 0; line(in)) {
                body.write(readFully(in, size));
            }
            while (!line(in).isEmpty()) { /* trailers */ }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(b, off, n - off)) < 0) throw new IOException("body cut short");
        }
        return b;
    }

    private static String line(InputStream in) throws IOException {
        String l = readLine(in);
        if (l == null) throw new IOException("request cut short");
        return l;
    }

    /** One line without its CRLF, or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') line.write(c);
        if (c < 0 && line.size() == 0) return null;
        return new String(line.toByteArray(), StandardCharsets.UTF_8).replaceAll("\r$", "");
    }
}
