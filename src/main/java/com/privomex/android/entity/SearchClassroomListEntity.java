package com.privomex.android.entity;

import java.util.List;

/**
 * Answer of Classroom/all: the schools whose name matches the search word.
 */
public class SearchClassroomListEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        // The school's crid.
        private String rid;
        private String rname;
        // Logo URL.
        private String face;
        // HTML text.
        private String summary;

        public String getRid() {
            return rid;
        }

        public String getRname() {
            return rname;
        }

        public String getFace() {
            return face;
        }

        public String getSummary() {
            return summary;
        }
    }
}
