package com.privomex.android.bean;

import java.io.Serializable;

/**
 * One of the teacher's course folders, as /teacher/course/folder lists it under its group: the
 * folder's id, name, cover and number of coursewares, and the name of the group (pname).
 * Serializable, because a group's list travels to MoreCourseActivity as an extra.
 */
public class CourseBean implements Serializable {
    private String folderid;
    private String foldername;
    private String img;
    private String coursewarenum;
    private String pname;

    public String getFolderid() {
        return folderid;
    }

    public String getFoldername() {
        return foldername;
    }

    public String getImg() {
        return img;
    }

    public String getCoursewarenum() {
        return coursewarenum;
    }

    public String getPname() {
        return pname;
    }
}
