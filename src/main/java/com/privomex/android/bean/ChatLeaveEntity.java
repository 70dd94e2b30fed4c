/*
 * Carries the four values of a member-leave chat event (client id, online count, type and uid),
 * with plain getters and setters and a toString that prints all of them.
 */
package com.privomex.android.bean;

/**
 * 描述 成员离开
 */
public class ChatLeaveEntity {

    @Override
    public String toString() {
        return "ChatLeaveEntity{" +
                "client_id='" + client_id + '\'' +
                ", online_count=" + online_count +
                ", type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    private String client_id;
    /**
     * This is a primitive int, so a count that was never set reads as 0, not null.
     */
    private int online_count;
    private String type;
    private String uid;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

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
}
