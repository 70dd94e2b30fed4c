/*
 * Maps the Passport/key2jwt answer; its data object carries a single jwt string.
 */
package com.privomex.android.entity;

/**
 * Answer of Passport/key2jwt.
 */
public class Key2jwtEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String jwt;

        public String getJwt() {
            return jwt;
        }
    }
}
