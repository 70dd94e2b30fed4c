// Part of the stand-in for the app's backend API server (the real one can't be had):
// the account and the profile — registration with SMS codes, third-party sign-up and binding,
// forgotten password, account safety (password, phone, email), profile updates, the avatar upload,
// feedback, the user's schools and the school search, notice details and the app's update check.
// No SMS or mail leaves the server: each code it "sends" is kept in data "sms" ({mobile, code,
// purpose, dateline, used}) and each mail in data "mails", where a test (or a person) reads them.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

final class ProfileRoutes {
    private static final String MOBILE = "1\\d{10}";
    private static final String EMAIL = "[\\w.\\-]+@([\\w\\-]+\\.)+[A-Za-z]{2,}";
    private static final String AVATAR_HOST = "http://img.school.example/";

    private ProfileRoutes() {
    }

    static void register(BackendServer s) {
        s.route("reg/sendCode", ProfileRoutes::regSendCode);
        s.route("reg", ProfileRoutes::reg);
        s.route("otherlogin/register", ProfileRoutes::otherRegister);
        s.route("Forgot/captcha", ProfileRoutes::forgotCaptcha);
        s.route("Forgot/password", ProfileRoutes::forgotPassword);
        s.route("User/password", ProfileRoutes::userPassword);
        s.route("Safety/captcha", ProfileRoutes::safetyCaptcha);
        s.route("Safety/mobile", ProfileRoutes::safetyMobile);
        s.route("Safety/mail", ProfileRoutes::safetyMail);
        s.route("User/update", ProfileRoutes::userUpdate);
        s.route("User/avatar", ProfileRoutes::userAvatar);
        s.route("upload/avatar/*", ProfileRoutes::avatarImage);
        s.route("Feedback/add", ProfileRoutes::feedback);
        s.route("Classroom/list", ProfileRoutes::classroomList);
        s.route("Classroom/all", ProfileRoutes::classroomAll);
        s.route("Notice/detail", ProfileRoutes::noticeDetail);
        s.route("update", ProfileRoutes::update);
    }

    // ---- registration, third-party sign-up and binding ----

