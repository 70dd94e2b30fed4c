/*
 * Holds the addresses and descriptive text for playing one course item as string fields with plain
 * getters and setters. It implements Serializable, and since every field is a String, the whole
 * object can go through Java serialization. The toString method prints all twelve fields in
 * declaration order.
 */
package com.privomex.android.bean;

import java.io.Serializable;

/**
 * 描述：课程回放列表的信息封装、推流地址的获取
 */

public class PlayCourseInfoBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
     * removing a field changes that value, and older serialized instances then fail to load with
     * InvalidClassException.
     */
    private String curl;
    private String islive;
    private String purl;
    private String rurl;
    private String thumb;
    private String livekey;
    //课件的地址
    private String cwurl;
    //课件的唯一id
    private String cwid;
    //课件的来源
    private String cwsource;
    private String endat;
    private String submitat;
    private String title;

    public String getEndat() {
        return endat;
    }

    /**
     * Like every setter here, this stores the reference without checks, and a null simply leaves
     * the field unset.
     */
    public void setEndat(String endat) {
        this.endat = endat;
    }

    public String getSubmitat() {
        return submitat;
    }

    public void setSubmitat(String submitat) {
        this.submitat = submitat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getCwsource() {
        return cwsource;
    }

    public void setCwsource(String cwsource) {
        this.cwsource = cwsource;
    }

    public String getCwurl() {
        return cwurl;
    }

    public void setCwurl(String cwurl) {
        this.cwurl = cwurl;
    }

    public String getLivekey() {
        return livekey;
    }

    public void setLivekey(String livekey) {
        this.livekey = livekey;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null inside quotes, so a title never set shows as
        // title='null', the same as a title holding that literal string.
        return "PlayCourseInfoBean{" +
                "curl='" + curl + '\'' +
                ", islive='" + islive + '\'' +
                ", purl='" + purl + '\'' +
                ", rurl='" + rurl + '\'' +
                ", thumb='" + thumb + '\'' +
                ", livekey='" + livekey + '\'' +
                ", cwurl='" + cwurl + '\'' +
                ", cwid='" + cwid + '\'' +
                ", cwsource='" + cwsource + '\'' +
                ", endat='" + endat + '\'' +
                ", submitat='" + submitat + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
