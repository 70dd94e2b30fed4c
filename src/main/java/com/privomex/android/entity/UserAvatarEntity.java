package com.privomex.android.entity;

/**
 * Answer of User/avatar: the URL of the uploaded face.
 */
public class UserAvatarEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String face;

        public String getFace() {
            return face;
        }
    }
}
