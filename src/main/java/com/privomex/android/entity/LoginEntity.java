/*
 * Maps the Passport/login answer; data carries uid, jwt, key and groupid as strings, with the same
 * names as the preference keys in AppConstance.
 */
package com.privomex.android.entity;

/**
 * Answer of Passport/login.
 */
public class LoginEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String jwt;
        private String key;
        private String groupid;

        public String getUid() {
            return uid;
        }

        public String getJwt() {
            return jwt;
        }

        public String getKey() {
            return key;
        }

        public String getGroupid() {
            return groupid;
        }
    }
}
