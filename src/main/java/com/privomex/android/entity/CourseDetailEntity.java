/*
 * Holds a course-detail reply as plain Serializable beans: an outer object with an int ret, a
 * String msg and a DataBean, which in turn nests a FolderInfoBean and a LiveinfoBean. Every class
 * only stores values through getter and setter pairs, with no checks, conversion or defaults
 * beyond Java's own. Unset String and bean fields read as null, and unset int fields read as 0.
 * Every type in the tree implements Serializable, so the whole object graph can go through Java
 * serialization as one unit.
 */
package com.privomex.android.entity;

import java.io.Serializable;

/**
 * Serializable needs every non-transient field's type to be serializable too. String, int and the
 * nested beans all are, so a new field of any other type must also be Serializable or be marked
 * transient, or writing the object throws NotSerializableException.
 */
public class CourseDetailEntity implements Serializable {


    /**
     * An int, so a reply that never sets it leaves 0 rather than null, and callers cannot tell a
     * missing value from an explicit 0.
     */
    private int ret;

    /**
     * Null until setData is called; check getData() for null before reading anything inside
     * DataBean.
     */
    private DataBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static so it holds no hidden reference to an enclosing CourseDetailEntity. A
     * non-static inner class would need an outer instance to be created and would pull that
     * instance into serialization.
     */
    public static class DataBean implements Serializable {
        private String crid;
        private String cwname;
        private String cwid;
        private String type;
        private String sid;
        /**
         * folder_info has its own foldername and summary, separate from the foldername and summary
         * fields of this DataBean; setting one pair never updates the other.
         */
        private FolderInfoBean folder_info;
        private String folderid;
        private String foldername;
        private String thumb;
        /**
         * curtime, has_done and favorite are int and default to 0. Flags such as islive, isfree,
         * ism3u8 and ispreview are String, so they must be compared as text with equals and may be
         * null.
         */
        private int curtime;
        private String islive;
        private String live_type;
        private LiveinfoBean liveinfo;
        /**
         * study_count, cwlength, cwsize and dateline are also held as String. A caller that needs
         * them as numbers must parse them itself, and Integer.parseInt throws
         * NumberFormatException on null or non-numeric text.
         */
        private String study_count;
        private String ispreview;
        private String purl;
        private String uid;
        private String note;
        private String logo;
        private String summary;
        private String cwlength;
        private String endat;
        private String submitat;
        private String ism3u8;
        private String isfree;
        private String dateline;
        private String cwsize;
        private int has_done;
        private String title;
        private String sourcelink;
        private int favorite;

        private String notice;

        /**
         * This livekey is a separate field from LiveinfoBean.key; the two are not kept in step by
         * any code here.
         */
        private String livekey;

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        /**
         * Returns the stored LiveinfoBean itself, not a copy, so changes made through the returned
         * object show through this DataBean. It is null when no live info was set.
         */
        public LiveinfoBean getLiveinfo() {
            return liveinfo;
        }

        public void setLiveinfo(LiveinfoBean liveinfo) {
            this.liveinfo = liveinfo;
        }

        public String getSourcelink() {
            return sourcelink;
        }

        public void setSourcelink(String sourcelink) {
            this.sourcelink = sourcelink;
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

        public String getFolderid() {
            return folderid;
        }

        public void setFolderid(String folderid) {
            this.folderid = folderid;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * 课程介绍
         *
         * @return
         */
        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * 课程名称
         *
         * @return
         */
        public String getCwname() {
            return cwname;
        }

        public void setCwname(String cwname) {
            this.cwname = cwname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCwsize() {
            return cwsize;
        }

        public void setCwsize(String cwsize) {
            this.cwsize = cwsize;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getFoldername() {
            return foldername;
        }

        public void setFoldername(String foldername) {
            this.foldername = foldername;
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

        public String getCwlength() {
            return cwlength;
        }

        public void setCwlength(String cwlength) {
            this.cwlength = cwlength;
        }

        public String getLivekey() {
            return livekey;
        }

        public void setLivekey(String livekey) {
            this.livekey = livekey;
        }

        public String getSubmitat() {
            return submitat;
        }

        public void setSubmitat(String submitat) {
            this.submitat = submitat;
        }

        public String getEndat() {
            return endat;
        }

        public void setEndat(String endat) {
            this.endat = endat;
        }

        public String getIspreview() {
            return ispreview;
        }

        public void setIspreview(String ispreview) {
            this.ispreview = ispreview;
        }

        public String getPurl() {
            return purl;
        }

        public void setPurl(String purl) {
            this.purl = purl;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getStudy_count() {
            return study_count;
        }

        public void setStudy_count(String study_count) {
            this.study_count = study_count;
        }

        public int getHas_done() {
            return has_done;
        }

        public void setHas_done(int has_done) {
            this.has_done = has_done;
        }

        /**
         * Shares its object the same way as getLiveinfo: the returned FolderInfoBean is the field
         * itself, and it may be null.
         */
        public FolderInfoBean getFolder_info() {
            return folder_info;
        }

        public void setFolder_info(FolderInfoBean folder_info) {
            this.folder_info = folder_info;
        }

        public int getCurtime() {
            return curtime;
        }

        public void setCurtime(int curtime) {
            this.curtime = curtime;
        }

        /**
         * Static and Serializable for the same reasons as DataBean; it holds only its own
         * foldername and summary.
         */
        public static class FolderInfoBean implements Serializable {

            private String foldername;
            private String summary;

            public String getFoldername() {
                return foldername;
            }

            public void setFoldername(String foldername) {
                this.foldername = foldername;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }
        }

        /**
         * Every field here is a String, including starttime, endtime, systime, review_start and
         * review_end. This bean therefore enforces no time format or ordering, and comparing those
         * values is left to callers.
         */
        public static class LiveinfoBean implements Serializable {

            private String starttime;
            private String endtime;
            private String systime;
            private String review;
            private String key;
            private String push_url;
            private String im;
            /**
             * docplay, camplay, hlsdocplay and hlscamplay are four independent strings. Nothing
             * here chooses between them, and any of them can be null.
             */
            private String docplay;
            private String camplay;
            private String hlsdocplay;
            private String hlscamplay;
            private String title;

            /**
             * review_start and review_end sit beside review as separate values; setting one
             * changes none of the others.
             */
            private String review_start;
            private String review_end;

            public String getReview_start() {
                return review_start;
            }

            public void setReview_start(String review_start) {
                this.review_start = review_start;
            }

            public String getReview_end() {
                return review_end;
            }

            public void setReview_end(String review_end) {
                this.review_end = review_end;
            }

            public String getPush_url() {
                return push_url;
            }

            public void setPush_url(String push_url) {
                this.push_url = push_url;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }

            public String getDocplay() {
                return docplay;
            }

            public void setDocplay(String docplay) {
                this.docplay = docplay;
            }

            public String getCamplay() {
                return camplay;
            }

            public void setCamplay(String camplay) {
                this.camplay = camplay;
            }

            public String getHlsdocplay() {
                return hlsdocplay;
            }

            public void setHlsdocplay(String hlsdocplay) {
                this.hlsdocplay = hlsdocplay;
            }

            public String getHlscamplay() {
                return hlscamplay;
            }

            public void setHlscamplay(String hlscamplay) {
                this.hlscamplay = hlscamplay;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getSystime() {
                return systime;
            }

            public void setSystime(String systime) {
                this.systime = systime;
            }

            public String getIm() {
                return im;
            }

            public void setIm(String im) {
                this.im = im;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }
        }
    }
}
