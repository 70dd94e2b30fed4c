/*
 * Holds a set_notice message that carries the new notice text.
 */
package com.privomex.android.bean;

/**
 * 描述 公告更新 (set_notice)
 */
public class ChartSetNoticesEntity {

    private String type;
    private String notice;

    public String getNotice() {
        return notice;
    }
}
