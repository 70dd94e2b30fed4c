/*
 * Holds a tips message, of which only the content text is exposed.
 */
package com.privomex.android.bean;

/**
 * 描述 提示消息，如请出教室 (tips)
 */
public class ChatForceLeaveEntity {

    private String type;
    private String content;

    public String getContent() {
        return content;
    }
}
