// Part of the stand-in for the app's backend API server (the real one can't be had):
// courses — the folders of a category, the courses of a folder, one course's detail (video, mp3,
// document, no content, live), the user's favourite courses (added and deleted for real), study logs
// (each new one gets an id; the latest one gives the course's resume point), and the course media the
// players and the document screen fetch (an HLS playlist per video, the audio and document files).
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CourseRoutes {
    private CourseRoutes() {
    }

    private static final int PAGE_SIZE = 20;

    /** The fields of a course that Course/detail sends as they are stored (missing ones as ""). */
    private static final String[] DETAIL_FIELDS = {
        "cwid", "crid", "sid", "folderid", "title", "type", "islive", "live_type", "thumb", "purl", "sourcelink", "logo",
        "summary", "note", "cwlength", "cwsize", "endat", "submitat", "ism3u8", "isfree", "ispreview", "dateline", "uid",
        "notice", "livekey",
    };

    static void register(BackendServer s) {
        s.route("Folder/list", CourseRoutes::folderList);
        s.route("Course/list", CourseRoutes::courseList);
        s.route("Course/detail", CourseRoutes::courseDetail);
        s.route("Favorite/course", CourseRoutes::favoriteList);
        s.route("Favorite/addcourse", CourseRoutes::addFavorite);
        s.route("Favorite/deletecourse", CourseRoutes::deleteFavorite);
        s.route("Studylog/add", CourseRoutes::addStudylog);
        s.route("course-media/*", CourseRoutes::media);
    }

    // ---- folders and lists ----

    /** type, pid, sid ("0" = any) → data {datalist: [{list: [folder…]}]}, each folder with the user's permission. */
    static Reply folderList(Call c) {
        JsonObject user = c.requireUser();
        String pid = c.param("pid"), sid = c.param("sid");
        JsonArray list = new JsonArray();
        for (JsonObject f : all(c, "folders")) {
            if (pid != null && !pid.equals(str(f, "pid"))) continue;
            if (sid != null && !sid.isEmpty() && !"0".equals(sid) && !sid.equals(str(f, "sid"))) continue;
            list.add(folderRow(f, str(user, "uid")));
        }
        JsonObject group = new JsonObject();
        group.addProperty("pid", pid);
        group.addProperty("sid", sid);
        group.add("list", list);
        JsonArray datalist = new JsonArray();
        datalist.add(group);
        JsonObject data = new JsonObject();
        data.add("datalist", datalist);
        return Reply.ok("成功", data);
    }

    /** A folder as a row: its fields, and permission 1 when it is free or the user has opened it. */
    static JsonObject folderRow(JsonObject f, String uid) {
        JsonObject row = new JsonObject();
        for (String k : new String[] {"folderid", "foldername", "img", "summary", "speaker", "itemid", "cannotpay", "fprice"}) {
            row.addProperty(k, orEmpty(str(f, k)));
        }
        row.addProperty("permission", permitted(f, uid) ? 1 : 0);
        return row;
    }

    static boolean permitted(JsonObject folder, String uid) {
        if ("0".equals(str(folder, "fprice")) || str(folder, "fprice") == null) return true;
        if (folder.has("members")) {
            for (JsonElement m : folder.getAsJsonArray("members")) if (m.getAsString().equals(uid)) return true;
        }
        return false;
    }

    /** folderid, p (1-based, 20 a page) → data {total, list: [course rows in course order]}. */
    static Reply courseList(Call c) {
        JsonObject user = c.requireUser();
        String folderid = c.param("folderid");
        JsonObject folder = c.server.find("folders", "folderid", folderid);
        if (folder == null) return Reply.error(404, "课程不存在: " + folderid);
        if (!permitted(folder, str(user, "uid"))) return Reply.error(403, "未开通该课程");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cw : all(c, "courses")) {
            if (folderid.equals(str(cw, "folderid"))) rows.add(courseRow(cw));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(rows.size()));
        data.add("list", page(rows, c.param("p")));
        return Reply.ok("成功", data);
    }

    static JsonObject courseRow(JsonObject cw) {
        JsonObject row = new JsonObject();
        for (String k : new String[] {"cwid", "folderid", "sname", "title", "summary", "logo", "type", "islive", "cwlength",
            "thumb", "dateline", "submitat", "endat"}) {
            row.addProperty(k, orEmpty(str(cw, k)));
        }
        row.addProperty("cwurl", cwurl(cw));
        return row;
    }

    /** The courseware file name: the title with its type as extension ("" for a course without courseware). */
    static String cwurl(JsonObject cw) {
        String type = orEmpty(str(cw, "type"));
        return type.isEmpty() ? "" : str(cw, "title") + "." + type;
    }

    // ---- detail ----

    /** cwid → data: the course, its folder, and the user's favourite id (0 = none), resume point and progress. */
    static Reply courseDetail(Call c) {
        JsonObject user = c.requireUser();
        String uid = str(user, "uid");
        JsonObject cw = c.server.find("courses", "cwid", c.param("cwid"));
        if (cw == null) return Reply.error(404, "课件不存在: " + c.param("cwid"));
        JsonObject folder = c.server.find("folders", "folderid", str(cw, "folderid"));
        JsonObject data = new JsonObject();
        for (String k : DETAIL_FIELDS) data.addProperty(k, orEmpty(str(cw, k)));
        data.addProperty("cwname", cwurl(cw));
        String foldername = folder == null ? "" : orEmpty(str(folder, "foldername"));
        data.addProperty("foldername", foldername);
        JsonObject folderInfo = new JsonObject();
        folderInfo.addProperty("foldername", foldername);
        folderInfo.addProperty("summary", folder == null ? "" : orEmpty(str(folder, "summary")));
        data.add("folder_info", folderInfo);
        if (folder != null && data.get("crid").getAsString().isEmpty()) data.addProperty("crid", orEmpty(str(folder, "crid")));
        if (cw.has("liveinfo")) {
            JsonObject liveinfo = cw.getAsJsonObject("liveinfo").deepCopy();
            liveinfo.addProperty("systime", String.valueOf(System.currentTimeMillis() / 1000));  // server time now, s
            for (String k : new String[] {"review_start", "review_end"}) liveinfo.addProperty(k, orEmpty(str(liveinfo, k)).isEmpty() ? "0" : str(liveinfo, k));
            data.add("liveinfo", liveinfo);
        }
        int students = 0;
        JsonObject last = null;
        List<String> seen = new ArrayList<>();
        for (JsonObject log : all(c, "studylogs")) {
            if (!str(cw, "cwid").equals(str(log, "cwid"))) continue;
            if (!seen.contains(str(log, "uid"))) {
                seen.add(str(log, "uid"));
                students++;
            }
            if (uid.equals(str(log, "uid"))) last = log;
        }
        data.addProperty("study_count", String.valueOf(students));
        data.addProperty("curtime", last == null ? 0 : num(str(last, "curtime")));
        data.addProperty("has_done", hasDone(c, uid, cw));
        JsonObject fav = favoriteOf(c, uid, str(cw, "cwid"));
        data.addProperty("favorite", fav == null ? 0 : num(str(fav, "fid")));
        return Reply.ok("成功", data);
    }

    /** Percent done: 100 once a log of the user is finished, else the furthest position over the length. */
    static int hasDone(Call c, String uid, JsonObject cw) {
        int length = num(str(cw, "cwlength")), best = 0;
        for (JsonObject log : all(c, "studylogs")) {
            if (!uid.equals(str(log, "uid")) || !str(cw, "cwid").equals(str(log, "cwid"))) continue;
            if ("1".equals(str(log, "finished"))) return 100;
            if (length > 0) best = Math.max(best, Math.min(99, num(str(log, "curtime")) * 100 / length));
        }
        return best;
    }

    // ---- favourites ----

    /** p (1-based, 20 a page) → data {total, list: [the user's favourite courses, newest first]}. */
    static Reply favoriteList(Call c) {
        JsonObject user = c.requireUser();
        String uid = str(user, "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fav : all(c, "favorites")) {
            if (!uid.equals(str(fav, "uid"))) continue;
            JsonObject cw = c.server.find("courses", "cwid", str(fav, "cwid"));
            if (cw == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("fid", str(fav, "fid"));
            row.addProperty("cwid", str(cw, "cwid"));
            row.addProperty("folderid", orEmpty(str(cw, "folderid")));
            row.addProperty("title", orEmpty(str(cw, "title")));
            row.addProperty("summary", orEmpty(str(cw, "summary")));
            row.addProperty("logo", orEmpty(str(cw, "logo")));
            row.addProperty("cwurl", cwurl(cw));
            row.addProperty("islive", orEmpty(str(cw, "islive")).isEmpty() ? "0" : str(cw, "islive"));
            row.addProperty("dateline", str(fav, "dateline"));
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(str(b, "dateline")), Long.parseLong(str(a, "dateline"))));
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(rows.size()));
        data.add("list", page(rows, c.param("p")));
        return Reply.ok("成功", data);
    }

    /** cwid → adds the course to the user's favourites (once); data {fid}. */
    static Reply addFavorite(Call c) {
        JsonObject user = c.requireUser();
        String uid = str(user, "uid"), cwid = c.param("cwid");
        if (c.server.find("courses", "cwid", cwid) == null) return Reply.error(404, "课件不存在: " + cwid);
        JsonObject fav = favoriteOf(c, uid, cwid);
        if (fav == null) {
            fav = new JsonObject();
            fav.addProperty("fid", String.valueOf(nextId(c, "favorites", "fid")));
            fav.addProperty("uid", uid);
            fav.addProperty("cwid", cwid);
            fav.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            list(c, "favorites").add(fav);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fid", num(str(fav, "fid")));
        return Reply.ok("收藏成功", data);
    }

    /** fid → removes that favourite of the user. */
    static Reply deleteFavorite(Call c) {
        JsonObject user = c.requireUser();
        String uid = str(user, "uid"), fid = c.param("fid");
        JsonArray favs = list(c, "favorites");
        for (int i = 0; i < favs.size(); i++) {
            JsonObject fav = favs.get(i).getAsJsonObject();
            if (uid.equals(str(fav, "uid")) && fid != null && fid.equals(str(fav, "fid"))) {
                favs.remove(i);
                JsonObject data = new JsonObject();
                data.addProperty("fid", num(fid));
                return Reply.ok("取消收藏成功", data);
            }
        }
        return Reply.error(404, "收藏不存在: " + fid);
    }

    static JsonObject favoriteOf(Call c, String uid, String cwid) {
        for (JsonObject fav : all(c, "favorites")) {
            if (uid.equals(str(fav, "uid")) && cwid != null && cwid.equals(str(fav, "cwid"))) return fav;
        }
        return null;
    }

    // ---- study logs ----

    /**
     * cwid, logid (0 = a new log), ctime (length, s), ltime (time learnt, s), finished ("1"), curtime
     * (position, s) → data {logid}: a new log gets the next id; an existing one of the user is updated.
     */
    static Reply addStudylog(Call c) {
        JsonObject user = c.requireUser();
        String uid = str(user, "uid"), cwid = c.param("cwid");
        if (c.server.find("courses", "cwid", cwid) == null) return Reply.error(404, "课件不存在: " + cwid);
        String logid = c.param("logid");
        JsonObject log = null;
        if (logid != null && num(logid) != 0) {
            log = c.server.find("studylogs", "logid", String.valueOf(num(logid)));
            if (log == null || !uid.equals(str(log, "uid")) || !cwid.equals(str(log, "cwid"))) {
                return Reply.error(404, "学习记录不存在: " + logid);
            }
        }
        if (log == null) {
            log = new JsonObject();
            log.addProperty("logid", String.valueOf(nextId(c, "studylogs", "logid")));
            log.addProperty("uid", uid);
            log.addProperty("cwid", cwid);
            log.addProperty("startdate", String.valueOf(System.currentTimeMillis() / 1000));
            list(c, "studylogs").add(log);
        }
        log.addProperty("ctime", String.valueOf(num(c.param("ctime"))));
        log.addProperty("ltime", String.valueOf(num(c.param("ltime"))));
        log.addProperty("curtime", String.valueOf(num(c.param("curtime"))));
        if (!"1".equals(str(log, "finished"))) log.addProperty("finished", "1".equals(c.param("finished")) ? "1" : "0");
        log.addProperty("lastdate", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject data = new JsonObject();
        data.addProperty("logid", num(str(log, "logid")));
        return Reply.ok("添加成功", data);
    }

    // ---- media ----

    /** A video's …/index.m3u8 → its playlist: 10-second segments adding up to its cwlength. */
    static Reply playlist(Call c) {
        JsonObject cw = mediaOf(c, "purl");
        int length = num(str(cw, "cwlength"));
        if (length <= 0) return Reply.error(404, "视频转码中: " + c.path);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int at = 0, i = 0; at < length; at += 10, i++) {
            m3u8.append("#EXTINF:").append(Math.min(10, length - at)).append(".0,\n").append("seg").append(i).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        return Reply.bytes("application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * course-media/… → a video's playlist (a purl ending in .m3u8), else the file of the course whose
     * sourcelink it is: the one "downloadFiles" names, or else a small body of its type.
     */
    static Reply media(Call c) throws Exception {
        if (c.path.endsWith(".m3u8")) return playlist(c);
        JsonObject cw = mediaOf(c, "sourcelink");
        Reply file = MediaRoutes.courseFile(c.server, str(cw, "cwid"));
        if (file != null) return file;
        String type = orEmpty(str(cw, "type"));
        String text = str(cw, "title") + " (" + str(cw, "cwid") + "." + type + ")\n" + orEmpty(str(cw, "summary")) + "\n";
        String contentType;
        switch (type) {
            case "mp3": contentType = "audio/mpeg"; break;
            case "pdf": contentType = "application/pdf"; text = "%PDF-1.4\n% " + text; break;
            case "doc": case "docx": case "wps": contentType = "application/msword"; break;
            case "ppt": case "pptx": contentType = "application/vnd.ms-powerpoint"; break;
            case "xls": case "xlsx": case "excel": contentType = "application/vnd.ms-excel"; break;
            default: contentType = "application/octet-stream";
        }
        return Reply.bytes(contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The course whose field (purl or sourcelink) has the request's path; else a 404. */
    static JsonObject mediaOf(Call c, String field) {
        List<JsonObject> courses = all(c, "courses");
        courses.addAll(all(c, "teacherCourses"));
        for (JsonObject cw : courses) {
            String url = str(cw, field);
            if (url == null || url.isEmpty()) continue;
            String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceAll("\\?.*$", "");
            if (path.equalsIgnoreCase(c.path)) return cw;
        }
        throw new Reply.Failure(404, "no such file: " + c.path);
    }

    // ---- helpers ----

    static JsonArray list(Call c, String name) {
        JsonObject data = c.server.data();
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static List<JsonObject> all(Call c, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(c, name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** One page (p from 1, 20 a page; a missing or bad p is page 1) of rows. */
    static JsonArray page(List<JsonObject> rows, String p) {
        int n = Math.max(1, num(p));
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(rows.size(), n * PAGE_SIZE); i++) out.add(rows.get(i));
        return out;
    }

    static int nextId(Call c, String name, String field) {
        int max = 0;
        for (JsonObject o : all(c, name)) max = Math.max(max, num(str(o, field)));
        return max + 1;
    }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
