// Stand-in for Autobahn|Android 0.5.x (not served by any registry): the error connect() throws.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }
}
