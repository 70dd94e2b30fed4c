// Part of the stand-in for the app's backend API server (the real one can't be had):
// a teacher folder's courses and chapters, publishing and editing courses, the chunked video upload,
// and the course, live and study-log paths the course screens call.
// Callers name themselves by their login key ("k"; "ukey" on the upload server, URL-encoded once
// more) and their school by "rid" (its crid). The teacher paths answer {"code":0,"msg","data"}, code
// 1 when the key is no longer valid, 2 for any other refusal; /room/config answers code 1 on success.
// Data in data.json: "teacherCourses" {cwid, folderid, sid (its chapter, "0" = 其他), uid (owner),
// title, summary, logo, cwurl, cwsource, cwname, cwsize, checksum, dateline, islive, ism3u8, thumb,
// purl, submitat, endat (s), cwlength (minutes), cwpay, cprice, bywhich, cday, cmonth; live ones also
// livekey, onair (the teacher is pushing), and username when the owner is no user here};
// "teacherSections" {sid, folderid, sname} in their order; "teacherFolderDetails" {folderid, summary,
// speaker, fprice}, laid over H10's "teacherFolders"; "uploadedVideos" {sid, title, size, checksum};
// schools[].haslive. Study logs go to "studylogs" as Studylog/add keeps them.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TeacherCourseRoutes {
    private TeacherCourseRoutes() {
    }

    private static final String TEACHER_GROUPID = "5";
    private static final int PAGE_SIZE = 10;
    private static final String LIVE_HOST = "http://live.school.example/";

    /** Chunks received so far, per uploader and file checksum: index → bytes. */
    private static final Map<String, Map<Integer, byte[]>> CHUNKS = new HashMap<>();

    static void register(BackendServer s) {
        s.route("teacher/course/lists", TeacherCourseRoutes::courseLists);
        s.route("room/config", TeacherCourseRoutes::roomConfig);
        s.route("teacher/course/detail", TeacherCourseRoutes::courseDetail);
        s.route("teacher/course/add", TeacherCourseRoutes::courseAdd);
        s.route("teacher/course/edit", TeacherCourseRoutes::courseEdit);
        s.route("teacher/section", TeacherCourseRoutes::sections);
        s.route("teacher/section/add", TeacherCourseRoutes::sectionAdd);
        s.route("teacher/section/edit", TeacherCourseRoutes::sectionEdit);
        s.route("teacher/section/del", TeacherCourseRoutes::sectionDel);
        s.route("teacher/section/move", TeacherCourseRoutes::sectionMove);
        s.route("uploadv2.html", TeacherCourseRoutes::upload);
        s.route("course", TeacherCourseRoutes::course);
        s.route("course/info", TeacherCourseRoutes::courseInfo);
        s.route("live", TeacherCourseRoutes::live);
        s.route("livestream/*", TeacherCourseRoutes::liveStream);
        s.route("livechat/*", TeacherCourseRoutes::liveChat);
        s.route("studylog", TeacherCourseRoutes::studylog);
    }

    // ---- a folder's courses ----

    /**
     * k, rid, folderid (a folder of the teacher's, or of a department the teacher is in), page (from 1)
     * → data {folder, list [{sname, list [course]}], total (the page
     * count)}: one page of the folder's courses, chapter by chapter in the chapters' order (其他
     * last), newest first within a chapter; a chapter that runs on to the next page starts that page
     * again under the same name.
     */
    static Reply courseLists(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject folder = ownFolder(c, t, c.param("folderid"));
        if (folder == null) folder = departmentFolder(c, t, c.param("folderid"));
        if (folder == null) return code(2, "没有该课程", null);
        String folderid = str(folder, "folderid");
        List<JsonObject> courses = folderCourses(c, folderid);
        int pages = (courses.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = (int) Math.max(1, number(c.param("page"), 1));
        JsonArray list = new JsonArray();
        JsonObject category = null;
        for (int i = (page - 1) * PAGE_SIZE; i < courses.size() && i < page * PAGE_SIZE; i++) {
            JsonObject course = courses.get(i);
            String sname = sectionName(c, course);
            if (category == null || !sname.equals(str(category, "sname"))) {
                category = new JsonObject();
                category.addProperty("sname", sname);
                category.add("list", new JsonArray());
                list.add(category);
            }
            category.getAsJsonArray("list").add(listItem(c, course, sname));
        }
        JsonObject data = new JsonObject();
        data.add("folder", folderAnswer(c, folder, t.user));
        data.add("list", list);
        data.addProperty("total", String.valueOf(pages));
        return code(0, "成功", data);
    }

    /** rid → {"code":1, "data":{"haslive"}}: whether the school may hold live courses. */
    static Reply roomConfig(Call c) {
        JsonObject school = c.server.find("schools", "crid", c.param("rid"));
        if (school == null) return code(0, "网校不存在", null);
        JsonObject data = new JsonObject();
        data.addProperty("haslive", school.has("haslive") && school.get("haslive").getAsBoolean());
        return code(1, "成功", data);
    }

    // ---- one course: detail, publish, edit ----

    /** k, rid, cwid → data: the course as the publish screen edits it (only its owner may). */
    static Reply courseDetail(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject course = c.server.find("teacherCourses", "cwid", c.param("cwid"));
        if (course == null) return code(2, "课件不存在", null);
        if (!t.uid.equals(str(course, "uid"))) return code(2, "您无权编辑此课件", null);
        JsonObject folder = c.server.find("teacherFolders", "folderid", str(course, "folderid"));
        JsonObject data = course.deepCopy();
        data.remove("onair");
        data.addProperty("crid", str(t.school, "crid"));
        data.addProperty("cwid", str(course, "cwid"));
        data.addProperty("username", str(t.user, "username"));
        data.addProperty("realname", str(t.user, "realname"));
        data.addProperty("foldername", folder == null ? "" : str(folder, "foldername"));
        data.addProperty("fprice", folderDetail(c, str(course, "folderid"), "fprice", "0"));
        data.addProperty("cprice", price(str(course, "cprice")));
        data.addProperty("status", "1");
        return code(0, "成功", data);
    }

    /**
     * k, rid, folderid, title, summary, logo, cwtype (course | live), sectionid, submitat, endat (s)
     * or cwlength (minutes), cwpay, cprice, bywhich, cday, cmonth, up[sid|checksum|filename|filesize]
     * → data {cwid}: the new course.
     */
    static Reply courseAdd(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject folder = ownFolder(c, t, c.param("folderid"));
        if (folder == null) return code(2, "没有该课程", null);
        String cwtype = c.param("cwtype");
        if (!"course".equals(cwtype) && !"live".equals(cwtype)) return code(2, "课件类型有误", null);
        JsonObject course = new JsonObject();
        String cwid = String.valueOf(nextId(c, "teacherCourses", "cwid", 6001));
        course.addProperty("cwid", cwid);
        course.addProperty("folderid", str(folder, "folderid"));
        course.addProperty("uid", t.uid);
        course.addProperty("dateline", String.valueOf(now()));
        course.addProperty("islive", "live".equals(cwtype) ? "1" : "0");
        for (String f : new String[] {"sid", "title", "summary", "logo", "cwurl", "cwsource", "cwname", "checksum", "thumb", "purl"}) {
            course.addProperty(f, "");
        }
        course.addProperty("sid", "0");
        course.addProperty("cwsize", "0");
        course.addProperty("ism3u8", "0");
        course.addProperty("submitat", "0");
        course.addProperty("endat", "0");
        course.addProperty("cwlength", "0");
        if ("live".equals(cwtype)) {
            course.addProperty("livekey", "live" + cwid);
            course.addProperty("onair", false);
        }
        String refusal = fill(c, course);
        if (refusal != null) return code(2, refusal, null);
        list(c, "teacherCourses").add(course);
        JsonObject data = new JsonObject();
        data.addProperty("cwid", cwid);
        return code(0, "发布成功", data);
    }

    /** k, rid, cwid and the fields of /teacher/course/add (cwtype and folderid excepted). */
    static Reply courseEdit(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject stored = c.server.find("teacherCourses", "cwid", c.param("cwid"));
        if (stored == null) return code(2, "课件不存在", null);
        if (!t.uid.equals(str(stored, "uid"))) return code(2, "您无权编辑此课件", null);
        JsonObject course = stored.deepCopy();
        String refusal = fill(c, course);
        if (refusal != null) return code(2, refusal, null);
        for (Map.Entry<String, JsonElement> e : course.entrySet()) stored.add(e.getKey(), e.getValue());
        return code(0, "编辑成功", null);
    }

    /**
     * Puts the form's fields into the course. Title, summary, logo, chapter and times keep their
     * value when not sent; the price settings are the form's (what is not sent is free). A sent
     * upload (by checksum) becomes the course's file. Answers the refusal, or null.
     */
    private static String fill(Call c, JsonObject course) {
        boolean live = "1".equals(str(course, "islive"));
        String title = c.param("title");
        if (title != null) {
            if (title.trim().isEmpty()) return "请输入课件标题";
            course.addProperty("title", title.trim());
        }
        if (str(course, "title").isEmpty()) return "请输入课件标题";
        for (String f : new String[] {"summary", "logo"}) {
            if (c.param(f) != null) course.addProperty(f, c.param(f));
        }
        String sectionid = c.param("sectionid");
        if (sectionid != null) {
            if (!"0".equals(sectionid) && section(c, str(course, "folderid"), sectionid) == null) return "目录不存在";
            course.addProperty("sid", sectionid);
        }
        if (c.param("submitat") != null) course.addProperty("submitat", String.valueOf(number(c.param("submitat"), 0)));
        if (live) {
            if (c.param("cwlength") != null) course.addProperty("cwlength", String.valueOf(number(c.param("cwlength"), 0)));
            long start = number(str(course, "submitat"), 0), minutes = number(str(course, "cwlength"), 0);
            if (start <= 0) return "请输入开课时间";
            if (minutes <= 0) return "请输入直播持续时间";
            course.addProperty("endat", String.valueOf(start + minutes * 60));
        } else {
            if (c.param("endat") != null) course.addProperty("endat", String.valueOf(number(c.param("endat"), 0)));
            long start = number(str(course, "submitat"), 0), end = number(str(course, "endat"), 0);
            if (start > 0 && end > 0 && start >= end) return "结束时间必须大于开始时间";
        }
        double cprice = decimal(c.param("cprice"));
        String cwpay = c.param("cwpay") != null ? c.param("cwpay") : (cprice > 0 ? "1" : "0");
        if ("1".equals(cwpay) && cprice <= 0) return "请输入课件价格";
        course.addProperty("cwpay", "1".equals(cwpay) ? "1" : "0");
        course.addProperty("cprice", "1".equals(cwpay) ? price(String.valueOf(cprice)) : "0.00");
        course.addProperty("bywhich", "0".equals(c.param("bywhich")) ? "0" : "1");
        course.addProperty("cday", "1".equals(cwpay) ? String.valueOf(number(c.param("cday"), 0)) : "0");
        course.addProperty("cmonth", "1".equals(cwpay) ? String.valueOf(number(c.param("cmonth"), 0)) : "0");
        String checksum = c.param("up[checksum]");
        if (!live && checksum != null && !checksum.isEmpty() && !checksum.equals(str(course, "checksum"))) {
            JsonObject video = c.server.find("uploadedVideos", "checksum", checksum);
            if (video == null) return "视频文件不存在，请重新上传";
            String filename = str(video, "title");
            course.addProperty("cwurl", "video/" + str(video, "sid") + "/" + filename);
            course.addProperty("cwsource", "http://up.school.example/");
            course.addProperty("cwname", filename);
            course.addProperty("cwsize", str(video, "size"));
            course.addProperty("checksum", checksum);
            // a new file waits for transcoding before it has a stream
            course.addProperty("ism3u8", "0");
            course.addProperty("purl", "");
            course.addProperty("thumb", "");
        }
        return null;
    }

    // ---- chapters ----

    /** k, rid, folderid → data [{sid, sname}] in their order. */
    static Reply sections(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject folder = ownFolder(c, t, c.param("folderid"));
        if (folder == null) return code(2, "没有该课程", null);
        JsonArray data = new JsonArray();
        for (JsonObject s : folderSections(c, str(folder, "folderid"))) data.add(sectionAnswer(s));
        return code(0, "成功", data);
    }

    /** k, rid, folderid, sname → data {sid, sname}: the new chapter, placed last. */
    static Reply sectionAdd(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject folder = ownFolder(c, t, c.param("folderid"));
        if (folder == null) return code(2, "没有该课程", null);
        String sname = c.param("sname") == null ? "" : c.param("sname").trim();
        if (sname.isEmpty()) return code(2, "请填写目录", null);
        JsonObject s = new JsonObject();
        s.addProperty("sid", String.valueOf(nextId(c, "teacherSections", "sid", 6101)));
        s.addProperty("folderid", str(folder, "folderid"));
        s.addProperty("sname", sname);
        list(c, "teacherSections").add(s);
        return code(0, "添加成功", sectionAnswer(s));
    }

    /** k, rid, folderid, sid, sname → data {sid, sname}: the renamed chapter. */
    static Reply sectionEdit(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject s = ownSection(c, t);
        if (s == null) return code(2, "目录不存在", null);
        String sname = c.param("sname") == null ? "" : c.param("sname").trim();
        if (sname.isEmpty()) return code(2, "请填写目录", null);
        s.addProperty("sname", sname);
        return code(0, "修改成功", sectionAnswer(s));
    }

    /** k, rid, folderid, sid → deletes the chapter; its courses go to 其他. */
    static Reply sectionDel(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject s = ownSection(c, t);
        if (s == null) return code(2, "目录不存在", null);
        JsonArray all = c.server.data().getAsJsonArray("teacherSections");
        all.remove(s);
        for (JsonObject course : list(c, "teacherCourses")) {
            if (str(s, "sid").equals(str(course, "sid")) && str(s, "folderid").equals(str(course, "folderid"))) {
                course.addProperty("sid", "0");
            }
        }
        return code(0, "删除成功", null);
    }

    /** k, rid, folderid, sid, tosid → puts chapter sid where chapter tosid stands; the rest keep their order. */
    static Reply sectionMove(Call c) {
        Teacher t = teacher(c);
        if (t.refusal != null) return t.refusal;
        JsonObject s = ownSection(c, t);
        JsonObject to = s == null ? null : section(c, str(s, "folderid"), c.param("tosid"));
        if (s == null || to == null) return code(2, "目录不存在", null);
        JsonArray all = c.server.data().getAsJsonArray("teacherSections");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : all) items.add(e);
        int from = items.indexOf(s), target = items.indexOf(to);
        items.remove(from);
        items.add(target, s);
        while (all.size() > 0) all.remove(0);
        for (JsonElement e : items) all.add(e);
        return code(0, "移动成功", null);
    }

    // ---- the upload server ----

    /**
     * GET type=checkfile, ukey, md5 → {"exist":1, sid, size, title, checksum} for a file already
     * here, else {"exist":0}. POST (multipart) ukey, chunk (from 0), chunks, checksum, Filedata →
     * empty while chunks are missing; once all are here they are joined, the whole is checked
     * against checksum and {"status":1, sid, title, size, checksum} answers.
     */
    static Reply upload(Call c) throws Exception {
        JsonObject user = c.server.keyUser(c.param("ukey"));
        if (user == null) return Reply.error(401, "ukey无效，请重新登录");
        if ("checkfile".equals(c.param("type"))) {
            JsonObject video = c.server.find("uploadedVideos", "checksum", c.param("md5"));
            JsonObject o = new JsonObject();
            o.addProperty("exist", video == null ? 0 : 1);
            if (video != null) {
                for (String f : new String[] {"sid", "size", "title", "checksum"}) o.addProperty(f, str(video, f));
            }
            return Reply.json(o);
        }
        Call.Upload part = c.files.get("Filedata");
        String checksum = c.param("checksum");
        int chunk = (int) number(c.param("chunk"), -1), chunks = (int) number(c.param("chunks"), 0);
        if (part == null || checksum == null || chunks <= 0 || chunk < 0 || chunk >= chunks) {
            return Reply.error(400, "上传参数有误");
        }
        String key = str(user, "uid") + "/" + checksum.toLowerCase(Locale.ROOT);
        Map<Integer, byte[]> received = CHUNKS.computeIfAbsent(key, k -> new HashMap<>());
        received.put(chunk, part.bytes);
        if (received.size() < chunks) return Reply.bytes("text/html; charset=utf-8", new byte[0]);
        CHUNKS.remove(key);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 0; i < chunks; i++) {
            byte[] b = received.get(i);
            if (b == null) return Reply.error(400, "分片缺失: " + i);
            whole.write(b);
        }
        byte[] bytes = whole.toByteArray();
        String md5 = md5(bytes);
        if (!md5.equalsIgnoreCase(checksum)) return Reply.error(400, "文件校验失败");
        JsonObject video = c.server.find("uploadedVideos", "checksum", md5);
        if (video == null) {
            video = new JsonObject();
            video.addProperty("sid", String.valueOf(nextId(c, "uploadedVideos", "sid", 9001)));
            video.addProperty("title", part.filename);
            video.addProperty("size", String.valueOf(bytes.length));
            video.addProperty("checksum", md5);
            list(c, "uploadedVideos").add(video);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        for (String f : new String[] {"sid", "title", "size", "checksum"}) o.addProperty(f, str(video, f));
        return Reply.json(o);
    }

    // ---- what the course screens read ----

    /** k, id → the course's play information, or [] when k is not valid. */
    static Reply course(Call c) {
        if (c.server.keyUser(c.param("k")) == null) return Reply.json(new JsonArray());
        JsonObject course = anyCourse(c, c.param("id"));
        if (course == null) return Reply.error(404, "课件不存在");
        JsonObject o = new JsonObject();
        o.addProperty("cwid", cwid(course));
        o.addProperty("title", str(course, "title"));
        o.addProperty("islive", str(course, "islive"));
        o.addProperty("livekey", live(course) == null ? "" : live(course)[0]);
        for (String f : new String[] {"cwurl", "cwsource", "submitat", "endat", "thumb", "purl"}) {
            o.addProperty(f, str(course, f) == null ? "" : str(course, f));
        }
        o.addProperty("curl", "");
        o.addProperty("rurl", "");
        return Reply.json(o);
    }

    /** k, id → {"course": {cwid, title, summary, logo, username, foldername, ism3u8, submitat, endat, thumb, purl}}. */
    static Reply courseInfo(Call c) {
        if (c.server.keyUser(c.param("k")) == null) return Reply.json(new JsonArray());
        JsonObject course = anyCourse(c, c.param("id"));
        if (course == null) return Reply.error(404, "课件不存在");
        JsonObject info = new JsonObject();
        info.addProperty("cwid", cwid(course));
        for (String f : new String[] {"title", "summary", "logo", "ism3u8", "submitat", "endat", "thumb", "purl"}) {
            info.addProperty(f, str(course, f) == null ? "" : str(course, f));
        }
        JsonObject owner = c.server.user("uid", str(course, "uid"));
        info.addProperty("username", owner != null ? str(owner, "realname")
                : str(course, "username") != null ? str(course, "username") : "");
        JsonObject folder = c.server.find("teacherFolders", "folderid", str(course, "folderid"));
        if (folder == null) folder = c.server.find("folders", "folderid", str(course, "folderid"));
        info.addProperty("foldername", folder == null ? "" : str(folder, "foldername"));
        JsonObject o = new JsonObject();
        o.add("course", info);
        return Reply.json(o);
    }

    /**
     * key (the live key), type → {starttime, endtime, systime (epoch seconds), docplay, camplay (the
     * watch streams), docpub (the push address), im (the chat page)}.
     */
    static Reply live(Call c) {
        String key = c.param("key");
        for (JsonObject course : courses(c)) {
            String[] l = live(course);
            if (l == null || !l[0].equals(key)) continue;
            String cwid = cwid(course);
            JsonObject o = new JsonObject();
            o.addProperty("starttime", l[1]);
            o.addProperty("endtime", l[2]);
            o.addProperty("systime", String.valueOf(now()));
            o.addProperty("docplay", LIVE_HOST + "livestream/" + cwid + ".flv");
            o.addProperty("camplay", LIVE_HOST + "livestream/" + cwid + "_cam.flv");
            o.addProperty("docpub", "rtmp://push.school.example/live/" + cwid + "?key=" + key);
            o.addProperty("im", LIVE_HOST + "livechat/" + cwid + ".html");
            return Reply.json(o);
        }
        return Reply.error(404, "直播不存在");
    }

    /** The watch stream of a live course: answers while its teacher is on air, 404 otherwise. */
    static Reply liveStream(Call c) {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("(_cam)?\\.flv$", "");
        JsonObject course = c.server.find("teacherCourses", "cwid", name);
        if (course == null || !course.has("onair") || !course.get("onair").getAsBoolean()) {
            return Reply.error(404, "直播未开始");
        }
        // an FLV header: the stream is there
        byte[] flv = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
        return Reply.bytes("video/x-flv", flv);
    }

    /** The chat page of a live course, with the bars the app takes off it. */
    static Reply liveChat(Call c) {
        String cwid = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\.html$", "");
        JsonObject course = anyCourse(c, cwid);
        String title = course == null ? "" : str(course, "title");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<div id=\"statusholder\"></div><div id=\"progresstextholder\"></div>"
                + "<div id=\"ftsiappholder\"></div><div id=\"tlbstoolbar\"></div>"
                + "<div id=\"chat\">" + title + " 讨论区</div></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * k, id, lid (0 for a new log), ctime (the course's length, s), curtime, ltime (s watched), rid →
     * {"status": the log's id}; "Array" when k is not valid.
     */
    static Reply studylog(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return Reply.bytes("text/html; charset=utf-8", "Array".getBytes(StandardCharsets.UTF_8));
        JsonObject course = anyCourse(c, c.param("id"));
        if (course == null) return Reply.error(404, "课件不存在");
        String uid = str(user, "uid"), cwid = cwid(course);
        JsonObject log = null;
        long lid = number(c.param("lid"), 0);
        if (lid != 0) {
            log = c.server.find("studylogs", "logid", String.valueOf(lid));
            if (log != null && (!uid.equals(str(log, "uid")) || !cwid.equals(str(log, "cwid")))) log = null;
        }
        if (log == null) {
            log = new JsonObject();
            log.addProperty("logid", String.valueOf(nextId(c, "studylogs", "logid", 1)));
            log.addProperty("uid", uid);
            log.addProperty("cwid", cwid);
            log.addProperty("startdate", String.valueOf(now()));
            list(c, "studylogs").add(log);
        }
        log.addProperty("ctime", String.valueOf(number(c.param("ctime"), 0)));
        log.addProperty("ltime", String.valueOf(number(c.param("ltime"), 0)));
        log.addProperty("curtime", String.valueOf(number(c.param("curtime"), 0)));
        log.addProperty("lastdate", String.valueOf(now()));
        JsonObject o = new JsonObject();
        o.addProperty("status", number(str(log, "logid"), 0));
        return Reply.json(o);
    }

    // ---- helpers ----

    /** The signed-in teacher, their school, or the answer that refuses them. */
    private static final class Teacher {
        JsonObject user, school;
        String uid;
        Reply refusal;
    }

    private static Teacher teacher(Call c) {
        Teacher t = new Teacher();
        t.user = c.server.keyUser(c.param("k"));
        if (t.user == null) {
            t.refusal = code(1, "登录已失效，请重新登录", null);
            return t;
        }
        t.uid = str(t.user, "uid");
        if (!TEACHER_GROUPID.equals(str(t.user, "groupid"))) {
            t.refusal = code(2, "不是教师账号", null);
            return t;
        }
        String rid = c.param("rid");
        for (JsonObject school : list(c, "schools")) {
            if (rid != null && !rid.isEmpty() && !rid.equals(str(school, "crid"))) continue;
            if (isMember(school, t.uid)) {
                t.school = school;
                return t;
            }
        }
        t.refusal = code(2, "无权访问该网校", null);
        return t;
    }

    private static JsonObject ownFolder(Call c, Teacher t, String folderid) {
        for (JsonObject f : list(c, "teacherFolders")) {
            if (str(f, "folderid").equals(folderid) && t.uid.equals(str(f, "uid"))
                    && str(t.school, "crid").equals(str(f, "crid"))) {
                return f;
            }
        }
        return null;
    }

    /** A course folder of the school's departments ("enterpriseCourses"), of one the teacher belongs to. */
    private static JsonObject departmentFolder(Call c, Teacher t, String folderid) {
        for (JsonObject f : list(c, "enterpriseCourses")) {
            if (!str(f, "folderid").equals(folderid) || !str(t.school, "crid").equals(str(f, "crid"))) continue;
            for (JsonObject d : list(c, "enterpriseDepartments")) {
                if (str(d, "crid").equals(str(f, "crid")) && str(d, "classid").equals(str(f, "classid"))
                        && isMember(d, t.uid)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The chapter named by the request's sid, in a folder of the teacher's. */
    private static JsonObject ownSection(Call c, Teacher t) {
        JsonObject s = c.server.find("teacherSections", "sid", c.param("sid"));
        return s == null || ownFolder(c, t, str(s, "folderid")) == null ? null : s;
    }

    private static JsonObject section(Call c, String folderid, String sid) {
        for (JsonObject s : folderSections(c, folderid)) {
            if (str(s, "sid").equals(sid)) return s;
        }
        return null;
    }

    private static List<JsonObject> folderSections(Call c, String folderid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : list(c, "teacherSections")) {
            if (str(s, "folderid").equals(folderid)) l.add(s);
        }
        return l;
    }

    private static JsonObject sectionAnswer(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("sid", str(s, "sid"));
        o.addProperty("sname", str(s, "sname"));
        return o;
    }

    private static String sectionName(Call c, JsonObject course) {
        JsonObject s = section(c, str(course, "folderid"), str(course, "sid"));
        return s == null ? "其他" : str(s, "sname");
    }

    /** The folder's courses: chapter by chapter in the chapters' order, 其他 last, newest first within one. */
    private static List<JsonObject> folderCourses(Call c, String folderid) {
        final List<String> order = new ArrayList<>();
        for (JsonObject s : folderSections(c, folderid)) order.add(str(s, "sid"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject course : list(c, "teacherCourses")) {
            if (folderid.equals(str(course, "folderid"))) l.add(course);
        }
        l.sort(Comparator.<JsonObject>comparingInt(course -> {
            int i = order.indexOf(str(course, "sid"));
            return i < 0 ? Integer.MAX_VALUE : i;
        }).thenComparing(course -> -number(str(course, "dateline"), 0)));
        return l;
    }

    private static JsonObject listItem(Call c, JsonObject course, String sname) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(course, "cwid"));
        o.addProperty("name", str(course, "title"));
        o.addProperty("sname", sname);
        for (String f : new String[] {"summary", "logo", "uid", "cwurl", "cwsource", "dateline", "islive", "ism3u8"}) {
            o.addProperty(f, str(course, f));
        }
        return o;
    }

    private static JsonObject folderAnswer(Call c, JsonObject folder, JsonObject user) {
        String folderid = str(folder, "folderid");
        JsonObject o = new JsonObject();
        o.addProperty("folderid", folderid);
        o.addProperty("uid", str(folder, "uid"));
        o.addProperty("foldername", str(folder, "foldername"));
        o.addProperty("img", str(folder, "img"));
        o.addProperty("coursewarenum", String.valueOf(folderCourses(c, folderid).size()));
        o.addProperty("summary", folderDetail(c, folderid, "summary", ""));
        o.addProperty("speaker", folderDetail(c, folderid, "speaker", str(user, "realname")));
        o.addProperty("fprice", folderDetail(c, folderid, "fprice", "0"));
        return o;
    }

    private static String folderDetail(Call c, String folderid, String field, String otherwise) {
        JsonObject d = c.server.find("teacherFolderDetails", "folderid", folderid);
        String v = d == null ? null : str(d, field);
        return v == null ? otherwise : v;
    }

    private static List<JsonObject> courses(Call c) {
        List<JsonObject> l = new ArrayList<>(list(c, "teacherCourses"));
        l.addAll(list(c, "courses"));
        return l;
    }

    /** A course of a teacher folder, else one of the school's course list. */
    private static JsonObject anyCourse(Call c, String cwid) {
        JsonObject course = c.server.find("teacherCourses", "cwid", cwid);
        return course != null ? course : c.server.find("courses", "cwid", cwid);
    }

    private static String cwid(JsonObject course) {
        return str(course, "cwid");
    }

    /** {live key, start, end} of a live course (either list's shape), or null. */
    private static String[] live(JsonObject course) {
        if (!"1".equals(str(course, "islive"))) return null;
        if (course.has("livekey")) return new String[] {str(course, "livekey"), str(course, "submitat"), str(course, "endat")};
        if (course.has("liveinfo")) {
            JsonObject info = course.getAsJsonObject("liveinfo");
            return new String[] {str(info, "key"), str(info, "starttime"), str(info, "endtime")};
        }
        return null;
    }

    private static Reply code(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return Reply.json(o);
    }

    private static boolean isMember(JsonObject o, String uid) {
        if (!o.has("members")) return false;
        for (JsonElement m : o.getAsJsonArray("members")) {
            if (m.getAsString().equals(uid)) return true;
        }
        return false;
    }

    private static List<JsonObject> list(Call c, String name) {
        if (!c.server.data().has(name)) c.server.data().add(name, new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : c.server.data().getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return new ListView(c.server.data().getAsJsonArray(name), l);
    }

    /** A list of a data array's objects whose add() also appends to the array. */
    private static final class ListView extends ArrayList<JsonObject> {
        private static final long serialVersionUID = 1L;
        private final transient JsonArray array;

        ListView(JsonArray array, List<JsonObject> items) {
            super(items);
            this.array = array;
        }

        @Override
        public boolean add(JsonObject o) {
            array.add(o);
            return super.add(o);
        }
    }

    private static long nextId(Call c, String list, String field, long first) {
        long max = first - 1;
        for (JsonObject o : list(c, list)) max = Math.max(max, number(str(o, field), 0));
        return max + 1;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A price as the publish screen reads it back: always with two decimals. */
    private static String price(String s) {
        return String.format(Locale.ROOT, "%.2f", decimal(s));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
