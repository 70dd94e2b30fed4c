// Part of the stand-in for the app's backend API server (the real one can't be had):
// course files to download — attach.html?cwid=&k= answers the file of that course (a document, an
// audio file or an image), read from the folder "files" beside the data file. "downloadFiles" in
// data.json names the file of each course: {cwid, file}. k is the login key (the app URL-encodes it
// once more); a stale key gets a 403. The image hosts' pictures that the data and the app name (faces,
// covers, thumbnails, banner slides, module icons) are all answered with the one plain picture
// files/chatu.png.
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

final class MediaRoutes {
    private MediaRoutes() {
    }

    /** The folders of the pictures on the image hosts. */
    private static final String[] IMAGE_FOLDERS = {"face/*", "folder/*", "nav/*", "school/*", "slider/*", "thumb/*", "web/tpl/*", "site/tpl/*"};

    static void register(BackendServer s) {
        s.route("attach.html", MediaRoutes::attach);
        for (String folder : IMAGE_FOLDERS) s.route(folder, MediaRoutes::image);
    }

    /** A picture (.png, .jpg, .jpeg, .gif) under IMAGE_FOLDERS → the plain picture files/chatu.png. */
    static Reply image(Call c) throws java.io.IOException {
        if (!c.path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) return Reply.error(404, "no such image: " + c.path);
        return file("chatu.png");
    }

    static Reply attach(Call c) throws Exception {
        if (c.server.keyUser(c.param("k")) == null) return Reply.error(403, "登录已失效，请重新登录");
        Reply file = courseFile(c.server, c.param("cwid"));
        return file != null ? file : Reply.error(404, "课件文件不存在: " + c.param("cwid"));
    }

    /** The file that "downloadFiles" names for the course, or null when it has none. */
    static Reply courseFile(BackendServer server, String cwid) throws java.io.IOException {
        JsonObject entry = server.find("downloadFiles", "cwid", cwid);
        String name = entry == null ? null : str(entry, "file");
        if (name == null || !name.matches("[\\w.-]+") || name.startsWith(".")) return null;
        return file(name);
    }

    /** The file of that name in the folder "files" beside the data file, or null when there is none. */
    private static Reply file(String name) throws java.io.IOException {
        File dir = new File(new File(System.getProperty("backend.data", "stubs/backend/data.json")).getAbsoluteFile().getParentFile(), "files");
        File file = new File(dir, name);
        if (!file.isFile()) return null;
        return Reply.bytes(contentType(name), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "xls": return "application/vnd.ms-excel";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }
}
