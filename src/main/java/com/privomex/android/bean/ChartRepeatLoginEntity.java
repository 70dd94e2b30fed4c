/*
 * Holds a repeat_login message, of which only the msg text is exposed.
 */
package com.privomex.android.bean;

/**
 * 描述 重复登录聊天室 (repeat_login)
 */
public class ChartRepeatLoginEntity {

    private String type;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
