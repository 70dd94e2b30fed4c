/*
 * Holds one live session record as string fields, each with one plain getter and setter and no
 * checks, conversion or derived values. Flags, prices, counts and times are all kept as text, so
 * any caller that compares or computes with them must parse them itself. Nothing links related
 * fields, so setting one never changes another. The class does not implement Serializable, so Java
 * serialization of it throws NotSerializableException.
 */
package com.privomex.android.bean;

/**
 * No field has an initializer, so every getter returns null until its setter runs. There is only
 * the implicit no-argument constructor, and no equals, hashCode or toString.
 */
public class LivePushBean {

    //直播能否回放
    private String apppreview;
    //直播是否收费
    private String isfree;
    //	直播结束时间
    private String endat;
    //**服务端是否支持群组功能
    private String open_chatroom;
    /**
     * Like the other is-prefixed fields, this stays a string with no boolean conversion, so a
     * caller must match the exact text it was given.
     */
    private String isremind;
    private String message;
    //直播的状态
    private String status;
    private String remindmsg;
    private String cday;
    private String thumb;
    private String uid;
    private String cdisplayorder;
    private String summary;
    //直播老师头像
    private String face;
    //直播的ID
    private String liveid;
    //	老师的性别
    private String sex;
    //创建开始时间
    private String dateline;
    private String remindtime;
    private String cmonth;
    private String username;
    private String sid;
    private String ispreview;
    /**
     * Held as a String like every field here, so any arithmetic first needs parsing by the caller,
     * which throws NumberFormatException on malformed text.
     */
    private String fprice;
    //课件名
    private String cwname;
    private String viewnum;
    private String comfee;
    //课件ID
    private String cwid;
    private String tag;
    private String cwurl;
    private String crid;
    private String checksum;
    private String submitat;
    private String isschoolfree;
    private String sourceid;
    private String fsummary;
    private String roomfee;
    /**
     * This is separate from dateline, and setting one leaves the other unchanged.
     */
    private String truedateline;
    private String cprice;
    //课件来源
    private String cwsource;
    private String cwlength;
    private String folderid;
    private String assistantid;
    private String zannum;
    private String cwpay;
    //课程类型名
    private String foldername;
    //直播是否支持RTMP
    private String isrtmp;
    //直播标题
    private String title;
    //直播是否开始了
    private String islive;
    /**
     * Nothing keeps this flag consistent with m3u8url, and either may be set without the other.
     */
    private String ism3u8;
    private String m3u8url;

    /**
     * The accessors are listed alphabetically by field name, not in declaration order, so a new
     * field's pair belongs at its alphabetical place.
     */
    public String getApppreview() {
        return apppreview;
    }

    /**
     * Setters store the given reference as is, without trimming or null checks, so passing null
     * clears the value.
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

    /**
     * The cwsize field is declared after all the accessors, which Java allows because fields can
     * be used inside methods before their textual declaration.
     */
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

    /**
     * The time is returned in whatever text format it was stored in, and no parsing or time zone
     * handling happens here.
     */
    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    /**
     * Comparing this with dateline or truedateline needs both parsed in the same format by the
     * caller.
     */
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

    /**
     * This returns the stored text only; it is not worked out from status, endat or the other time
     * fields.
     */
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

    /**
     * The logo field is also declared at the end of the class, below its accessors.
     */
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The underscore in the field name carries into this getter and the setter below, so renaming
     * the field means renaming all three together.
     */
    public String getOpen_chatroom() {
        return open_chatroom;
    }

    public void setOpen_chatroom(String open_chatroom) {
        this.open_chatroom = open_chatroom;
    }

    /**
     * The realname field is declared at the end of the class, like cwsize and logo.
     */
    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    /**
     * The status field is independent of islive, and neither is checked against the other.
     */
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

    /**
     * This count is text, so incrementing it means parsing, adding and calling the setter with the
     * new string.
     */
    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    /**
     * This count is held as a string too, the same way as viewnum.
     */
    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    //课件的大小
    private String cwsize;
    //课程logo
    private String logo;
    //真实姓名
    private String realname;


}
