// Stand-in for Autobahn|Android 0.5.x (not served by any registry): connection options; the
// defaults are the only ones the app uses.
package de.tavendo.autobahn;

public class WebSocketOptions {
    private int socketConnectTimeout = 6000;

    public WebSocketOptions() {
    }

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }
}
