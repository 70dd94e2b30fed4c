/*
 * Carries a member-join chat event: top-level fields about the joining client plus a nested
 * UserinfoBean with fuller user details. Values arrive only through setters, and there is no
 * parsing or JSON code here. toString prints every field and hands the nested part to
 * UserinfoBean.toString.
 */
package com.privomex.android.bean;

/**
 * 描述 进入聊天室实体类
 */
public class ChatMemberLoginEntity {

    @Override
    public String toString() {
        // A null userinfo is printed as "null" by string concatenation instead of throwing.
        return "ChatMemberLoginEntity{" +
                "assistant=" + assistant +
                ", avatar='" + avatar + '\'' +
                ", client_id='" + client_id + '\'' +
                ", name='" + name + '\'' +
                ", online_count=" + online_count +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", userinfo=" + userinfo +
                '}';
    }

    /**
     * assistant, avatar and client_id also exist on UserinfoBean. The two copies are separate
     * fields and nothing here keeps them equal, so code reading one must not assume it matches the
     * other.
     */
    private boolean assistant;
    private String avatar;
    private String client_id;
    private String name;
    /**
     * This is a primitive int and defaults to 0 when never set.
     */
    private int online_count;
    /**
     * Stored as a String, not a number or date, so any ordering or arithmetic on it needs parsing
     * by the caller.
     */
    private String time;
    private String type;
    private UserinfoBean userinfo;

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

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
     * Being a static nested class, it can be created without an outer instance. It has only the
     * implicit no-argument constructor, so every field stays null or false until a setter runs.
     */
    public static class UserinfoBean {

        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        /**
         * Like time on the outer class, this is a String. toString prints it without the quotes
         * that the other String fields get.
         */
        private String login_time;
        private boolean mic;
        /**
         * open_cam and open_mic are separate from cam and mic, and setting one pair does not
         * change the other.
         */
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        /**
         * The user's name here is realname, while the outer class stores name; the two are not
         * linked.
         */
        private String realname;
        private String uid;

        @Override
        public String toString() {
            // Prints all thirteen fields in declaration order.
            return "UserinfoBean{" +
                    "assistant=" + assistant +
                    ", avatar='" + avatar + '\'' +
                    ", cam=" + cam +
                    ", client_id='" + client_id + '\'' +
                    ", groupid='" + groupid + '\'' +
                    ", is_black_list=" + is_black_list +
                    ", login_time=" + login_time +
                    ", mic=" + mic +
                    ", open_cam=" + open_cam +
                    ", open_mic=" + open_mic +
                    ", raise=" + raise +
                    ", realname='" + realname + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }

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
