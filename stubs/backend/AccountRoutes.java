// Part of the stand-in for the app's backend API server (the real one can't be had):
// sign-in — password login, login key to JWT, choosing a school, and third-party (openid) login.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Login answers the same 400 for an unknown user and a wrong password. The jwt and key it returns
 * are random 40-hex-character tokens kept only in the server's in-memory maps, not the
 * dot-separated signed form of a JSON Web Token. Nothing can be read out of them, and reset() or a
 * restart makes all of them invalid.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        s.route("Passport/login", AccountRoutes::login);
        s.route("Passport/key2jwt", AccountRoutes::key2jwt);
        s.route("Classroom/select", AccountRoutes::selectClassroom);
        s.route("otherlogin/login", AccountRoutes::otherLogin);
    }

    /** username, password → data {uid, jwt, key, groupid}. */
    static Reply login(Call c) {
        JsonObject user = c.server.user("username", c.param("username"));
        String password = c.param("password");
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            return Reply.error(400, "用户名或密码错误");
        }
        String uid = str(user, "uid");
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("jwt", c.server.issueJwt(uid, null));
        data.addProperty("key", c.server.issueKey(uid));
        data.addProperty("groupid", str(user, "groupid"));
        return Reply.ok("登录成功", data);
    }

    /** key (the login key) → data {jwt}. */
    static Reply key2jwt(Call c) {
        JsonObject user = c.server.keyUser(c.param("key"));
        if (user == null) return Reply.error(401, "key无效，请重新登录");
        JsonObject data = new JsonObject();
        data.addProperty("jwt", c.server.issueJwt(str(user, "uid"), null));
        return Reply.ok("成功", data);
    }

    /** header authorization, crid → data {jwt (bound to the school), roomInfo}. */
    static Reply selectClassroom(Call c) {
        JsonObject user = c.requireUser();
        String crid = c.param("crid");
        JsonObject school = c.server.find("schools", "crid", crid);
        if (school == null) return Reply.error(400, "crid无效: " + crid);
        String uid = str(user, "uid");
        boolean member = false;
        if (school.has("members")) {
            for (JsonElement m : school.getAsJsonArray("members")) member |= m.getAsString().equals(uid);
        }
        if (!member) return Reply.error(403, "用户不属于该crid对应的网校");
        JsonObject room = new JsonObject();
        for (String f : new String[] {"crid", "crname", "domain", "enddate", "isschool", "property", "uid"}) {
            room.addProperty(f, str(school, f));
        }
        JsonObject data = new JsonObject();
        data.addProperty("jwt", c.server.issueJwt(uid, crid));
        data.add("roomInfo", room);
        return Reply.ok("成功", data);
    }

    /** openid, type → {"status":2} when no user is bound to it, else {"status":0, "k", "groupid"}. */
    static Reply otherLogin(Call c) {
        String openid = c.param("openid"), type = c.param("type");
        JsonObject result = new JsonObject();
        if (openid != null && c.server.data().has("users")) {
            for (JsonElement u : c.server.data().getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (!user.has("bindings")) continue;
                for (JsonElement b : user.getAsJsonArray("bindings")) {
                    JsonObject bind = b.getAsJsonObject();
                    if (openid.equals(str(bind, "openid")) && (type == null || type.equals(str(bind, "type")))) {
                        result.addProperty("status", 0);
                        result.addProperty("k", c.server.issueKey(str(user, "uid")));
                        result.addProperty("groupid", str(user, "groupid"));
                        return Reply.json(result);
                    }
                }
            }
        }
        result.addProperty("status", 2);
        return Reply.json(result);
    }
}
