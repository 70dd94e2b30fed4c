/*
 * Holds one folder record as twenty-nine String fields with a getter and setter for each, and
 * implements Serializable so instances can be written with Java object serialization. No method
 * validates, converts or derives anything, and each getter returns exactly what the matching
 * setter last stored, or null.
 */
package com.privomex.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding,
 * removing or renaming a field changes it, and streams written with the earlier structure then
 * fail to deserialize with InvalidClassException.
 */
public class Folder implements Serializable {
    /**
     * All fields are Strings, including folderlevel, viewnum, fprice, credit, credittime,
     * displayorder and coursewarenum. Any numeric reading of them needs parsing by the caller, who
     * must also handle null.
     */
    private String folderid;
    private String uid;
    private String foldername;
    private String folderlevel;
    private String summary;
    private String img;
    private String speaker;
    private String viewnum;
    private String detail;
    private String fprice;
    private String introduce;
    private String coursewarelogo;
    private String credit;
    private String power;
    private String district;
    private String grade;
    private String playmode;
    private String showmode;
    private String creditmode;
    private String credittime;
    private String creditrule;
    /**
     * coursewarenum is a plain stored value; nothing here counts or updates it.
     */
    private String coursewarenum;
    /**
     * folderpath, upid and folderlevel are independent fields. Nothing here keeps them consistent
     * with one another, so setting one leaves the other two unchanged.
     */
    private String folderpath;
    private String upid;
    private String displayorder;
    private String isschoolfree;
    /**
     * isremind, remindmsg and remindtime are three separate values; setting isremind neither fills
     * nor clears the other two.
     */
    private String isremind;
    private String remindmsg;
    private String remindtime;

    /**
     * Accessors are ordered alphabetically by field name rather than in declaration order, so a
     * field's getter and setter may sit far from its declaration.
     */
    public String getCoursewarelogo() {
        return coursewarelogo;
    }

    /**
     * Like every setter in this class, it stores the given reference unchanged and accepts null.
     */
    public void setCoursewarelogo(String coursewarelogo) {
        this.coursewarelogo = coursewarelogo;
    }

    public String getCoursewarenum() {
        return coursewarenum;
    }

    public void setCoursewarenum(String coursewarenum) {
        this.coursewarenum = coursewarenum;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCreditmode() {
        return creditmode;
    }

    public void setCreditmode(String creditmode) {
        this.creditmode = creditmode;
    }

    public String getCreditrule() {
        return creditrule;
    }

    public void setCreditrule(String creditrule) {
        this.creditrule = creditrule;
    }

    public String getCredittime() {
        return credittime;
    }

    public void setCredittime(String credittime) {
        this.credittime = credittime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getFolderlevel() {
        return folderlevel;
    }

    public void setFolderlevel(String folderlevel) {
        this.folderlevel = folderlevel;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public String getFprice() {
        return fprice;
    }

    public void setFprice(String fprice) {
        this.fprice = fprice;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public String getIsschoolfree() {
        return isschoolfree;
    }

    public void setIsschoolfree(String isschoolfree) {
        this.isschoolfree = isschoolfree;
    }

    public String getPlaymode() {
        return playmode;
    }

    public void setPlaymode(String playmode) {
        this.playmode = playmode;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRemindmsg() {
        return remindmsg;
    }

    public void setRemindmsg(String remindmsg) {
        this.remindmsg = remindmsg;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    public String getShowmode() {
        return showmode;
    }

    public void setShowmode(String showmode) {
        this.showmode = showmode;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    /**
     * Last accessor pair; every one of the twenty-nine fields has exactly one getter and one
     * setter, all following the get/set name pattern.
     */
    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }
}
