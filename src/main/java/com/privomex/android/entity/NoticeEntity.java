package com.privomex.android.entity;

/**
 * Answer of Notice/detail: one notice, in the shape of a row of the notice list, so the notice
 * screen takes it under the same key.
 */
public class NoticeEntity {
    private NoticeListEntity.DataBean.ListBean data;

    public NoticeListEntity.DataBean.ListBean getData() {
        return data;
    }
}
