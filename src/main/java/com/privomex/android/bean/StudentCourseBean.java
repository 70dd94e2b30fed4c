package com.privomex.android.bean;

/**
 * One of the student's course folders on the home page: the folder's id (fid), its name and its
 * cover image (face). A fid of "0" stands for no folder and is left out of the list.
 */
public class StudentCourseBean {
    private String fid;
    private String name;
    private String face;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }
}
