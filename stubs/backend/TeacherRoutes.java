// Part of the stand-in for the app's backend API server (the real one can't be had):
// the teacher's side of the "i." API — the teacher's course folders by group, the signed-in user's
// info, and the enterprise courses (the sources a school is given, its department tree and the
// course folders of a department). Callers name themselves by their login key "k" and their school
// by "rid" (its crid). The answers keep the old API's shapes: {"code":0,"msg","data"}, code 1 when
// the key is no longer valid; /info answers the bare user, [] for a bad key; the enterprise paths
// answer the bare text "Array" for a bad key.
// Data in data.json: "teacherFolderGroups" {crid, pid, pname}, "teacherFolders" {uid, crid, pid,
// folderid, foldername, img} (a folder's coursewarenum counts its entries in "teacherCourses"),
// "enterpriseSources" {crid, sourceid, sourcecrid, name,
// dateline}, "enterpriseDepartments" {crid, classid, classname, superior ("0" = top level),
// members (the uids that may see its courses)}, "enterpriseCourses" {crid, sourceid ("0" = the
// school's own), classid, folderid, foldername, img, coursewarenum}.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class TeacherRoutes {
    private TeacherRoutes() {
    }

    private static final String TEACHER_GROUPID = "5";

    static void register(BackendServer s) {
        s.route("teacher/course/folder", TeacherRoutes::courseFolders);
        s.route("info", TeacherRoutes::info);
        s.route("enterprise/schsource", TeacherRoutes::sources);
        s.route("enterprise/department", TeacherRoutes::departments);
        s.route("enterprise/deptCourse", TeacherRoutes::departmentCourses);
    }

    /**
     * k, rid → data {pid: [{folderid, foldername, img, coursewarenum, pid, pname}, …]}: one entry per
     * folder group of the school, holding the teacher's folders in it (a group may be empty).
     */
    static Reply courseFolders(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return code(1, "登录已失效，请重新登录", null);
        if (!TEACHER_GROUPID.equals(str(user, "groupid"))) return code(2, "不是教师账号", null);
        JsonObject school = school(c, user);
        if (school == null) return code(2, "无权访问该网校", null);
        String crid = str(school, "crid"), uid = str(user, "uid");
        JsonObject data = new JsonObject();
        for (JsonObject group : list(c, "teacherFolderGroups")) {
            if (!crid.equals(str(group, "crid"))) continue;
            String pid = str(group, "pid");
            JsonArray folders = new JsonArray();
            for (JsonObject f : list(c, "teacherFolders")) {
                if (!uid.equals(str(f, "uid")) || !crid.equals(str(f, "crid")) || !pid.equals(str(f, "pid"))) continue;
                JsonObject folder = folder(f);
                int count = 0;
                for (JsonObject course : list(c, "teacherCourses")) {
                    if (str(f, "folderid").equals(str(course, "folderid"))) count++;
                }
                folder.addProperty("coursewarenum", String.valueOf(count));
                folder.addProperty("pid", pid);
                folder.addProperty("pname", str(group, "pname"));
                folders.add(folder);
            }
            data.add(pid, folders);
        }
        return code(0, "成功", data);
    }

    /** k → {uid, username, name, mobile, email, face, sex ("男" or "女")}; [] when k is not valid. */
    static Reply info(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return Reply.json(new JsonArray());
        JsonObject info = new JsonObject();
        info.addProperty("uid", str(user, "uid"));
        info.addProperty("username", str(user, "username"));
        info.addProperty("name", str(user, "realname"));
        info.addProperty("mobile", str(user, "mobile"));
        info.addProperty("email", str(user, "email"));
        info.addProperty("face", str(user, "face"));
        // stored as the profile screens send it: "0" man, "1" woman
        info.addProperty("sex", "0".equals(str(user, "sex")) ? "男" : "女");
        return Reply.json(info);
    }

    /** k, rid → data [{crid, sourceid, sourcecrid, name, dateline, coursecount}]: the sources the school is given. */
    static Reply sources(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return revoked();
        JsonObject school = school(c, user);
        if (school == null) return code(2, "无权访问该网校", null);
        String crid = str(school, "crid");
        JsonArray data = new JsonArray();
        for (JsonObject s : list(c, "enterpriseSources")) {
            if (!crid.equals(str(s, "crid"))) continue;
            JsonObject source = s.deepCopy();
            int count = 0;
            for (JsonObject course : list(c, "enterpriseCourses")) {
                if (crid.equals(str(course, "crid")) && str(s, "sourceid").equals(str(course, "sourceid"))) count++;
            }
            source.addProperty("coursecount", String.valueOf(count));
            data.add(source);
        }
        return code(0, "成功", data);
    }

    /**
     * k, rid, sourcecid ("0" for the school's own courses) → data [{classid, classname, superior,
     * haspower}]: the school's departments; haspower is 1 where the user is among the members.
     */
    static Reply departments(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return revoked();
        JsonObject school = school(c, user);
        if (school == null) return code(2, "无权访问该网校", null);
        String crid = str(school, "crid");
        if (!knownSource(c, crid, c.param("sourcecid"))) return code(2, "没有该资源", null);
        JsonArray data = new JsonArray();
        for (JsonObject d : list(c, "enterpriseDepartments")) {
            if (!crid.equals(str(d, "crid"))) continue;
            JsonObject dept = new JsonObject();
            dept.addProperty("classid", str(d, "classid"));
            dept.addProperty("classname", str(d, "classname"));
            dept.addProperty("superior", str(d, "superior"));
            dept.addProperty("haspower", isMember(d, str(user, "uid")) ? 1 : 0);
            data.add(dept);
        }
        return code(0, "成功", data);
    }

    /**
     * classid, sourceid, page (from 1), pagesize, k, rid → data {coursecount, courselist [{folderid,
     * foldername, img, coursewarenum}]}: one page of the department's course folders from that
     * source. data is {} when the department shows no courses (none there, or not the user's).
     */
    static Reply departmentCourses(Call c) {
        JsonObject user = c.server.keyUser(c.param("k"));
        if (user == null) return revoked();
        JsonObject school = school(c, user);
        if (school == null) return code(2, "无权访问该网校", null);
        String crid = str(school, "crid"), classid = c.param("classid"), sourceid = c.param("sourceid");
        JsonObject dept = null;
        for (JsonObject d : list(c, "enterpriseDepartments")) {
            if (crid.equals(str(d, "crid")) && str(d, "classid").equals(classid)) dept = d;
        }
        if (dept == null) return code(2, "部门不存在", null);
        List<JsonObject> found = new ArrayList<>();
        if (isMember(dept, str(user, "uid"))) {
            for (JsonObject course : list(c, "enterpriseCourses")) {
                if (crid.equals(str(course, "crid")) && classid.equals(str(course, "classid"))
                        && String.valueOf(sourceid).equals(str(course, "sourceid"))) {
                    found.add(course);
                }
            }
        }
        JsonObject data = new JsonObject();
        if (!found.isEmpty()) {
            int pagesize = number(c.param("pagesize"), 20), page = number(c.param("page"), 1);
            JsonArray courselist = new JsonArray();
            for (int i = (page - 1) * pagesize; i >= 0 && i < found.size() && i < page * pagesize; i++) {
                courselist.add(folder(found.get(i)));
            }
            data.addProperty("coursecount", String.valueOf(found.size()));
            data.add("courselist", courselist);
        }
        return code(0, "成功", data);
    }

    // ---- helpers ----

    private static Reply code(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return Reply.json(o);
    }

    /** What the enterprise paths answer for a login that is no longer valid. */
    private static Reply revoked() {
        return Reply.bytes("text/html; charset=utf-8", "Array".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The school named by rid, when the user belongs to it; without rid, the first school the user
     * belongs to.
     */
    private static JsonObject school(Call c, JsonObject user) {
        String rid = c.param("rid"), uid = str(user, "uid");
        for (JsonObject school : list(c, "schools")) {
            if (rid != null && !rid.isEmpty() && !rid.equals(str(school, "crid"))) continue;
            if (isMember(school, uid)) return school;
        }
        return null;
    }

    private static boolean knownSource(Call c, String crid, String sourceid) {
        if ("0".equals(sourceid)) return true;
        for (JsonObject s : list(c, "enterpriseSources")) {
            if (crid.equals(str(s, "crid")) && str(s, "sourceid").equals(sourceid)) return true;
        }
        return false;
    }

    private static boolean isMember(JsonObject o, String uid) {
        if (!o.has("members")) return false;
        for (JsonElement m : o.getAsJsonArray("members")) {
            if (m.getAsString().equals(uid)) return true;
        }
        return false;
    }

    private static JsonObject folder(JsonObject f) {
        JsonObject folder = new JsonObject();
        for (String field : new String[] {"folderid", "foldername", "img", "coursewarenum"}) {
            folder.addProperty(field, str(f, field));
        }
        return folder;
    }

    private static List<JsonObject> list(Call c, String name) {
        List<JsonObject> l = new ArrayList<>();
        if (c.server.data().has(name)) {
            for (JsonElement e : c.server.data().getAsJsonArray(name)) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
