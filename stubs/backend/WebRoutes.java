// Part of the stand-in for the app's backend API server (the real one can't be had):
// the school's web pages (the wap.* hosts) that the app shows in its WebViews, Redirect/go, the
// bridge that takes the app's JWT and sends the browser on to the page named by "url", and
// Notice/detail, which the app calls for a notice link of a module page.
// Each page is small: a title, the elements the app strips from every page (statusholder,
// progresstextholder, ftsiappholder, tlbstoolbar), the links made from data.json for the request
// (the folders and their courses; for the signed-in user: the folders they may study, their exams by
// state, their wrong answers and the school's questions by filter), the links listed for it in
// data.json "webpages" (the links the app catches: folders, courses, notices, surveys, purchases)
// and, where marked "upload", a file input. A page knows the user by the JWT of its request (header
// authorization, or the cookie "jwt" that Redirect/go sets for the domain it answers for).
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WebRoutes {
    private static final Pattern FOLDER_PAGE = Pattern.compile("myroom/folder/common/([^/]+)\\.html");

    private WebRoutes() {
    }

    /** The page paths the app loads; a trailing "*" takes every page below it. */
    private static final String[] PAGES = {
        "myroom/*", "college/*", "sharecourse/*", "ibuy/*", "app/course/detail/*", "profile/*", "pdf.html", "login.html",
    };

    static void register(BackendServer s) {
        s.route("Redirect/go", WebRoutes::redirect);
        s.route("Notice/detail", WebRoutes::noticeDetail);
        for (String p : PAGES) s.route(p, WebRoutes::page);
    }

    /**
     * url (the page, unencoded or encoded once), header authorization → a page that sends the browser
     * on to url, with the JWT as the cookie "jwt" of this host's domain (api.x.example: .x.example);
     * without a valid JWT, on to the login page of url's host instead.
     */
    static Reply redirect(Call c) throws Exception {
        String url = c.param("url");
        if (url == null || url.isEmpty()) return Reply.error(400, "缺少参数url");
        StringBuilder target = new StringBuilder(url);
        for (Map.Entry<String, String> p : c.params.entrySet()) {   // "&..." of an unencoded url
            if (p.getKey().equals("url")) continue;
            target.append(target.indexOf("?") < 0 ? '?' : '&').append(enc(p.getKey())).append('=').append(enc(p.getValue()));
        }
        String to = target.toString();
        if (c.session() == null) {
            URI u = new URI(to);
            to = (u.getScheme() == null ? "http" : u.getScheme()) + "://" + u.getHost() + "/login.html?returnurl=" + enc(to);
        }
        String e = esc(to);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + e + "\"><title>跳转中</title></head>"
                + "<body><a href=\"" + e + "\">" + e + "</a><script>location.replace(\"" + to.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c")
                + "\");</script></body></html>";
        Reply reply = html(html);
        String host = c.header("host") == null ? "" : c.header("host").replaceAll(":\\d+$", "");
        if (c.session() != null && host.indexOf('.') > 0) {   // the browser takes the JWT on to the pages of this host's domain
            reply.headers.put("Set-Cookie", "jwt=" + c.jwt() + "; Domain=" + host.substring(host.indexOf('.')) + "; Path=/");
        }
        return reply;
    }

    /**
     * header authorization, noticeid (from a module page's notice link) → data {noticeid, title,
     * message, dateline}: that notice of data "notices", if it belongs to the JWT's school.
     */
    static Reply noticeDetail(Call c) {
        c.requireUser();
        JsonObject notice = c.server.find("notices", "noticeid", c.param("noticeid"));
        String crid = str(c.session(), "crid");
        if (notice == null || (crid != null && !crid.equals(str(notice, "crid")))) return Reply.error(404, "通知不存在");
        JsonObject data = new JsonObject();
        for (String f : new String[] {"noticeid", "title", "message", "dateline"}) data.addProperty(f, str(notice, f));
        return Reply.ok("成功", data);
    }

    /** Any page under PAGES: its entry in data "webpages" (exact path, else the longest "prefix*"), or a bare page. */
    static Reply page(Call c) {
        String path = c.path.replaceAll("^/+", "");
        JsonObject page = lookup(c.server, path);
        String title = page != null && str(page, "title") != null ? str(page, "title") : path;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + "<div id=\"statusholder\"></div><div id=\"progresstextholder\"></div>"
                + "<h1>" + esc(title) + "</h1>");
        JsonArray links = links(c, path);
        if (page != null && page.has("links")) links.addAll(page.getAsJsonArray("links"));
        if (links.size() > 0) {
            b.append("<ul>");
            for (JsonElement l : links) {
                JsonObject link = l.getAsJsonObject();
                b.append("<li><a href=\"").append(esc(str(link, "href"))).append("\">").append(esc(str(link, "text"))).append("</a></li>");
            }
            b.append("</ul>");
        }
        if (page != null && page.has("upload") && page.get("upload").getAsBoolean()) {
            b.append("<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"></form>");
        }
        b.append("<div id=\"ftsiappholder\"></div><div id=\"tlbstoolbar\"></div></body></html>");
        return html(b.toString());
    }

    /**
     * The links made from the live data: the folder list (folder.html, folder/more.html) links each
     * folder of data "folders" to its page (with its name) and a priced one to its purchase page; a
     * folder's page (folder/common/{folderid}.html) links each of its courses in data "courses" by
     * the app's course scheme (ebh:...?cwid=); the learning page (mycourse.html) links the folders of
     * the JWT's school that its user may study (free, or opened); the exam lists and the questions
     * are the user's (exams, questions).
     */
    private static JsonArray links(Call c, String path) {
        JsonArray links = new JsonArray();
        JsonObject data = c.server.data();
        Matcher folder = FOLDER_PAGE.matcher(path);
        if ((path.equals("myroom/folder.html") || path.equals("myroom/folder/more.html")) && data.has("folders")) {
            for (JsonElement e : data.getAsJsonArray("folders")) {
                JsonObject f = e.getAsJsonObject();
                folderLink(links, f);
                String price = str(f, "fprice");
                if (price != null && !price.isEmpty() && !"0".equals(price)) {
                    link(links, "购买 " + str(f, "foldername"), "/ibuy/" + str(f, "itemid") + ".html?sid=" + str(f, "sid") + "&client=android");
                }
            }
            if (path.equals("myroom/folder.html")) link(links, "更多课程", "/myroom/folder/more.html");
        } else if (folder.matches() && data.has("courses")) {
            for (JsonElement e : data.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (folder.group(1).equals(str(course, "folderid"))) {
                    link(links, str(course, "title"), "ebh://course/play?cwid=" + str(course, "cwid"));
                }
            }
        } else if (path.equals("myroom/mycourse.html") && c.jwtUser() != null) {
            for (JsonElement e : data.getAsJsonArray("folders")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "crid").equals(str(c.session(), "crid")) && CourseRoutes.permitted(f, str(c.jwtUser(), "uid"))) folderLink(links, f);
            }
        } else if ((path.equals("myroom/examnew.html") || path.equals("myroom/examnew/errlist.html")) && c.jwtUser() != null) {
            exams(c, links, path.equals("myroom/examnew/errlist.html"));
        } else if (path.equals("myroom/asknew.html") && c.jwtUser() != null) {
            questions(c, links);
        }
        return links;
    }

    private static void folderLink(JsonArray links, JsonObject f) {
        String name = str(f, "foldername");
        link(links, name, "/myroom/folder/common/" + str(f, "folderid") + ".html?name=" + enc(name).replace("+", "%20").replace(".", "%2E"));
    }

    /**
     * The exams of data "examsv2", each in the state of the user's answer to it in "examAnswers"
     * (status 1: handed in; else, or none, to do): action=fordo those to do (doexam/{eid}.html),
     * hasdo those handed in (doneexam/{eid}.html), any other all; the wrong book each question that
     * the user's answers hold as wrong ("wrong"), to its exam's answers.
     */
    private static void exams(Call c, JsonArray links, boolean wrongBook) {
        String uid = str(c.jwtUser(), "uid"), action = c.param("action");
        for (JsonElement e : c.server.data().getAsJsonArray("examsv2")) {
            String eid = str(e.getAsJsonObject(), "eid");
            JsonObject answer = null;
            for (JsonElement a : c.server.data().getAsJsonArray("examAnswers")) {
                if (eid.equals(str(a.getAsJsonObject(), "eid")) && uid.equals(str(a.getAsJsonObject(), "uid"))) answer = a.getAsJsonObject();
            }
            boolean done = answer != null && "1".equals(str(answer, "status"));
            if (wrongBook) {
                if (answer == null || !answer.has("wrong")) continue;
                for (JsonElement q : answer.getAsJsonArray("wrong")) link(links, q.getAsString(), "/myroom/examnew/doneexam/" + eid + ".html");
            } else if (!("fordo".equals(action) && done) && !("hasdo".equals(action) && !done)) {
                link(links, str(e.getAsJsonObject(), "esubject"), "/myroom/examnew/" + (done ? "doneexam/" : "doexam/") + eid + ".html");
            }
        }
    }

    /**
     * The questions of data "questions" in the JWT's school, by type: 1 the hot ones, 2 those with a
     * reward, 3 the unsolved, 4 the solved, 5 those the user answered ("answerers"), 6 those the user
     * follows ("followers"), any other all (with my=1, the user's own); each to its page.
     */
    private static void questions(Call c, JsonArray links) {
        String uid = str(c.jwtUser(), "uid"), type = String.valueOf(c.param("type"));
        for (JsonElement e : c.server.data().getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!str(q, "crid").equals(str(c.session(), "crid"))) continue;
            boolean shown;
            switch (type) {
                case "1": shown = q.get("hot").getAsBoolean(); break;
                case "2": shown = q.get("reward").getAsInt() > 0; break;
                case "3": shown = !q.get("solved").getAsBoolean(); break;
                case "4": shown = q.get("solved").getAsBoolean(); break;
                case "5": shown = q.getAsJsonArray("answerers").contains(new JsonPrimitive(uid)); break;
                case "6": shown = q.getAsJsonArray("followers").contains(new JsonPrimitive(uid)); break;
                default: shown = !"1".equals(c.param("my")) || uid.equals(str(q, "uid"));
            }
            if (shown) link(links, str(q, "title"), "/myroom/asknew/" + str(q, "qid") + ".html");
        }
    }

    private static void link(JsonArray links, String text, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("text", text);
        link.addProperty("href", href);
        links.add(link);
    }

    private static JsonObject lookup(BackendServer s, String path) {
        JsonObject pages = s.data().has("webpages") ? s.data().getAsJsonObject("webpages") : null;
        if (pages == null) return null;
        if (pages.has(path)) return pages.getAsJsonObject(path);
        String best = null;
        for (String k : pages.keySet()) {
            if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1)) && (best == null || k.length() > best.length())) {
                best = k;
            }
        }
        return best == null ? null : pages.getAsJsonObject(best);
    }

    private static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
