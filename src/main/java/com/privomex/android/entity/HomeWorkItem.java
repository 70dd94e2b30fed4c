/*
 * A plain mutable holder for one homework row, filled through the no-arg constructor and the
 * setters.
 */
package com.privomex.android.entity;

/**
 * 描述 直播课堂作业项：标题、作业 id 与完成状态（-1 未作答，0 未完成，1 已完成）
 */
public class HomeWorkItem {

    private String title;
    private int eid;
    /**
     * An unset status reads 0, the not-finished value, so an unanswered item needs -1 set
     * explicitly.
     */
    private int status;

    public HomeWorkItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