    /** mobile (crid) → {"code":0} after "sending" a code for "reg", else {"code":1,"msg"}. */
    static Reply regSendCode(Call c) {
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) return codeAnswer(1, "手机号格式不正确");
        if (c.server.user("mobile", mobile) != null) return codeAnswer(1, "该手机号已注册");
        sendCode(c.server, mobile, "reg");
        return codeAnswer(0, "验证码已发送");
    }

    /** mobile, code, user, passwd → {"status":0} and a new student in the registration school, else {"status":1,"msg"}. */
    static Reply reg(Call c) {
        String mobile = c.param("mobile"), username = c.param("user"), password = c.param("passwd");
        String problem = newAccountProblem(c.server, username, password, mobile);
        if (problem == null && !useCode(c.server, mobile, "reg", c.param("code"))) problem = "验证码错误";
        if (problem != null) return statusAnswer(1, problem);
        createUser(c.server, username, password, mobile, null);
        return statusAnswer(0, "注册成功");
    }

    /**
     * create=1: a new account (username, password; mobile with its "reg" code when given) bound to
     * openid/type → {"status":0,"k","groupid"}; create=0: binds openid/type to the existing account
     * username/password → {"status":0,"k","groupid"}. {"status":1} when the account exists (create=1)
     * or already has a binding of that type (create=0); a wrong username or password (create=0) is an
     * error (400, its message as plain text); {"status":2,"msg"} for other refusals.
     */
    static Reply otherRegister(Call c) {
        String openid = c.param("openid"), type = c.param("type");
        String username = c.param("username"), password = c.param("password");
        if (openid == null || openid.isEmpty() || type == null || type.isEmpty()) return statusAnswer(2, "缺少第三方账号信息");
        if (boundUser(c.server, openid, type) != null) return statusAnswer(1, "该第三方账号已绑定");
        JsonObject user;
        if ("1".equals(c.param("create"))) {
            if (username != null && c.server.user("username", username) != null) return statusAnswer(1, "该账号已注册");
            String mobile = c.param("mobile");
            if (mobile != null && mobile.isEmpty()) mobile = null;
            String problem = newAccountProblem(c.server, username, password, mobile);
            if (problem == null && mobile != null && !useCode(c.server, mobile, "reg", c.param("code"))) problem = "验证码错误";
            if (problem != null) return statusAnswer(2, problem);
            user = createUser(c.server, username, password, mobile, c.param("nickname"));
            if (c.param("face") != null && !c.param("face").isEmpty()) user.addProperty("face", c.param("face"));
            if ("0".equals(c.param("sex")) || "1".equals(c.param("sex"))) user.addProperty("sex", c.param("sex"));
        } else {
            user = c.server.user("username", username);
            if (user == null || password == null || !password.equals(str(user, "password"))) {
                return new Reply(400, "text/plain; charset=utf-8", "用户名或密码错误".getBytes(StandardCharsets.UTF_8));
            }
            for (JsonElement b : bindings(user)) {
                if (type.equals(str(b.getAsJsonObject(), "type"))) return statusAnswer(1, "该账号已关联其他第三方账号");
            }
        }
        JsonObject bind = new JsonObject();
        bind.addProperty("type", type);
        bind.addProperty("openid", openid);
        if (c.param("unionid") != null) bind.addProperty("unionid", c.param("unionid"));
        bindings(user).add(bind);
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "成功");
        result.addProperty("k", c.server.issueKey(str(user, "uid")));
        result.addProperty("groupid", str(user, "groupid"));
        return Reply.json(result);
    }

    // ---- forgotten password ----

    /** mobile (crid) → ret 200 after "sending" a "forgot" code; 400 "未注册" when no account has that mobile. */
    static Reply forgotCaptcha(Call c) {
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) return Reply.error(400, "手机号格式不正确");
        if (c.server.user("mobile", mobile) == null) return Reply.error(400, "该手机号未注册");
        sendCode(c.server, mobile, "forgot");
        return Reply.ok("验证码已发送", new JsonObject());
    }

    /** mobile, code, password → the account's password is the new one. */
    static Reply forgotPassword(Call c) {
        String mobile = c.param("mobile"), password = c.param("password");
        JsonObject user = mobile == null || !mobile.matches(MOBILE) ? null : c.server.user("mobile", mobile);
        if (user == null) return Reply.error(400, "该手机号未注册");
        if (!validPassword(password)) return Reply.error(400, "密码长度为6-16位");
        if (!useCode(c.server, mobile, "forgot", c.param("code"))) return Reply.error(400, "验证码错误");
        user.addProperty("password", password);
        return Reply.ok("密码修改成功", new JsonObject());
    }

    // ---- account safety ----

    /** header authorization, oldpwd, password → the password is changed when oldpwd is the current one. */
    static Reply userPassword(Call c) {
        JsonObject user = c.requireUser();
        if (!String.valueOf(c.param("oldpwd")).equals(str(user, "password"))) return Reply.error(400, "原密码错误");
        if (!validPassword(c.param("password"))) return Reply.error(400, "密码长度为6-16位");
        user.addProperty("password", c.param("password"));
        return Reply.ok("密码修改成功", new JsonObject());
    }

    /** header authorization, mobile → a "safety" code "sent" to that mobile. */
    static Reply safetyCaptcha(Call c) {
        JsonObject user = c.requireUser();
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) return Reply.error(400, "手机号格式不正确");
        JsonObject owner = c.server.user("mobile", mobile);
        if (owner != null && owner != user) return Reply.error(400, "该手机号已被其他账号绑定");
        sendCode(c.server, mobile, "safety");
        return Reply.ok("验证码已发送", new JsonObject());
    }

    /** header authorization, mobile, code → the account's mobile is the new one. */
    static Reply safetyMobile(Call c) {
        JsonObject user = c.requireUser();
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) return Reply.error(400, "手机号格式不正确");
        JsonObject owner = c.server.user("mobile", mobile);
        if (owner != null && owner != user) return Reply.error(400, "该手机号已被其他账号绑定");
        if (!useCode(c.server, mobile, "safety", c.param("code"))) return Reply.error(400, "验证码错误");
        user.addProperty("mobile", mobile);
        return Reply.ok("绑定成功", new JsonObject());
    }

    /** header authorization, email → the address is bound and a verification mail goes to data "mails". */
    static Reply safetyMail(Call c) {
        JsonObject user = c.requireUser();
        String email = c.param("email");
        if (email == null || !email.matches(EMAIL)) return Reply.error(400, "邮箱格式不正确");
        JsonObject owner = c.server.user("email", email);
        if (owner != null && owner != user) return Reply.error(400, "该邮箱已被其他账号绑定");
        user.addProperty("email", email);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("uid", str(user, "uid"));
        mail.addProperty("subject", "邮箱绑定验证");
        mail.addProperty("dateline", now());
        list(c.server, "mails").add(mail);
        return Reply.ok("验证邮件已发送", new JsonObject());
    }

    // ---- profile ----

    /** header authorization and any of sex ("0"/"1"), mysign (1-20 characters), realname → stored on the user. */
    static Reply userUpdate(Call c) {
        JsonObject user = c.requireUser();
        String sex = c.param("sex"), mysign = c.param("mysign"), realname = c.param("realname");
        if (sex == null && mysign == null && realname == null) return Reply.error(400, "没有要修改的内容");
        if (sex != null && !sex.equals("0") && !sex.equals("1")) return Reply.error(400, "性别无效");
        if (mysign != null && (mysign.isEmpty() || mysign.codePointCount(0, mysign.length()) > 20)) {
            return Reply.error(400, "个性签名为1-20个字");
        }
        if (realname != null && realname.trim().isEmpty()) return Reply.error(400, "姓名不能为空");
        if (sex != null) user.addProperty("sex", sex);
        if (mysign != null) user.addProperty("mysign", mysign);
        if (realname != null) user.addProperty("realname", realname.trim());
        return Reply.ok("修改成功", new JsonObject());
    }

    /** header authorization, multipart upfile (a .jpg/.png/.gif file) → data {face}: the new face URL, also the user's face. */
    static Reply userAvatar(Call c) {
        JsonObject user = c.requireUser();
        Call.Upload file = c.files.get("upfile");
        if (file == null || file.bytes.length == 0) return Reply.error(400, "请选择要上传的图片");
        String ext = imageType(file.filename);
        if (ext == null) return Reply.error(400, "只能上传jpg、png或gif图片");
        String path = "upload/avatar/" + str(user, "uid") + "_" + System.currentTimeMillis() + "." + ext;
        JsonObject images = c.server.data().has("avatarImages") ? c.server.data().getAsJsonObject("avatarImages") : new JsonObject();
        c.server.data().add("avatarImages", images);
        images.addProperty(path, Base64.getEncoder().encodeToString(file.bytes));
        String face = AVATAR_HOST + path;
        user.addProperty("face", face);
        JsonObject data = new JsonObject();
        data.addProperty("face", face);
        return Reply.ok("上传成功", data);
    }

    /** An uploaded face, as uploaded. */
    static Reply avatarImage(Call c) {
        String path = c.path.replaceAll("^/+", "");
        JsonObject images = c.server.data().getAsJsonObject("avatarImages");
        String b64 = images == null ? null : str(images, path);
        if (b64 == null) return Reply.error(404, "no such image: " + path);
        String ext = path.substring(path.lastIndexOf('.') + 1);
        return Reply.bytes("jpg".equals(ext) ? "image/jpeg" : "image/" + ext, Base64.getDecoder().decode(b64));
    }

    /** header authorization, feedback (1-500 characters), email → kept in data "feedbacks". */
    static Reply feedback(Call c) {
        JsonObject user = c.requireUser();
        String text = c.param("feedback"), email = c.param("email");
        if (text == null || text.isEmpty() || text.codePointCount(0, text.length()) > 500) {
            return Reply.error(400, "反馈内容为1-500个字");
        }
        if (email == null || !email.matches(EMAIL)) return Reply.error(400, "邮箱格式不正确");
        JsonObject f = new JsonObject();
        f.addProperty("uid", str(user, "uid"));
        f.addProperty("feedback", text);
        f.addProperty("email", email);
        f.addProperty("dateline", now());
        list(c.server, "feedbacks").add(f);
        return Reply.ok("提交成功", new JsonObject());
    }

    // ---- schools ----

    /** header authorization → data [{crid, crname, cface, summary, template}]: the schools the user belongs to. */
    static Reply classroomList(Call c) {
        String uid = str(c.requireUser(), "uid");
        JsonArray rooms = new JsonArray();
        for (JsonElement e : list(c.server, "schools")) {
            JsonObject school = e.getAsJsonObject();
            if (!isMember(school, uid)) continue;
            JsonObject room = new JsonObject();
            for (String f : new String[] {"crid", "crname", "cface", "summary", "template"}) {
                room.addProperty(f, str(school, f) == null ? "" : str(school, f));
            }
            rooms.add(room);
        }
        return Reply.ok("成功", rooms);
    }

    /** header authorization, q → data [{rid, rname, face, summary}]: the schools whose name holds q. */
    static Reply classroomAll(Call c) {
        c.requireUser();
        String q = c.param("q") == null ? "" : c.param("q").trim().toLowerCase(Locale.ROOT);
        JsonArray rooms = new JsonArray();
        for (JsonElement e : list(c.server, "schools")) {
            JsonObject school = e.getAsJsonObject();
            String name = str(school, "crname") == null ? "" : str(school, "crname");
            if (q.isEmpty() || !name.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject room = new JsonObject();
            room.addProperty("rid", str(school, "crid"));
            room.addProperty("rname", name);
            room.addProperty("face", str(school, "cface") == null ? "" : str(school, "cface"));
            room.addProperty("summary", str(school, "summary") == null ? "" : str(school, "summary"));
            rooms.add(room);
        }
        return Reply.ok("成功", rooms);
    }

    // ---- notices ----

    /**
     * One notice of data "notices". Two forms share the path (paths are matched without case):
     * header authorization + noticeid → data {noticeid, title, message, dateline}, answered by
     * WebRoutes.noticeDetail (Notice/detail); k (the login key) + id + rid (the school) →
     * {title, author (else the school's name), date, message} at the top level (notice/detail). Registered after WebRoutes,
     * so this route takes the path and hands the first form on.
     */
    static Reply noticeDetail(Call c) throws Exception {
        if (c.param("noticeid") != null) return WebRoutes.noticeDetail(c);
        if (c.server.keyUser(c.param("k")) == null) return Reply.error(401, "key无效，请重新登录");
        JsonObject notice = c.server.find("notices", "noticeid", c.param("id"));
        String rid = c.param("rid");
        if (notice == null || (rid != null && !rid.isEmpty() && !rid.equals(str(notice, "crid")))) {
            return Reply.error(404, "通知不存在");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("title", str(notice, "title"));
        JsonObject school = c.server.find("schools", "crid", str(notice, "crid"));
        String author = str(notice, "author") != null ? str(notice, "author") : str(school, "crname");
        detail.addProperty("author", author == null ? "" : author);
        String dateline = str(notice, "dateline");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        detail.addProperty("date", dateline == null ? "" : format.format(new Date(Long.parseLong(dateline) * 1000)));
        detail.addProperty("message", str(notice, "message"));
        return Reply.json(detail);
    }

    // ---- the app's update check ----

    /** version, from → {"version": the newest version of the app, from data "update"}. */
    static Reply update(Call c) {
        JsonObject update = c.server.data().getAsJsonObject("update");
        JsonObject result = new JsonObject();
        result.addProperty("version", update == null ? c.param("version") : str(update, "version"));
        return Reply.json(result);
    }

    // ---- helpers ----

    private static Reply codeAnswer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private static Reply statusAnswer(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** data[name], created empty when missing. */
    private static JsonArray list(BackendServer s, String name) {
        if (!s.data().has(name)) s.data().add(name, new JsonArray());
        return s.data().getAsJsonArray(name);
    }

    /** "Sends" a new 6-digit code: it goes to data "sms" for that mobile and purpose. */
    private static void sendCode(BackendServer s, String mobile, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        sms.addProperty("purpose", purpose);
        sms.addProperty("dateline", now());
        sms.addProperty("used", false);
        list(s, "sms").add(sms);
    }

    /** True when code is the last unused code sent to mobile for purpose; that code is then used up. */
    private static boolean useCode(BackendServer s, String mobile, String purpose, String code) {
        JsonArray all = list(s, "sms");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject sms = all.get(i).getAsJsonObject();
            if (!String.valueOf(mobile).equals(str(sms, "mobile")) || !purpose.equals(str(sms, "purpose"))) continue;
            if (sms.get("used").getAsBoolean() || !str(sms, "code").equals(code)) return false;
            sms.addProperty("used", true);
            return true;
        }
        return false;
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** Why username/password/mobile cannot make a new account, or null. */
    private static String newAccountProblem(BackendServer s, String username, String password, String mobile) {
        if (username == null || username.length() < 6 || username.length() > 15) return "用户名长度为6-15位";
        if (s.user("username", username) != null) return "用户名已存在";
        if (!validPassword(password)) return "密码长度为6-16位";
        if (mobile != null && !mobile.matches(MOBILE)) return "手机号格式不正确";
        if (mobile != null && s.user("mobile", mobile) != null) return "该手机号已注册";
        return null;
    }

    /** A new student, member of the school of data "registration".crid. */
    private static JsonObject createUser(BackendServer s, String username, String password, String mobile, String realname) {
        long uid = 1000;
        for (JsonElement e : list(s, "users")) uid = Math.max(uid, Long.parseLong(str(e.getAsJsonObject(), "uid")));
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("groupid", "6");
        user.addProperty("realname", realname == null ? "" : realname);
        user.addProperty("mobile", mobile == null ? "" : mobile);
        user.addProperty("email", "");
        user.addProperty("face", "");
        user.addProperty("sex", "0");
        user.addProperty("mysign", "");
        user.addProperty("credit", "0");
        user.add("bindings", new JsonArray());
        list(s, "users").add(user);
        JsonObject registration = s.data().getAsJsonObject("registration");
        JsonObject school = s.find("schools", "crid", registration == null ? null : str(registration, "crid"));
        if (school != null) {
            if (!school.has("members")) school.add("members", new JsonArray());
            school.getAsJsonArray("members").add(str(user, "uid"));
        }
        return user;
    }

    private static JsonArray bindings(JsonObject user) {
        if (!user.has("bindings")) user.add("bindings", new JsonArray());
        return user.getAsJsonArray("bindings");
    }

    private static JsonObject boundUser(BackendServer s, String openid, String type) {
        for (JsonElement u : list(s, "users")) {
            for (JsonElement b : bindings(u.getAsJsonObject())) {
                JsonObject bind = b.getAsJsonObject();
                if (openid.equals(str(bind, "openid")) && type.equals(str(bind, "type"))) return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isMember(JsonObject school, String uid) {
        if (!school.has("members")) return false;
        for (JsonElement m : school.getAsJsonArray("members")) {
            if (m.getAsString().equals(uid)) return true;
        }
        return false;
    }

    /** The extension of a .jpg/.jpeg/.png/.gif file name ("jpg" for both JPEG forms), else null. */
    private static String imageType(String filename) {
        String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("jpeg")) return "jpg";
        return ext.equals("jpg") || ext.equals("png") || ext.equals("gif") ? ext : null;
    }
}
