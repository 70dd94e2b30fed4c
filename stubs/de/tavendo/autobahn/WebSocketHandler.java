// Stand-in for Autobahn|Android 0.5.x (not served by any registry): the connection's callbacks,
// called on the main thread, and autobahn's close codes passed to onClose.
package de.tavendo.autobahn;

public class WebSocketHandler {
    /** The connection was closed by disconnect() or by a normal close from the server. */
    public static final int CLOSE_NORMAL = 1;
    /** The connection could not be established. */
    public static final int CLOSE_CANNOT_CONNECT = 2;
    /** An established connection was lost. */
    public static final int CLOSE_CONNECTION_LOST = 3;
    /** The peer broke the WebSocket protocol. */
    public static final int CLOSE_PROTOCOL_ERROR = 4;
    /** An error inside the client. */
    public static final int CLOSE_INTERNAL_ERROR = 5;

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
