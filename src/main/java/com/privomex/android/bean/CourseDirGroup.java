package com.privomex.android.bean;

import java.util.List;

/**
 * The answer of teacher/section: code 0 with the folder's chapters in order, code 1 when the
 * login is no longer valid.
 */
public class CourseDirGroup {
    private int code;
    private List<CourseDirBean> data;

    public int getCode() {
        return code;
    }

    public List<CourseDirBean> getData() {
        return data;
    }
}
