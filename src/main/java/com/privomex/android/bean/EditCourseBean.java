package com.privomex.android.bean;

/**
 * The answer of teacher/course/detail: code 0 with the course to edit in data.
 */
public class EditCourseBean {
    private int code;
    private EditCourseData data;

    public int getCode() {
        return code;
    }

    public EditCourseData getData() {
        return data;
    }
}
