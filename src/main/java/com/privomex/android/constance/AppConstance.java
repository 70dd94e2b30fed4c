package com.privomex.android.constance;

/**
 * App-wide keys of the stored preferences, actions and fixed values.
 */
public class AppConstance {
    public static final String JWT = "jwt";
    public static final String KEY = "key";
    public static final String UID = "uid";
    public static final String GROUPID = "groupid";
    public static final String DO_MAIN = "domain";
    // Read under the literal "rname" by the course and charge screens.
    public static final String SCHOOL_NAME = "rname";
    public static final String USER_NAME = "username";
    public static final String USER_PSW = "password";
    public static final String SPNAME_LOGIN_INFO = "login_info";
    public static final String CRID = "10001";
    public static final String WEB_LEARNNING = "http://wap.eduportal.example/myroom/mycourse.html";
    public static final String NO_SUPPORT_SWF = "NO_SUPPORT_SWF";
    public static final String UPLOAD_FILE_FAILD = "UPLOAD_FILE_FAILD";
}
