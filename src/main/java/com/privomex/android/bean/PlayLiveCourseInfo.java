/*
 * Holds a live session's start, end and current system times with related addresses, all as
 * strings kept through plain accessors and never parsed or checked.
 */
package com.privomex.android.bean;

public class PlayLiveCourseInfo {

    //直播的开始时间
    private String starttime;
    //直播的播放地址
    private String docplay;
    //直播的结束时间
    private String endtime;
    //当前系统时间
    private String systime;
    private String docpub;
    private String camplay;
    private String im;

    public String getDocpub() {
        return docpub;
    }

    public void setDocpub(String docpub) {
        this.docpub = docpub;
    }

    public String getCamplay() {
        return camplay;
    }

    public void setCamplay(String camplay) {
        this.camplay = camplay;
    }

    public String getDocplay() {
        return docplay;
    }

    public void setDocplay(String docplay) {
        this.docplay = docplay;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * The systime field is stored apart from starttime and endtime, so deciding whether a session
     * is running means the caller must parse all three the same way.
     */
    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }
}
