/*
 * Holds an outgoing chat message (text content, sender details, a long timestamp, recipient and
 * type) and turns it into an org.json JSONObject. Callers fill it through the five-argument
 * constructor or the setters, then call toJSONObj, which nests the sender built by
 * FromBean.toFromJSONObj under the "from" key. Both builders catch any exception, print its stack
 * trace and return whatever keys were put before the failure, so callers get a non-null object
 * either way.
 */
package com.privomex.android.bean;

import org.json.JSONObject;

/**
 * 描述 发送消息
 */
public class ChartSendMsgEntity {

    private String content;
    private FromBean from;
    /**
     * This is a primitive long, so an instance made with the no-argument constructor writes a
     * timestamp of 0 instead of leaving the key out.
     */
    private long timestamp;
    private String to;
    private String type;

    /**
     * The references are stored as given and no argument is checked, so a null sender only shows
     * up when toJSONObj runs.
     */
    public ChartSendMsgEntity(String content, FromBean from, long timestamp, String to, String type) {
        this.content = content;
        this.from = from;
        this.timestamp = timestamp;
        this.to = to;
        this.type = type;
    }

    public ChartSendMsgEntity() {
    }

    /**
     * Keys are put in the order content, from, timestamp, to, type, and org.json leaves out a key
     * whose value is a null String instead of writing JSON null. If from is null,
     * from.toFromJSONObj() throws a NullPointerException and the catch prints it. The result then
     * holds at most "content", because the later keys were never reached.
     */
    public JSONObject toJSONObj() {
        JSONObject stuJsonObj = new JSONObject();

        try {
            stuJsonObj.put("content", content);
            stuJsonObj.put("from", from.toFromJSONObj());
            stuJsonObj.put("timestamp", timestamp);
            stuJsonObj.put("to", to);
            stuJsonObj.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stuJsonObj;
    }

    @Override
    public String toString() {
        // The sender is rendered through FromBean.toString, or as "null" when no sender is set.
        return "ChartSendMsgEntity{" +
                "content='" + content + '\'' +
                ", from=" + from +
                ", timestamp=" + timestamp +
                ", to='" + to + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Describes the sender; each of its nine fields maps to a key of the same name in
     * toFromJSONObj.
     */
    public static class FromBean {

        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        private boolean mic;
        private String name;
        private String uid;

        /**
         * The parameters mix booleans and Strings in field order, so swapping two adjacent String
         * arguments, such as name and uid, still compiles.
         */
        public FromBean(boolean assistant, String avatar, boolean cam, String client_id, String groupid, boolean is_black_list, boolean mic, String name, String uid) {
            this.assistant = assistant;
            this.avatar = avatar;
            this.cam = cam;
            this.client_id = client_id;
            this.groupid = groupid;
            this.is_black_list = is_black_list;
            this.mic = mic;
            this.name = name;
            this.uid = uid;
        }

        public FromBean() {
        }

        /**
         * The four boolean fields are always written and default to false, while String fields
         * that are null are dropped from the result. The key names are constants, so no put here
         * is expected to throw, and the catch only covers unexpected failures.
         */
        public JSONObject toFromJSONObj() {
            JSONObject FromJSONObj = new JSONObject();
            try {
                FromJSONObj.put("assistant", assistant);
                FromJSONObj.put("avatar", avatar);
                FromJSONObj.put("cam", cam);
                FromJSONObj.put("client_id", client_id);
                FromJSONObj.put("groupid", groupid);
                FromJSONObj.put("is_black_list", is_black_list);
                FromJSONObj.put("mic", mic);
                FromJSONObj.put("name", name);
                FromJSONObj.put("uid", uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FromJSONObj;
        }

        @Override
        public String toString() {
            return "FromBean{" +
                    "assistant=" + assistant +
                    ", avatar='" + avatar + '\'' +
                    ", cam=" + cam +
                    ", client_id='" + client_id + '\'' +
                    ", groupid='" + groupid + '\'' +
                    ", is_black_list=" + is_black_list +
                    ", mic=" + mic +
                    ", name='" + name + '\'' +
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

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
