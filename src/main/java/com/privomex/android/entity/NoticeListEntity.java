package com.privomex.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of Notice/list: one page (20 rows) of the school's notices, newest first, and their total.
 */
public class NoticeListEntity {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total;
        private ArrayList<ListBean> list;

        public String getTotal() {
            return total;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        /**
         * One notice; message is HTML, dateline epoch seconds. Serializable, as it is handed to the
         * notice screen in a Bundle.
         */
        public static class ListBean implements Serializable {
            private String noticeid;
            private String title;
            private String message;
            private String dateline;

            public String getNoticeid() {
                return noticeid;
            }

            public String getTitle() {
                return title;
            }

            public String getMessage() {
                return message;
            }

            public String getDateline() {
                return dateline;
            }
        }
    }
}
