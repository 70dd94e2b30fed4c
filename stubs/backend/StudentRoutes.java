// Part of the stand-in for the app's backend API server (the real one can't be had):
// the student's main screen — the home page (navigation grid and banner), the school's notices,
// its most popular folders and whether the user may open one, and the user's profile with the
// school's modules. (A course's details, Course/detail, are CourseRoutes'.)
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StudentRoutes {
    private StudentRoutes() {
    }

    private static final int NOTICES_PER_PAGE = 20;

    static void register(BackendServer s) {
        s.route("App/index", StudentRoutes::appIndex);
        s.route("Notice/list", StudentRoutes::noticeList);
        s.route("Folder/hot", StudentRoutes::folderHot);
        s.route("Folder/permission", StudentRoutes::folderPermission);
        s.route("User/info", StudentRoutes::userInfo);
    }

    /** header authorization → data {navigation, slider} of the JWT's school (data "homepages"). */
    static Reply appIndex(Call c) {
        c.requireUser();
        JsonObject page = c.server.find("homepages", "crid", crid(c));
        JsonObject data = new JsonObject();
        data.add("navigation", page != null && page.has("navigation") ? page.get("navigation").deepCopy() : new JsonArray());
        data.add("slider", page != null && page.has("slider") ? page.get("slider").deepCopy() : new JsonArray());
        return Reply.ok("成功", data);
    }

    /** header authorization, p (page, from 1) → data {total, list}: the school's notices, newest first, 20 a page. */
    static Reply noticeList(Call c) {
        c.requireUser();
        String crid = crid(c);
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : list(c, "notices")) {
            if (crid != null && crid.equals(str(e.getAsJsonObject(), "crid"))) notices.add(e.getAsJsonObject());
        }
        notices.sort(Comparator.comparingLong((JsonObject n) -> num(str(n, "dateline"))).reversed());
        int page = Math.max(1, (int) num(c.param("p")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * NOTICES_PER_PAGE; i < Math.min(notices.size(), page * NOTICES_PER_PAGE); i++) {
            JsonObject n = notices.get(i), row = new JsonObject();
            for (String f : new String[] {"noticeid", "title", "message", "dateline"}) row.addProperty(f, str(n, f));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(notices.size()));
        data.add("list", rows);
        return Reply.ok("成功", data);
    }

    /**
     * header authorization, num → data {datalist}: the school's first num folders by popularity
     * (members plus study records of their courses), each with permission 1 when the user may open it.
     */
    static Reply folderHot(Call c) {
        JsonObject user = c.requireUser();
        String crid = crid(c);
        List<JsonObject> folders = new ArrayList<>();
        for (JsonElement e : list(c, "folders")) {
            if (crid != null && crid.equals(str(e.getAsJsonObject(), "crid"))) folders.add(e.getAsJsonObject());
        }
        folders.sort(Comparator.comparingInt((JsonObject f) -> popularity(c, f)).reversed());
        int num = c.param("num") == null ? folders.size() : (int) num(c.param("num"));
        JsonArray rows = new JsonArray();
        for (JsonObject f : folders.subList(0, Math.max(0, Math.min(num, folders.size())))) {
            JsonObject row = new JsonObject();
            for (String k : new String[] {"folderid", "foldername", "img", "summary", "speaker", "itemid"}) row.addProperty(k, str(f, k));
            row.addProperty("cannotpay", "1".equals(str(f, "cannotpay")) ? "1" : "0");
            row.addProperty("permission", CourseRoutes.permitted(f, str(user, "uid")) ? 1 : 0);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("datalist", rows);
        return Reply.ok("成功", data);
    }

    /** header authorization, folderid → data {permission, canpay, itemid}. */
    static Reply folderPermission(Call c) {
        JsonObject user = c.requireUser();
        JsonObject folder = c.server.find("folders", "folderid", c.param("folderid"));
        if (folder == null) return Reply.error(400, "课程不存在");
        JsonObject data = new JsonObject();
        data.addProperty("permission", CourseRoutes.permitted(folder, str(user, "uid")));
        data.addProperty("canpay", !"1".equals(str(folder, "cannotpay")));
        data.addProperty("itemid", str(folder, "itemid"));
        return Reply.ok("成功", data);
    }

    /**
     * header authorization → data {username, realname, face, sex, mobile, email, mysign, credit,
     * extend}; extend {scoresum, ltime, appmodules (JSON text), modules} only when the JWT is bound
     * to a school.
     */
    static Reply userInfo(Call c) {
        JsonObject user = c.requireUser();
        JsonObject data = new JsonObject();
        for (String f : new String[] {"username", "realname", "face", "sex", "mobile", "email", "mysign", "credit"}) {
            data.addProperty(f, str(user, f) == null ? "" : str(user, f));
        }
        JsonObject school = c.server.find("schools", "crid", crid(c));
        if (school != null) {
            JsonObject extend = new JsonObject();
            extend.addProperty("scoresum", str(user, "scoresum") == null ? "0" : str(user, "scoresum"));
            extend.addProperty("ltime", user.has("ltime") ? user.get("ltime").getAsDouble() : 0);
            extend.addProperty("appmodules", school.has("appmodules") ? Reply.GSON.toJson(school.get("appmodules")) : "{}");
            extend.add("modules", school.has("modules") ? school.get("modules").deepCopy() : new JsonArray());
            data.add("extend", extend);
        }
        return Reply.ok("成功", data);
    }

    // ---- helpers ----

    /** The school the request's JWT is bound to (Classroom/select), or null. */
    private static String crid(Call c) {
        return str(c.session(), "crid");
    }

    private static JsonArray list(Call c, String name) {
        return c.server.data().has(name) ? c.server.data().getAsJsonArray(name) : new JsonArray();
    }

    private static int popularity(Call c, JsonObject folder) {
        int n = folder.has("members") ? folder.getAsJsonArray("members").size() : 0;
        for (JsonElement e : list(c, "studylogs")) {
            JsonObject course = c.server.find("courses", "cwid", str(e.getAsJsonObject(), "cwid"));
            if (course != null && String.valueOf(str(course, "folderid")).equals(str(folder, "folderid"))) n++;
        }
        return n;
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
