package com.privomex.android.bean;

import java.io.Serializable;

/**
 * The signed-in user as /info answers: name, mobile, portrait URL and sex ("男" or "女").
 * Serializable, because it is handed on as an intent extra.
 */
public class UserInfoBean implements Serializable {
    private String name;
    private String mobile;
    private String face;
    private String sex;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFace() {
        return face;
    }

    public String getSex() {
        return sex;
    }
}
