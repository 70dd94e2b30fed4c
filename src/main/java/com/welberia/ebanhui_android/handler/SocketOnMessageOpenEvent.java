package com.welberia.ebanhui_android.handler;

import okhttp3.WebSocket;

/**
 * Posted (sticky) when the chat WebSocket opens, so late subscribers still get the socket.
 */
public class SocketOnMessageOpenEvent {
    private WebSocket mwebSocket;

    public SocketOnMessageOpenEvent(WebSocket mwebSocket) {
        this.mwebSocket = mwebSocket;
    }

    public WebSocket getMwebSocket() {
        return mwebSocket;
    }
}
