/*
 * Mutable holder for a third-party sign-in profile, with one getter and setter per field and no
 * checks, so any field stays null until it is set. Because it is Serializable, the whole object
 * can go into an Intent extra or a Bundle. All six fields are Strings, so serialization needs
 * nothing more.
 */
package com.privomex.android.bean;

import java.io.Serializable;

/**
 * The profile a third-party sign-in hands back: platform type, openid, union id, name, face, sex.
 */
public class ThirdPlatformCallBackBean implements Serializable {
    private String type;
    private String openid;
    private String id;
    private String nickname;
    private String face;
    private String sex;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
