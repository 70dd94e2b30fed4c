package com.welberia.ebanhui_android.handler;

/**
 * A text message received on the chat WebSocket, re-posted through EventBus.
 */
public class SocketOnMessageEvent {
    private String msg;

    public SocketOnMessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
