package com.privomex.android.entity;

import java.util.ArrayList;

/**
 * Answer of Course/list: one page (20 rows) of a folder's courses, and how many there are in all.
 */
public class CourseListEntity {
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
         * Number of courses in the folder, as text.
         */
        private String total;
        private ArrayList<ListBean> list;

        public String getTotal() {
            return total;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        /**
         * One course. sname is the name of its section (empty when it has none); cwurl is the
         * courseware file name, whose extension gives its type.
         */
        public static class ListBean {
            private String cwid;
            private String sname;
            private String title;
            private String summary;
            private String logo;
            private String cwurl;

            public String getCwid() {
                return cwid;
            }

            public String getSname() {
                return sname;
            }

            public void setSname(String sname) {
                this.sname = sname;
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
        }
    }
}
