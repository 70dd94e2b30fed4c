/*
 * Holds a type string and a uid at the top level, plus one nested UserBean carrying a user's
 * identity strings and flags. Every member is a private field behind a plain getter and setter,
 * with no constructor logic, validation or derived value. A new instance therefore has null
 * strings and a null user until setters run. The outer uid and UserBean's uid are separate fields,
 * and setting one never changes the other.
 */
package com.privomex.android.bean;

public class ChartAddBlackList {

    private String type;
    private String uid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored reference itself; because setUser keeps the caller's object, changes made
     * through either reference are seen by both.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Declared after its accessors, which Java allows; it starts null, so getUser() returns null
     * until setUser runs and callers must check before reading nested fields.
     */
    private UserBean user;

    /**
     * Has the same thirteen fields, names and types as ChartInitEntity.UserinfoBean and
     * ClientListBean but is a distinct static class, so moving data between them means copying
     * field by field.
     */
    public static class UserBean {

        /**
         * Boolean fields start false, so an unset flag cannot be told apart from one set to false.
         */
        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        private String login_time;
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        private String realname;
        private String uid;

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isCam() {
            return cam;
        }

        public void setCam(boolean cam) {
            this.cam = cam;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
