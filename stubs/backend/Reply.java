// Part of the stand-in for the app's backend API server (the real one can't be had):
// an HTTP answer (status, content type, other headers, body) and the helpers that build one.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();   // e.g. Set-Cookie

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the given object (JsonElement, map, bean…) as JSON. */
    public static Reply json(Object o) {
        String text = o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with the usual envelope {"ret":200,"msg":msg,"data":data}. */
    public static Reply ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 200);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return json(o);
    }

    /** The given status with body {"ret":status,"msg":msg}. */
    public static Reply error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", status);
        o.addProperty("msg", msg);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** Thrown by a route (or a Call helper) to stop and answer with an error. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Reply reply;

        public Failure(int status, String msg) {
            super(msg);
            reply = error(status, msg);
        }
    }
}
