/*
 * Collects one large set of values: top-level ids and flags, an online count, a CourseBean, a
 * RoomConfigBean, a UserinfoBean, a list of ClientListBean entries and three untyped Object
 * fields. Each member is plain storage behind a getter and setter, and no method computes,
 * validates or links values. Whether the top-level uid, client_id or is_black_list agree with the
 * nested ones depends only on what callers set. References start null, booleans false and
 * online_count 0. Nested beans and the list are kept by reference, never copied, so edits through
 * any holder are shared.
 */
package com.privomex.android.bean;

import java.util.ArrayList;

/**
 * Declares no constructor, so only the implicit no-argument one exists and every field is filled
 * through setters.
 */
public class ChartInitEntity {

    /**
     * Top-level fields whose names also appear in UserinfoBean and ClientListBean; this class
     * never keeps them in step.
     */
    private boolean assistant;
    private String avatar;
    private boolean cam;
    /**
     * Typed Object, so any value can be stored; callers must test its runtime type before casting,
     * and a wrong cast throws ClassCastException at the caller.
     */
    private Object camera_list;
    private String client_id;
    /**
     * Starts null; getCourse() returns null until setCourse runs, so chained reads such as
     * getCourse().getTitle() need a null check first.
     */
    private CourseBean course;
    /**
     * Text, like groupid in UserinfoBean and ClientListBean; nothing here ties these values
     * together.
     */
    private String groupid;
    /**
     * Independent of the is_black_list fields in UserinfoBean and each ClientListBean; setting one
     * leaves the others as they were.
     */
    private boolean is_black_list;
    private boolean is_checkin;
    private boolean mic;
    private String name;
    /**
     * Primitive int, so an unset count reads 0 and cannot signal absence; it is not derived from
     * client_list and may differ from its size.
     */
    private int online_count;
    private RoomConfigBean room_config;
    /**
     * Kept as raw text; nothing here parses it or checks its format.
     */
    private String time;
    /**
     * Raw text; no method here compares it against a fixed set of values.
     */
    private String type;
    private String uid;
    private UserinfoBean userinfo;
    /**
     * Declared as ArrayList rather than List, so setClient_list accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<ClientListBean> client_list;
    /**
     * Like camera_list, exam and raise_list hold whatever was last set, with no structure
     * enforced.
     */
    private Object exam;
    private Object raise_list;

    /**
     * Reader for is_checkin named after the field itself, paired with the writer setIs_checkin;
     * there is no isIs_checkin method in this class.
     */
    public boolean is_checkin() {
        return is_checkin;
    }

