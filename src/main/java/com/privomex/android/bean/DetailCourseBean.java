package com.privomex.android.bean;

/**
 * One course of a folder in the teacher's course list (an element of data.list[].list of
 * teacher/course/lists). islive is "1" for a live course and "0" otherwise; dateline is in seconds.
 */
public class DetailCourseBean {
    private String id;
    private String name;
    private String summary;
    private String logo;
    private String uid;
    private String sname;
    private String cwurl;
    private String cwsource;
    private String dateline;
    private String islive;
    private String ism3u8;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogo() {
        return logo;
    }

    public String getUid() {
        return uid;
    }

    public String getSname() {
        return sname;
    }

    public String getCwurl() {
        return cwurl;
    }

    public String getCwsource() {
        return cwsource;
    }

    public String getDateline() {
        return dateline;
    }

    public String getIslive() {
        return islive;
    }

    public String getIsm3u8() {
        return ism3u8;
    }
}
