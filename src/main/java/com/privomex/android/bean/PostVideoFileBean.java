package com.privomex.android.bean;

/**
 * The uploaded video as the upload server knows it (sid, title, size in bytes, checksum), sent
 * along when a course is published.
 */
public class PostVideoFileBean {
    private String sid;
    private String title;
    private String size;
    private String checksum;

    public PostVideoFileBean() {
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