    public void setIs_checkin(boolean is_checkin) {
        this.is_checkin = is_checkin;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCam() {
        return cam;
    }

    public void setCam(boolean cam) {
        this.cam = cam;
    }

    /**
     * Top-level client_id, stored apart from userinfo's client_id and from each client_list
     * element's.
     */
    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    /**
     * Hands back the stored CourseBean itself, so setters called on the result change this
     * entity's course.
     */
    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public boolean isIs_black_list() {
        return is_black_list;
    }

    /**
     * Writes only the top-level flag; nested user beans keep their own value.
     */
    public void setIs_black_list(boolean is_black_list) {
        this.is_black_list = is_black_list;
    }

    public boolean isMic() {
        return mic;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    /**
     * Returns null until setRoom_config runs; a non-null result reports false for every flag not
     * explicitly set.
     */
    public RoomConfigBean getRoom_config() {
        return room_config;
    }

    public void setRoom_config(RoomConfigBean room_config) {
        this.room_config = room_config;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Top-level uid, separate from userinfo.uid and course.uid; each is set on its own and may
     * differ.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored reference or null; callers chaining into its fields must check for null
     * first.
     */
    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns the stored object with no cast or conversion, or null if nothing was set.
     */
    public Object getCamera_list() {
        return camera_list;
    }

    public void setCamera_list(Object camera_list) {
        this.camera_list = camera_list;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing elements through the result
     * changes this entity's list; null until setClient_list runs.
     */
    public ArrayList<ClientListBean> getClient_list() {
        return client_list;
    }

    /**
     * Keeps the caller's list; later changes the caller makes to it are visible through
     * getClient_list, and passing null makes the getter return null.
     */
    public void setClient_list(ArrayList<ClientListBean> client_list) {
        this.client_list = client_list;
    }

    public Object getExam() {
        return exam;
    }

    public void setExam(Object exam) {
        this.exam = exam;
    }

    /**
     * Same untyped pattern as getExam: the caller decides how to interpret the returned value.
     */
    public Object getRaise_list() {
        return raise_list;
    }

    public void setRaise_list(Object raise_list) {
        this.raise_list = raise_list;
    }

    /**
     * Every field is a String, so nothing is parsed or checked here; a caller that needs a number
     * or a boolean from any of them, such as viewnum or isfree, must convert the text and handle
     * null and text that does not parse.
     */
    public static class CourseBean {

        private String apppreview;
        private String assistantid;
        private String cdisplayorder;
        private String checksum;
        private String crid;
        /**
         * cwid, cwlength, cwname and the other cw fields are independent Strings; no getter here
         * combines them or checks them against each other.
         */
        private String cwid;
        private String cwlength;
        private String cwname;
        private String cwsize;
        private String cwsource;
        /**
         * Like m3u8url, held as plain text with no format check.
         */
        private String cwurl;
        private String dateline;
        private String endat;
        private String face;
        private String folderid;
        private String foldername;
        private String fprice;
        /**
         * Fields whose names begin with is, from isfree to isschoolfree, are Strings rather than
         * booleans, so a test on them is a text comparison; call equals on a constant rather than
         * on the field, which may be null.
         */
        private String isfree;
        private String islive;
        private String ism3u8;
        private String ispreview;
        private String isremind;
        private String isrtmp;
        private String isschoolfree;
        private String liveid;
        private String logo;
        private String m3u8url;
        private String message;
        /**
         * open_chatroom is a String like the other course fields, unlike RoomConfigBean's boolean
         * flags.
         */
        private String open_chatroom;
        /**
         * The course keeps its own realname and uid, independent of the top-level uid and of
         * UserinfoBean's fields with the same names.
         */
        private String realname;
        private String remindmsg;
        private String remindtime;
        private String sex;
        private String sid;
        private String sourceid;
        private String status;
        private String submitat;
        private String summary;
        private String tag;
        private String thumb;
        private String title;
        private String truedateline;
        private String uid;
        private String username;
        /**
         * viewnum and zannum are text, so arithmetic on them needs Integer.parseInt or similar,
         * which throws NumberFormatException on null or non-digit text.
         */
        private String viewnum;
        private String zannum;

        public String getApppreview() {
            return apppreview;
        }

        public void setApppreview(String apppreview) {
            this.apppreview = apppreview;
        }

        public String getAssistantid() {
            return assistantid;
        }

        public void setAssistantid(String assistantid) {
            this.assistantid = assistantid;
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

        /**
         * Returned as stored; isrtmp and ism3u8 are not consulted, so this getter returns the text
         * regardless of their values.
         */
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
    }

    /**
     * Holds four independent booleans; a fresh instance reports all four as false.
     */
    public static class RoomConfigBean {

        private boolean allow_raise;
        /**
         * Separate from the entity-level is_checkin field; neither updates the other.
         */
        private boolean checkin;
        private boolean gag;
        private boolean lock;

        public boolean isCheckin() {
            return checkin;
        }

        public void setCheckin(boolean checkin) {
            this.checkin = checkin;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public boolean isAllow_raise() {
            return allow_raise;
        }

        public void setAllow_raise(boolean allow_raise) {
            this.allow_raise = allow_raise;
        }

        /**
         * Read and written only through this pair; no method here ties gag to allow_raise, lock or
         * checkin.
         */
        public boolean isGag() {
            return gag;
        }

        public void setGag(boolean gag) {
            this.gag = gag;
        }
    }

    /**
     * Same thirteen fields as ClientListBean and ChartAddBlackList.UserBean, but a distinct class,
     * so an instance cannot go into client_list without copying its fields into a new
     * ClientListBean.
     */
    public static class UserinfoBean {

        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        private String login_time;
        /**
         * mic and cam sit beside open_mic and open_cam as four separate booleans; no method
         * derives one pair from the other.
         */
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        private String realname;
        private String uid;

        /**
         * Reads the same field as isIs_black_list below; both return the same value at all times,
         * and setIs_black_list changes what both report.
         */
        public boolean is_black_list() {
            return is_black_list;
        }

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isCam() {
            return cam;
        }

        public void setCam(boolean cam) {
            this.cam = cam;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        /**
         * Second reader of is_black_list, named like the matching reader in ClientListBean.
         */
        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Element type of client_list; nothing here stops two elements from holding the same uid or
     * client_id, so lookups by id must decide how to treat duplicates.
     */
    public static class ClientListBean {

        /**
         * Boolean fields start false, so a list element built without setters reports false for
         * assistant, cam, mic and raise.
         */
        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        /**
         * Per-element flag, set independently of the entity-level is_black_list and of userinfo's.
         */
        private boolean is_black_list;
        private String login_time;
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        private String realname;
        private String uid;

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isCam() {
            return cam;
        }

        public void setCam(boolean cam) {
            this.cam = cam;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }


        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        /**
         * Each element's uid is separate from the top-level uid; finding the current user in
         * client_list means comparing these values in caller code.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
