package com.privomex.android.bean;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Answer of Favorite/course: one page (20 rows) of the user's favourite courses, and how many there
 * are in all.
 */
public class CollectEntity {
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
        /**
         * Number of favourites, as text.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One favourite course. dateline is when it was added (seconds, as text); islive is "1" for a
         * live course; cwurl is the courseware file name, whose extension gives its type.
         */
        public static class ListBean implements Comparable<ListBean> {
            private String cwid;
            private String title;
            private String summary;
            private String logo;
            private String cwurl;
            private String islive;
            private String dateline;

            public String getCwid() {
                return cwid;
            }

            public String getTitle() {
                return title;
            }

            public String getSummary() {
                return summary;
            }

            public String getLogo() {
                return logo;
            }

            public String getCwurl() {
                return cwurl;
            }

            public String getIslive() {
                return islive;
            }

            public String getDateline() {
                return dateline;
            }

            // newest first
            @Override
            public int compareTo(@NonNull ListBean o) {
                return Long.compare(Long.parseLong(o.getDateline()), Long.parseLong(this.dateline));
            }
        }
    }
}
