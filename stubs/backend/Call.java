// Part of the stand-in for the app's backend API server (the real one can't be had):
// one parsed request: query, url-encoded and multipart bodies, headers, cookies, and the
// user its JWT (header "authorization" or cookie "jwt") belongs to.
package backend;

import com.google.gson.JsonObject;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query fields are parsed first and body fields after, all into the one params map. A body field
 * therefore replaces a query field of the same name, and any repeated name, including a repeated
 * multipart part, keeps only its last value.
 */
public final class Call {
    public final BackendServer server;
    public final String method;
    public final String path;                                        // e.g. "/Passport/login"
    public final Map<String, String> params = new LinkedHashMap<>();  // query + form fields
    public final Map<String, Upload> files = new LinkedHashMap<>();   // multipart file parts by field name
    public final Map<String, String> headers;                         // names in lower case
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public final byte[] body;

    public static final class Upload {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Call(BackendServer server, String method, String path, String query, Map<String, String> headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseForm(query);
        String type = header("content-type") == null ? "" : header("content-type");
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            String boundary = attr(type, "boundary");
            if (boundary != null) parseMultipart(boundary);
        }
        String cookie = header("cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The request's JWT (header "authorization", else cookie "jwt"), or null. */
    public String jwt() {
        String jwt = header("authorization");
        return jwt == null || jwt.isEmpty() ? cookies.get("jwt") : jwt;
    }

    /** The session ({"uid","crid"}) of the request's JWT, or null. */
    public JsonObject session() {
        String jwt = jwt();
        return jwt == null ? null : server.session(jwt);
    }

    /** The stored user the request's JWT belongs to, or null. */
    public JsonObject jwtUser() {
        JsonObject s = session();
        return s == null ? null : server.user("uid", BackendServer.str(s, "uid"));
    }

    /** Like jwtUser(), but answers 401 when there is none. */
    public JsonObject requireUser() {
        JsonObject u = jwtUser();
        if (u == null) throw new Reply.Failure(401, "登录已失效，请重新登录 (jwt无效)");
        return u;
    }

    private void parseForm(String s) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Value of attribute key in a header like: form-data; name="a"; filename="b". */
    private static String attr(String header, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=(\"([^\"]*)\"|[^;\\s]*)", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;                                   // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String disposition = "", type = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) disposition = line;
                if (l.startsWith("content-type:")) type = line.substring(13).trim();
            }
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);  // CRLF before next delimiter
            String name = attr(disposition, "name"), filename = attr(disposition, "filename");
            if (name != null && filename != null) files.put(name, new Upload(name, filename, type, content));
            else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
