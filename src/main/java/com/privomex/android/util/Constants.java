/*
 * Holds the app's fixed web addresses as string constants, read directly by other classes with no
 * instances or state. Page addresses prefixed CONSTAT_ are either complete or carry %s
 * placeholders for String.format. Most URL_ constants are API endpoints formed by appending a path
 * to SERVER. Every field is a static final String built only from literals, so the compiler treats
 * each one as a constant and copies its value into the classes that use it. Editing a value here
 * therefore takes effect in a caller only once that caller is recompiled too.
 */
package com.privomex.android.util;

/**
 * Description: 配置相关-地址
 * <p/>
 */

@SuppressWarnings("ALL")
public class Constants {

    public static final String CONSTAT_HOMEWORK_HEADER = "http://wap.eduportal.example/myroom/examnew";
    /**
     * Template with a single %s, filled by String.format with an icon name to give the address of
     * a PNG on the asset host. The asset host is the second cookie domain handled by CookUtil and
     * CookX5Util.
     */
    public static final String CONSTAT_MIAN_WEB_ICON = "http://static.eduassets.example/web/tpl/2016/images/titleico/myroom/90/%s.png";
    public static final String CONSTAT_MAIN_WEB = "http://wap.eduportal.example/myroom/college.html";
    public static final String CONSTAT_PROFILE_RANK = "http://wap.eduportal.example/profile/rank.html";// 积分排行
    /**
     * Takes one format argument: String.format(CONSTAT_EXAMNEW, "123") gives an address whose
     * query ends in cwid=123.html.
     */
    public static final String CONSTAT_EXAMNEW = "http://wap.eduportal.example/myroom/examnew.html?cwid=%s.html";
    public static final String CONSTAT_SUMMARY = "http://wap.eduportal.example/app/course/detail/%s.html";
    public static final String CONSTAT_SEARCH = "http://xiaoxue.eduportal.example/college/survey/surveylist.html";
    /**
     * The target address is concatenated directly after url=, so the whole target becomes the
     * value of that query parameter.
     */
    public static final String CONSTAT_REDIRECT_HEADER = "http://api.eduportal.example/Redirect/go?url=";// 重定向跳转路径

    public static final String CONSTAT_XUANKE_WEB = "http://wap.eduportal.example/college/xuanke.html";

    public static final String CONSTAT_ASKNEW = "http://wap.eduportal.example/myroom/asknew.html?cwid=%s.html";
    /**
     * Ends at type=, so the type value is concatenated onto it, unlike CONSTAT_ASKNEW above, which
     * is filled with String.format.
     */
    public static final String CONSTAT_ASKNEW_HEADER = "http://wap.eduportal.example/myroom/asknew.html?type=";
    /**
     * Needs two format arguments in order, cwid then folderid; String.format with fewer arguments
     * throws MissingFormatArgumentException.
     */
    public static final String CONSTAT_ASKNEW_ADD = "http://wap.eduportal.example/myroom/asknew/add.html?cwid=%s&folderid=%s.html";

    // 线上api地址
    public static final String SERVER = "http://api.eduportal.example/";
    // passport系统
    public static final String URL_PASSPORT_KEY2JWT = SERVER + "Passport/key2jwt";
    /**
     * Endpoints in this block join SERVER, which ends in a slash, to a controller/action path, so
     * changing SERVER moves all of them together.
     */
    public static final String URL_PASSPORT_APP_HOME = SERVER + "App/index";
    public static final String URL_PASSPORT_LOGIN = SERVER + "Passport/login";
    public static final String URL_PASSPORT_FAVORITE_COURSE = SERVER + "Favorite/course";
    public static final String URL_PASSPORT_FAVORITE_ADDCOURSE = SERVER + "Favorite/addcourse";
    public static final String URL_PASSPORT_FAVORITE_DELETECOURSE = SERVER + "Favorite/deletecourse";
    public static final String URL_PASSPORT_STUDYLOG_ADD = SERVER + "Studylog/add";
    public static final String URL_PASSPORT_USER_PASSWORD = SERVER + "User/password";
    public static final String URL_PASSPORT_USER_INFO = SERVER + "User/info";
    public static final String URL_PASSPORT_USER_UPDATE = SERVER + "User/update";
    public static final String URL_PASSPORT_USER_AVATAR = SERVER + "User/avatar";
    public static final String URL_PASSPORT_CLASSROOM_ALL = SERVER + "Classroom/all";
    public static final String URL_PASSPORT_CLASSROOM_LIST = SERVER + "Classroom/list";
    public static final String URL_PASSPORT_CLASSROOM_SELECT = SERVER + "Classroom/select";
    public static final String URL_PASSPORT_COURSE_ATTEND = SERVER + "/Course/attend";
    public static final String URL_PASSPORT_COURSE_LIST = SERVER + "Course/list";
    public static final String URL_PASSPORT_COURSE_DETAIL = SERVER + "Course/detail";
    public static final String URL_PASSPORT_FOLDER_LIST = SERVER + "Folder/list";
    public static final String URL_PASSPORT_FEEDBACK_ADD = SERVER + "Feedback/add";
    public static final String URL_PASSPORT_SAFETY_CAPTCHA = SERVER + "Safety/captcha";
    public static final String URL_PASSPORT_SAFETY_MOBILE = SERVER + "Safety/mobile";
    public static final String URL_PASSPORT_SAFETY_MAIL = SERVER + "Safety/mail";

    /**
     * Image uploads go to a separate upload host, so this address is complete on its own and is
     * not built from SERVER.
     */
    public static final String URL_PASSPORT_UPLOAD_IMAGE = "http://up.eduportal.example/uploadimage.html";

    /*公共部分*/
    public static final String URL_PASSPORT_FOLDER_PERMISSION = SERVER + "Folder/permission";
    public static final String URL_PASSPORT_NOTICE = SERVER + "Notice/detail";
    public static final String URL_PASSPORT_NOTICE_LIST = SERVER + "Notice/list";
    public static final String URL_PASSPORT_NOTICE_VIEW = SERVER + "Notice/view";

    /*附件*/
    public static final String URL_ATTACHMENT_LIST = SERVER + "/Attachment/list";

    public static final String URL_HOMEWORK_LIST = SERVER + "/Examv2/eids";

    //推荐目录
    public static final String URL_PASSPORT_FOLDER_HOT = SERVER + "Folder/hot";

    // 服务方法测试接口
    public static final String URL_NOHTTP_METHOD = SERVER + "method";
    /**
     * These endpoints carry the NoHttp prefix, named for the request library whose NetUtils
     * CookUtil imports; like the API endpoints above they are built from SERVER.
     */
    public static final String URL_NOHTTP_JSONARRAY = SERVER + "jsonArray";
    public static final String URL_NOHTTP_UPLOAD = SERVER + "upload";
    public static final String URL_NOHTTP_POSTBODY = SERVER + "postBody";
    public static final String URL_NOHTTP_IMAGE = SERVER + "image";
    public static final String URL_NOHTTP_CACHE_STRING = SERVER + "cache";
    public static final String URL_NOHTTP_CACHE_IMAGE = SERVER + "imageCache";

    /**
     * A complete external address not built from SERVER, so it stays the same if SERVER changes.
     */
    public static final String URL_NOHTTP_REDIRECT_BAIDU = "http://www.baidu.com";
}
