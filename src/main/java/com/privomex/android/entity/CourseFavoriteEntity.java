package com.privomex.android.entity;

/**
 * Answer of Favorite/addcourse and Favorite/deletecourse: the status and its text.
 */
public class CourseFavoriteEntity {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
