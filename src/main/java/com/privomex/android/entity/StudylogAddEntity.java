package com.privomex.android.entity;

/**
 * Answer of Studylog/add: the id of the study log written, to send with the next report.
 */
public class StudylogAddEntity {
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
        private int logid;

        public int getLogid() {
            return logid;
        }
    }
}
