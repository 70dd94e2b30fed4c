// Part of the stand-in for the app's backend API server (the real one can't be had): the live
// classroom's chat over WebSocket. BackendServer hands over every request that asks for a
// WebSocket upgrade (ws:// arrives through the proxy as a GET in proxy form, wss:// inside the
// CONNECT tunnel); any path is the chat. One room per course (cwid) holds its members, the notice,
// the switches (gag, allow_raise, checkin), the blacklist, sign-ins, raised hands, open cameras,
// the pushed exams and attachments and the last messages for "chatlist". Rooms start from
// data.json's "liverooms" entry for the course and are started afresh after BackendServer.reset().
//
// Messages are JSON text frames with a "type". Anyone logged in: login {k, cwid, cam, mic} (answered
// with init, the others get login), groupMsg {content, timestamp}, chatlist, raise (toggles the
// hand), close_camera {uid} (own camera only), checkin, hasmic {data} and pong (both relayed to the
// teachers with the sender's uid). A teacher's connection (groupid 5) also: set_notice {notice},
// gag {gag}, allow_raise {allow_raise}, add_black_list / del_black_list {uid}, open_camera {uid,
// isaudio}, close_camera {uid}, take_off {uid}, startcheckin, recheckin, checkin {uid}, exam {exam},
// attachment {attachment}, askformic {uid}, tips {content}, ping; the room applies them and relays
// them. The server itself sends {"type":"ping"} every 20 s; a leaving member is announced with leave.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class ChatRoom {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int MAX_FRAME = 1 << 20;
    private static final int HISTORY = 100;
    private static final int HISTORY_SENT = 20;

    private final BackendServer server;
    private final Map<String, Room> rooms = new HashMap<>();
    private JsonObject roomsData;        // the data object the rooms were started from
    private int nextClient = 1;
    private ScheduledExecutorService pinger;

    ChatRoom(BackendServer server) {
        this.server = server;
    }

    /** Takes over a connection that asks for a WebSocket upgrade; returns when it closes. */
    void accept(Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String key = headers.get("sec-websocket-key");
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + acceptKey(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Conn conn = new Conn(out);
        startPinger();
        try {
            for (String text; (text = readMessage(in, conn)) != null; ) {
                JsonObject msg;
                try {
                    msg = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;   // not a JSON object: ignored, as the app ignores such text
                }
                synchronized (this) {
                    handle(conn, msg);
                }
            }
        } finally {
            synchronized (this) {
                leave(conn);
            }
        }
    }

    // ---- the chat ----

    private final class Room {
        final String cwid;
        final JsonObject course;
        final List<Conn> members = new ArrayList<>();
        final List<String> history = new ArrayList<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final Set<String> checkedIn = new LinkedHashSet<>();
        final Set<String> raised = new LinkedHashSet<>();
        final Map<String, Boolean> cameras = new HashMap<>();   // uid -> audio only
        String notice;
        boolean gag;
        boolean allowRaise;
        boolean checkin;
        JsonArray exam;
        JsonArray attachment;

        Room(String cwid, JsonObject config, JsonObject course) {
            this.cwid = cwid;
            this.course = course;
            notice = config.has("notice") ? str(config, "notice") : str(course, "notice");
            gag = bool(config, "gag", false);
            allowRaise = bool(config, "allow_raise", true);
            checkin = bool(config, "checkin", false);
            exam = config.has("exam") ? config.getAsJsonArray("exam").deepCopy() : new JsonArray();
            attachment = config.has("attachment") ? config.getAsJsonArray("attachment").deepCopy() : new JsonArray();
            if (config.has("blacklist")) for (JsonElement e : config.getAsJsonArray("blacklist")) blacklist.add(e.getAsString());
        }

        Conn member(String uid) {
            for (Conn c : members) if (uid != null && uid.equals(c.uid)) return c;
            return null;
        }

        void broadcast(JsonObject msg) {
            String text = Reply.GSON.toJson(msg);
            for (Conn c : new ArrayList<>(members)) c.send(text);
        }
    }

    private Room room(String cwid) {
        JsonObject data = server.data();
        if (data != roomsData) {           // the server was reset: start every room afresh
            rooms.clear();
            roomsData = data;
        }
        Room room = rooms.get(cwid);
        if (room == null) {
            JsonObject config = new JsonObject();
            JsonObject course;
            synchronized (server) {
                if (data.has("liverooms") && data.getAsJsonObject("liverooms").has(cwid)) {
                    config = data.getAsJsonObject("liverooms").getAsJsonObject(cwid).deepCopy();
                }
                JsonObject stored = server.find("courses", "cwid", cwid);
                course = stored == null ? new JsonObject() : stored.deepCopy();
            }
            room = new Room(cwid, config, course);
            rooms.put(cwid, room);
        }
        return room;
    }

    private void handle(Conn conn, JsonObject msg) {
        String type = str(msg, "type");
        if (type == null) return;
        if ("login".equals(type)) {
            login(conn, msg);
            return;
        }
        if (conn.room == null) {
            conn.send(tips("请先登录聊天室"));
            return;
        }
        Room room = conn.room;
        boolean teacher = "5".equals(str(conn.user, "groupid"));
        switch (type) {
            case "pong": {                              // shown to the teachers, who may have asked with ping
                JsonObject out = typed("pong");
                out.addProperty("uid", conn.uid);
                for (Conn c : new ArrayList<>(room.members)) if ("5".equals(str(c.user, "groupid"))) c.send(out);
                return;
            }
            case "groupMsg": {
                if (room.gag && !teacher) {
                    conn.send(tips("管理员已关闭群聊功能"));
                    return;
                }
                if (room.blacklist.contains(conn.uid)) {
                    conn.send(tips("您已被助教禁言"));
                    return;
                }
                String content = str(msg, "content");
                if (content == null || content.isEmpty()) return;
                JsonObject out = new JsonObject();
                out.addProperty("content", content);
                out.add("from", from(conn, room));
                out.addProperty("timestamp", msg.has("timestamp") ? msg.get("timestamp").getAsLong() : System.currentTimeMillis());
                out.addProperty("to", room.cwid);
                out.addProperty("type", "groupMsg");
                room.history.add(Reply.GSON.toJson(out));
                if (room.history.size() > HISTORY) room.history.remove(0);
                room.broadcast(out);
                return;
            }
            case "chatlist": {
                JsonArray list = new JsonArray();
                for (String h : room.history.subList(Math.max(0, room.history.size() - HISTORY_SENT), room.history.size())) list.add(h);
                JsonObject out = typed("chatlist");
                out.add("chatlist", list);
                conn.send(out);
                return;
            }
            case "raise": {
                boolean up = !room.raised.contains(conn.uid);
                if (up && !room.allowRaise) {
                    conn.send(tips("举手功能被关闭"));
                    return;
                }
                if (up) room.raised.add(conn.uid);
                else room.raised.remove(conn.uid);
                JsonObject out = typed("raise");
                out.addProperty("action", up ? "raise" : "cancel");
                out.addProperty("client_id", conn.clientId);
                out.add("userinfo", userinfo(conn, room));
                room.broadcast(out);
                return;
            }
            case "close_camera": {
                String uid = teacher && str(msg, "uid") != null ? str(msg, "uid") : conn.uid;
                if (!teacher && !uid.equals(conn.uid)) return;
                room.cameras.remove(uid);
                JsonObject out = typed("close_camera");
                out.addProperty("uid", uid);
                room.broadcast(out);
                return;
            }
            case "checkin": {
                String uid = teacher && str(msg, "uid") != null ? str(msg, "uid") : conn.uid;
                if (!teacher && !room.checkin) {
                    conn.send(tips("教师还未开始点名"));
                    return;
                }
                room.checkedIn.add(uid);
                JsonObject out = typed("checkin");
                out.addProperty("uid", uid);
                room.broadcast(out);
                return;
            }
            case "hasmic": {
                JsonObject out = typed("hasmic");
                out.addProperty("uid", conn.uid);
                out.addProperty("data", str(msg, "data"));
                for (Conn c : new ArrayList<>(room.members)) if ("5".equals(str(c.user, "groupid"))) c.send(out);
                return;
            }
            default:
                break;
        }
        if (!teacher) {
            conn.send(tips("没有权限"));
            return;
        }
        teacherMessage(conn, room, type, msg);
    }

    private void teacherMessage(Conn conn, Room room, String type, JsonObject msg) {
        JsonObject out = typed(type);
        String uid = str(msg, "uid");
        switch (type) {
            case "set_notice":
                room.notice = str(msg, "notice");
                out.addProperty("notice", room.notice);
                break;
            case "gag":
                room.gag = bool(msg, "gag", true);
                out.addProperty("gag", room.gag);
                out.addProperty("content", room.gag ? "管理员已关闭群聊功能" : "管理员已开启群聊功能");
                break;
            case "allow_raise":
                room.allowRaise = bool(msg, "allow_raise", true);
                out.addProperty("allow_raise", room.allowRaise);
                out.addProperty("content", room.allowRaise ? "管理员已开启举手功能" : "管理员已关闭举手功能");
                break;
            case "add_black_list":
            case "del_black_list": {
                JsonObject user = uid == null ? null : server.user("uid", uid);
                if (user == null) {
                    conn.send(tips("没有这个用户: " + uid));
                    return;
                }
                if ("add_black_list".equals(type)) room.blacklist.add(uid);
                else room.blacklist.remove(uid);
                Conn target = room.member(uid);
                out.addProperty("uid", uid);
                out.add("user", target != null ? userinfo(target, room) : userinfo(user, null, room));
                break;
            }
            case "open_camera": {
                if (room.member(uid) == null) {
                    conn.send(tips("该学员不在教室"));
                    return;
                }
                boolean audio = bool(msg, "isaudio", false);
                room.cameras.put(uid, audio);
                room.raised.remove(uid);
                out.addProperty("uid", uid);
                out.addProperty("isaudio", audio);
                break;
            }
            case "take_off": {
                Conn target = room.member(uid);
                if (target == null) {
                    conn.send(tips("该学员不在教室"));
                    return;
                }
                room.broadcast(tips(str(target.user, "realname") + "已被请出教室"));
                out.addProperty("uid", uid);
                target.send(out);
                target.close(1000);
                leave(target);
                return;
            }
            case "startcheckin":
            case "recheckin":
                room.checkin = true;
                if ("recheckin".equals(type)) room.checkedIn.clear();
                break;
            case "exam":
                room.exam = msg.has("exam") ? msg.getAsJsonArray("exam").deepCopy() : new JsonArray();
                out.add("exam", room.exam.deepCopy());
                break;
            case "attachment":
                room.attachment = msg.has("attachment") ? msg.getAsJsonArray("attachment").deepCopy() : new JsonArray();
                out.add("attachment", room.attachment.deepCopy());
                break;
            case "askformic":
                out.addProperty("uid", uid);
                break;
            case "tips":
                out.addProperty("content", str(msg, "content"));
                break;
            case "ping":
                for (Conn c : new ArrayList<>(room.members)) if (c != conn) c.send(out);
                return;
            default:
                conn.send(tips("未知的消息类型: " + type));
                return;
        }
        room.broadcast(out);
    }

    private void login(Conn conn, JsonObject msg) {
        JsonObject user = server.keyUser(str(msg, "k"));
        String cwid = str(msg, "cwid");
        if (user == null || cwid == null || cwid.isEmpty()) {
            conn.send(tips(user == null ? "登录聊天室失败：key无效" : "登录聊天室失败：缺少课件"));
            conn.close(1008);
            return;
        }
        if (conn.room != null) leave(conn);
        Room room = room(cwid);
        conn.user = user;
        conn.uid = str(user, "uid");
        conn.clientId = String.format("c%05d", nextClient++);
        conn.cam = bool(msg, "cam", false);
        conn.mic = bool(msg, "mic", false);
        conn.loginTime = now();
        Conn old = room.member(conn.uid);
        if (old != null) {
            JsonObject repeat = typed("repeat_login");
            repeat.addProperty("msg", "您的账号已在别处进入教室");
            old.send(repeat);
            old.close(1000);
            leave(old);
        }
        conn.room = room;
        room.members.add(conn);

        JsonObject info = userinfo(conn, room);
        JsonObject init = typed("init");
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            if (!"realname".equals(e.getKey()) && !"login_time".equals(e.getKey())) init.add(e.getKey(), e.getValue());
        }
        init.addProperty("name", str(user, "realname"));
        init.addProperty("is_checkin", room.checkedIn.contains(conn.uid));
        init.addProperty("online_count", room.members.size());
        init.addProperty("time", conn.loginTime);
        JsonObject course = new JsonObject();
        for (Map.Entry<String, JsonElement> e : room.course.entrySet()) {
            if (e.getValue().isJsonPrimitive()) course.add(e.getKey(), e.getValue());
        }
        course.addProperty("cwid", cwid);
        init.add("course", course);
        JsonObject config = new JsonObject();
        config.addProperty("allow_raise", room.allowRaise);
        config.addProperty("checkin", room.checkin);
        config.addProperty("gag", room.gag);
        config.addProperty("lock", false);
        init.add("room_config", config);
        init.add("userinfo", info);
        JsonArray clients = new JsonArray();
        JsonArray cameras = new JsonArray();
        JsonArray raises = new JsonArray();
        for (Conn c : room.members) {
            clients.add(userinfo(c, room));
            if (room.cameras.containsKey(c.uid)) cameras.add(c.uid);
            if (room.raised.contains(c.uid)) raises.add(c.uid);
        }
        init.add("client_list", clients);
        init.add("camera_list", cameras);
        init.add("raise_list", raises);
        init.add("exam", room.exam.deepCopy());
        init.add("attachment", room.attachment.deepCopy());
        if (room.notice != null) init.addProperty("notice", room.notice);
        conn.send(init);

        JsonObject login = typed("login");
        login.addProperty("assistant", bool(user, "assistant", false));
        login.addProperty("avatar", str(user, "face"));
        login.addProperty("client_id", conn.clientId);
        login.addProperty("name", str(user, "realname"));
        login.addProperty("online_count", room.members.size());
        login.addProperty("time", conn.loginTime);
        login.add("userinfo", info);
        for (Conn c : new ArrayList<>(room.members)) if (c != conn) c.send(login);
    }

    private void leave(Conn conn) {
        Room room = conn.room;
        if (room == null || !room.members.remove(conn)) return;
        conn.room = null;
        if (room.member(conn.uid) != null) return;    // the same user is still in through another connection
        room.raised.remove(conn.uid);
        room.cameras.remove(conn.uid);
        JsonObject out = typed("leave");
        out.addProperty("client_id", conn.clientId);
        out.addProperty("online_count", room.members.size());
        out.addProperty("uid", conn.uid);
        room.broadcast(out);
    }

    private JsonObject userinfo(Conn c, Room room) {
        return userinfo(c.user, c, room);
    }

    /** The member record the app's beans read (UserinfoBean / ClientListBean / UserBean). */
    private JsonObject userinfo(JsonObject user, Conn c, Room room) {
        String uid = str(user, "uid");
        JsonObject o = new JsonObject();
        o.addProperty("assistant", bool(user, "assistant", false));
        o.addProperty("avatar", str(user, "face"));
        o.addProperty("cam", c != null && c.cam);
        o.addProperty("client_id", c == null ? "" : c.clientId);
        o.addProperty("groupid", str(user, "groupid"));
        o.addProperty("is_black_list", room.blacklist.contains(uid));
        o.addProperty("login_time", c == null ? "" : c.loginTime);
        o.addProperty("mic", c != null && c.mic);
        o.addProperty("open_cam", room.cameras.containsKey(uid) && !room.cameras.get(uid));
        o.addProperty("open_mic", room.cameras.containsKey(uid));
        o.addProperty("raise", room.raised.contains(uid));
        o.addProperty("realname", str(user, "realname"));
        o.addProperty("uid", uid);
        return o;
    }

    private JsonObject from(Conn c, Room room) {
        JsonObject info = userinfo(c, room);
        JsonObject f = new JsonObject();
        for (String k : new String[] {"assistant", "avatar", "cam", "client_id", "groupid", "is_black_list", "mic", "uid"}) f.add(k, info.get(k));
        f.addProperty("name", str(c.user, "realname"));
        return f;
    }

    private static JsonObject typed(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject tips(String content) {
        JsonObject o = typed("tips");
        o.addProperty("content", content);
        return o;
    }

    private static boolean bool(JsonObject o, String name, boolean dflt) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) return dflt;
        String s = e.getAsString();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized void startPinger() {
        if (pinger != null) return;
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-chat-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> {
            synchronized (ChatRoom.this) {
                for (Room room : rooms.values()) room.broadcast(typed("ping"));
            }
        }, 20, 20, TimeUnit.SECONDS);
    }

    // ---- WebSocket frames (RFC 6455) ----

    private static final class Conn {
        private final OutputStream out;
        private volatile boolean closed;
        Room room;
        JsonObject user;
        String uid;
        String clientId;
        String loginTime;
        boolean cam;
        boolean mic;

        Conn(OutputStream out) {
            this.out = out;
        }

        void send(JsonObject msg) {
            send(Reply.GSON.toJson(msg));
        }

        void send(String text) {
            frame(0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        void close(int code) {
            frame(0x8, new byte[] {(byte) (code >> 8), (byte) code});
            synchronized (this) {
                closed = true;
            }
        }

        synchronized void frame(int opcode, byte[] payload) {
            if (closed) return;
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) out.write(i >= 4 ? 0 : payload.length >>> (8 * i));
                }
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                closed = true;     // the peer is gone; its reader ends the connection
            }
        }
    }

    /** The next text message, or null once the peer closes (or went away, or was closed here). */
    private static String readMessage(InputStream in, Conn conn) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        boolean text = false;
        while (true) {
            int b0;
            try {
                b0 = in.read();
            } catch (SocketTimeoutException idle) {
                if (conn.closed) return null;
                continue;          // no frame for a while: keep waiting (the pings keep it alive)
            }
            if (b0 < 0 || conn.closed) return null;
            int b1 = readByte(in);
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) length = (readByte(in) << 8) | readByte(in);
            else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) length = (length << 8) | readByte(in);
            }
            if (length > MAX_FRAME) {
                conn.close(1009);
                return null;
            }
            byte[] mask = new byte[4];
            boolean masked = (b1 & 0x80) != 0;
            if (masked) for (int i = 0; i < 4; i++) mask[i] = (byte) readByte(in);
            byte[] payload = new byte[(int) length];
            for (int off = 0, r; off < payload.length; off += r) {
                if ((r = in.read(payload, off, payload.length - off)) < 0) return null;
            }
            if (masked) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
            switch (opcode) {
                case 0x8:                                   // close: answer it and stop
                    conn.frame(0x8, payload.length >= 2 ? new byte[] {payload[0], payload[1]} : new byte[0]);
                    synchronized (conn) {
                        conn.closed = true;
                    }
                    return null;
                case 0x9:
                    conn.frame(0xA, payload);
                    continue;
                case 0xA:
                    continue;
                case 0x1:
                case 0x2:
                    message.reset();
                    text = opcode == 0x1;
                    break;
                default:                                    // 0x0: continuation
                    break;
            }
            message.write(payload);
            if ((b0 & 0x80) != 0) {
                if (text) return new String(message.toByteArray(), StandardCharsets.UTF_8);
                message.reset();
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("frame cut short");
        return b;
    }

    private static String acceptKey(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
