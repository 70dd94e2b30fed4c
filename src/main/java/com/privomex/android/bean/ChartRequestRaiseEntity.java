/*
 * Holds an action string, a type string, a client_id and one nested UserinfoBean with a user's
 * identity and flags. All members are plain fields behind getters and setters with no logic, so
 * unset strings read null, flags read false and getUserinfo() returns null until set. Its
 * UserinfoBean differs from the same-named class in ChartInitEntity: cam and mic are Strings here,
 * while assistant, raise, is_black_list, open_cam and open_mic stay booleans. Copying values
 * across therefore needs conversion of those two fields.
 */
package com.privomex.android.bean;

public class ChartRequestRaiseEntity {

    private String action;
    private String type;
    /**
     * Outer client_id, stored apart from userinfo's client_id; nothing here makes them match.
     */
    private String client_id;
    private UserinfoBean userinfo;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Shares its simple name with ChartInitEntity.UserinfoBean, so code importing both must
     * qualify at least one with its outer class.
     */
    public static class UserinfoBean {

        private String uid;
        /**
         * String rather than boolean; a caller wanting an on/off value must interpret the text and
         * handle null.
         */
        private String cam;
        private String client_id;
        private boolean raise;
        private String realname;
        private String avatar;
        /**
         * Same String typing as cam, while open_mic below is a boolean, so the two mic fields are
         * read differently.
         */
        private String mic;
        private boolean assistant;
        /**
         * Starts false like the other booleans here, so an unset flag reads the same as one set to
         * false.
         */
        private boolean is_black_list;
        private String login_time;
        private String groupid;
        private boolean open_cam;
        private boolean open_mic;


        public String getMic() {
            return mic;
        }

        public void setMic(String mic) {
            this.mic = mic;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCam() {
            return cam;
        }

        public void setCam(String cam) {
            this.cam = cam;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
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

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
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
    }
}
