package com.privomex.android.entity;

/**
 * One module of the discover grid, built from the user's modules: its title, icon class, page URL
 * and whether it is an "old" module (own page) or a "new" one (web page).
 */
public class NetModulesEntity {
    private String modulecode;
    private String nickname;
    private String classname;
    private String netUrl;
    private String type;

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NetModulesEntity{modulecode=" + modulecode + ", nickname=" + nickname + ", type=" + type
                + ", netUrl=" + netUrl + "}";
    }
}
