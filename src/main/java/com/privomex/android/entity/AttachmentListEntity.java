/*
 * Maps the Attachment/list answer of a live classroom: a list of files, each with its title, file
 * suffix, size and download URL.
 */
package com.privomex.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述 直播课堂附件列表 (Attachment/list)
 */
public class AttachmentListEntity implements Serializable {

    private int ret;
    private String msg;
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String attid;
        private String title;
        private String suffix;
        /**
         * A long, so a size past the int range still fits.
         */
        private long size;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getSuffix() {
            return suffix;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
