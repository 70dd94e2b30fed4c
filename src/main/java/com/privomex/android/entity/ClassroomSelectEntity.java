/*
 * Maps the Classroom/select answer. data carries the JWT for the chosen school and a roomInfo
 * block with the school's id, name, domain, end date and further fields.
 */
package com.privomex.android.entity;

/**
 * Answer of Classroom/select: the school's JWT and its details.
 */
public class ClassroomSelectEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String jwt;
        private RoomInfoBean roomInfo;

        public String getJwt() {
            return jwt;
        }

        public RoomInfoBean getRoomInfo() {
            return roomInfo;
        }
    }

    public static class RoomInfoBean {
        private String crid;
        private String crname;
        private String domain;
        // Epoch seconds.
        private String enddate;
        private String isschool;
        private String property;
        private String uid;

        public String getCrid() {
            return crid;
        }

        public String getCrname() {
            return crname;
        }

        public String getDomain() {
            return domain;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getIsschool() {
            return isschool;
        }

        public String getProperty() {
            return property;
        }

        public String getUid() {
            return uid;
        }
    }
}
