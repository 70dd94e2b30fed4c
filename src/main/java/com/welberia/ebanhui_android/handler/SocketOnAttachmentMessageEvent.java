package com.welberia.ebanhui_android.handler;

/**
 * An "attachment" message of the live classroom socket (the JSON text, with its "attachment" ids).
 */
public class SocketOnAttachmentMessageEvent {
    private String msg;

    public SocketOnAttachmentMessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
