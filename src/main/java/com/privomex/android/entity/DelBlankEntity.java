/*
 * Maps the del_black_list message that lifts a user's mute; only the nested user, and that user's
 * uid, are read out.
 */
package com.privomex.android.entity;

/**
 * 描述 取消禁言屏蔽发言 (del_black_list)
 */
public class DelBlankEntity {

    private String type;
    private String uid;
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private boolean assistant;
        private String avatar;
        private String groupid;
        private String realname;
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
