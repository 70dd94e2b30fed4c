/*
 * Holds one course record as fifty-four String fields, each with a plain getter and setter, and
 * has no logic of its own. It implements Serializable, so instances can be written and read with
 * Java object serialization. Each getter returns exactly the reference its setter last stored, or
 * null if it was never set. Nothing here validates, converts or derives a value.
 */
package com.privomex.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding,
 * removing or renaming a field changes that value, and a stream written with the earlier structure
 * then fails to deserialize with InvalidClassException.
 */
public class EditCourseData implements Serializable {
    /**
     * Every field is a String, including zannum, viewnum, cprice, fprice, islive, ism3u8, dateline
     * and cwlength. Any numeric or yes/no reading of them is left to the caller, who must also
     * handle null and text that does not parse.
     */
    private String status;
    private String message;
    private String crid;
    private String uid;
    private String username;
    private String title;
    private String summary;
    private String tag;
    private String sourceid;
    private String logo;
    private String flogo;
    private String cwpay;
    private String islive;
    private String face;
    private String zannum;
    private String viewnum;
    private String checksum;
    private String dateline;
    private String cwsource;
    private String submitat;
    private String roomfee;
    /**
     * isschoolfree, isremind, remindmsg and remindtime also appear on Folder under the same names,
     * but the two classes share no type or copying code, so values must be moved field by field.
     */
    private String isschoolfree;
    private String liveid;
    private String comfee;
    private String cprice;
    private String cwsize;
    private String cwurl;
    private String ism3u8;
    private String ispreview;
    private String folderid;
    private String sex;
    private String truedateline;
    private String thumb;
    private String assistantid;
    private String cmonth;
    private String cday;
    /**
     * endat, submitat, truedateline, cmonth and cday are stored separately and nothing here
     * derives one from another, so changing one leaves the others as they were.
     */
    private String endat;
    private String foldername;
    private String realname;
    private String sid;
    private String open_chatroom;
    private String cwname;
    private String fprice;
    private String isrtmp;
    private String cwid;
    private String cwlength;
    private String fsummary;
    private String cdisplayorder;
    /**
     * m3u8url is a separate field from cwurl and from the ism3u8 flag, and none of the three is
     * set from the others.
     */
    private String m3u8url;
    private String apppreview;
    private String isfree;
    private String isremind;

    /**
     * Accessors are ordered alphabetically by field name, not in declaration order. This makes a
     * getter easy to find, but a field's accessors can sit far from its declaration.
     */
    public String getApppreview() {
        return apppreview;
    }

    /**
     * Like every setter in this class, it stores the reference as given, accepts null and does no
     * trimming or format checking.
     */
    public void setApppreview(String apppreview) {
        this.apppreview = apppreview;
    }

    public String getAssistantid() {
        return assistantid;
    }

    public void setAssistantid(String assistantid) {
        this.assistantid = assistantid;
    }

    public String getCday() {
        return cday;
    }

    public void setCday(String cday) {
        this.cday = cday;
    }

    public String getCdisplayorder() {
        return cdisplayorder;
    }

    public void setCdisplayorder(String cdisplayorder) {
        this.cdisplayorder = cdisplayorder;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getCmonth() {
        return cmonth;
    }

    public void setCmonth(String cmonth) {
        this.cmonth = cmonth;
    }

    public String getComfee() {
        return comfee;
    }

    public void setComfee(String comfee) {
        this.comfee = comfee;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getCwlength() {
        return cwlength;
    }

    public void setCwlength(String cwlength) {
        this.cwlength = cwlength;
    }

    public String getCwname() {
        return cwname;
    }

    public void setCwname(String cwname) {
        this.cwname = cwname;
    }

    public String getCwpay() {
        return cwpay;
    }

    public void setCwpay(String cwpay) {
        this.cwpay = cwpay;
    }

    public String getCwsize() {
        return cwsize;
    }

    public void setCwsize(String cwsize) {
        this.cwsize = cwsize;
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

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getEndat() {
        return endat;
    }

    public void setEndat(String endat) {
        this.endat = endat;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFlogo() {
        return flogo;
    }

    public void setFlogo(String flogo) {
        this.flogo = flogo;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFprice() {
        return fprice;
    }

    public void setFprice(String fprice) {
        this.fprice = fprice;
    }

    public String getFsummary() {
        return fsummary;
    }

    public void setFsummary(String fsummary) {
        this.fsummary = fsummary;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getIsm3u8() {
        return ism3u8;
    }

    public void setIsm3u8(String ism3u8) {
        this.ism3u8 = ism3u8;
    }

    public String getIspreview() {
        return ispreview;
    }

    public void setIspreview(String ispreview) {
        this.ispreview = ispreview;
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public String getIsrtmp() {
        return isrtmp;
    }

    public void setIsrtmp(String isrtmp) {
        this.isrtmp = isrtmp;
    }

    public String getIsschoolfree() {
        return isschoolfree;
    }

    public void setIsschoolfree(String isschoolfree) {
        this.isschoolfree = isschoolfree;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getM3u8url() {
        return m3u8url;
    }

    public void setM3u8url(String m3u8url) {
        this.m3u8url = m3u8url;
    }

    /**
     * status and message are stored in the same instance as the course fields; no method here
     * reads either one or depends on their values.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpen_chatroom() {
        return open_chatroom;
    }

    public void setOpen_chatroom(String open_chatroom) {
        this.open_chatroom = open_chatroom;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Reads one of the two fields declared at the very bottom of the class, below all accessors.
     */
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

    public String getRoomfee() {
        return roomfee;
    }

    public void setRoomfee(String roomfee) {
        this.roomfee = roomfee;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmitat() {
        return submitat;
    }

    public void setSubmitat(String submitat) {
        this.submitat = submitat;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTruedateline() {
        return truedateline;
    }

    public void setTruedateline(String truedateline) {
        this.truedateline = truedateline;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    /**
     * Where a field is declared makes no difference in Java: both fields are still serialized like
     * the ones above, and their accessors work the same way.
     */
    private String remindmsg;
    private String remindtime;

}
