package com.privomex.android.bean;

/**
 * One chapter (section) of a folder: its id and its name.
 */
public class CourseDirBean {
    private String sid;
    private String sname;

    public CourseDirBean() {
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
