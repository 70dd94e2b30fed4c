// Part of the stand-in for the app's backend API server (the real one can't be had): the live
// classroom's HTTP side — attendance (Course/attend, recorded once per user and course), the
// attachments and exams a teacher pushes through the chat (Attachment/list, Examv2/eids, with the
// user's own answer status), and the chat's picture upload (uploadimage.html), whose images are
// then served under chatimg/. The chat itself is ChatRoom.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LiveRoutes {
    private LiveRoutes() {
    }

    /** Uploaded chat pictures by file name (the bytes stay out of data.json's state). */
    private static final Map<String, Call.Upload> IMAGES = new ConcurrentHashMap<>();

    static void register(BackendServer s) {
        s.route("Course/attend", LiveRoutes::attend);
        s.route("Attachment/list", LiveRoutes::attachmentList);
        s.route("Examv2/eids", LiveRoutes::examsByIds);
        s.route("uploadimage.html", LiveRoutes::uploadImage);
        s.route("chatimg/*", LiveRoutes::chatImage);
    }

    /** cwid → data {cwid, uid, dateline}; the first attendance of a user in a course is kept. */
    static Reply attend(Call c) {
        JsonObject user = c.requireUser();
        String cwid = c.param("cwid");
        if (c.server.find("courses", "cwid", cwid) == null) return Reply.error(404, "课件不存在: " + cwid);
        JsonArray list = array(c, "attendances");
        JsonObject record = null;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            if (str(user, "uid").equals(str(a, "uid")) && cwid.equals(str(a, "cwid"))) record = a;
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("uid", str(user, "uid"));
            record.addProperty("cwid", cwid);
            record.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            list.add(record);
        }
        return Reply.ok("上课成功", record);
    }

    /** attids[] → data [{attid, title, suffix, size, url}] in the order asked; unknown ids are left out. */
    static Reply attachmentList(Call c) {
        c.requireUser();
        JsonArray data = new JsonArray();
        for (String id : values(c, "attids[]")) {
            JsonObject a = c.server.find("attachments", "attid", id);
            if (a != null) data.add(a.deepCopy());
        }
        return Reply.ok("成功", data);
    }

    /** eids[] → data {list: [{exam, userInfo (the author), userAnswer (this user's, or null)}]}. */
    static Reply examsByIds(Call c) {
        JsonObject user = c.requireUser();
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (String eid : values(c, "eids[]")) {
            JsonObject exam = c.server.find("examsv2", "eid", eid);
            if (exam == null) continue;
            JsonObject e = exam.deepCopy();
            String author = str(e, "uid");
            e.remove("uid");
            e.addProperty("nowtime", now);
            JsonObject item = new JsonObject();
            item.add("exam", e);
            JsonObject authorUser = c.server.user("uid", author);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("realname", authorUser == null ? "" : str(authorUser, "realname"));
            item.add("userInfo", userInfo);
            JsonElement answer = JsonNull.INSTANCE;
            for (JsonElement a : array(c, "examAnswers")) {
                JsonObject ans = a.getAsJsonObject();
                if (eid.equals(str(ans, "eid")) && str(user, "uid").equals(str(ans, "uid"))) {
                    JsonObject status = new JsonObject();
                    status.add("status", ans.get("status"));
                    answer = status;
                }
            }
            item.add("userAnswer", answer);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok("成功", data);
    }

    /** multipart uptype=pic, Filedata=<image> → {"status":0, "showurl", "size"}; only images are taken. */
    static Reply uploadImage(Call c) {
        Call.Upload file = c.files.get("Filedata");
        if (file == null || file.bytes.length == 0) return Reply.error(400, "没有上传文件");
        String ext = imageType(file.bytes);
        if (ext == null) return Reply.error(400, "只能上传图片");
        String name;
        synchronized (IMAGES) {
            name = String.format(Locale.ROOT, "%d_%d.%s", System.currentTimeMillis(), IMAGES.size() + 1, ext);
            IMAGES.put(name, file);
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("uptype", c.param("uptype"));
        record.addProperty("size", file.bytes.length);
        array(c, "chatImages").add(record);
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("showurl", "http://img.upload.example/chatimg/" + name);
        result.addProperty("size", file.bytes.length);
        return Reply.json(result);
    }

    /** chatimg/<name> → the uploaded picture. */
    static Reply chatImage(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        Call.Upload file = IMAGES.get(name);
        if (file == null) return Reply.error(404, "no such image: " + name);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return Reply.bytes("image/" + ("jpg".equals(ext) ? "jpeg" : ext), file.bytes);
    }

    // ---- helpers ----

    /** data[name] as a live list, created when missing. */
    private static JsonArray array(Call c, String name) {
        JsonObject data = c.server.data();
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** Every value of a repeated form field (e.g. "attids[]"), from the query fields and the form body. */
    private static List<String> values(Call c, String name) {
        List<String> out = new ArrayList<>();
        String type = c.header("content-type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(c.body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && name.equals(Call.decode(pair.substring(0, eq)))) out.add(Call.decode(pair.substring(eq + 1)));
            }
        }
        if (out.isEmpty() && c.param(name) != null) out.add(c.param(name));   // sent in the query
        return out;
    }

    /** The file type of image bytes, or null when they are no picture. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') return "webp";
        return null;
    }
}
