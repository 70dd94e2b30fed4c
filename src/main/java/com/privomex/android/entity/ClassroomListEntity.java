/*
 * Maps the Classroom/list answer; data holds one DataBean per school, with its crid, name, logo,
 * HTML summary and template.
 */
package com.privomex.android.entity;

import java.util.List;

/**
 * Answer of Classroom/list: the schools the signed-in user belongs to.
 */
public class ClassroomListEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every field is kept as text, so ids hold whatever form the server sends them in.
         */
        private String crid;
        private String crname;
        // Logo URL.
        private String cface;
        // HTML text.
        private String summary;
        private String template;

        public String getCrid() {
            return crid;
        }

        public String getCrname() {
            return crname;
        }

        public String getCface() {
            return cface;
        }

        public String getSummary() {
            return summary;
        }

        public String getTemplate() {
            return template;
        }
    }
}
