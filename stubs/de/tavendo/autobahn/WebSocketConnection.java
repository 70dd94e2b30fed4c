// Stand-in for Autobahn|Android 0.5.x (not served by any registry): a text WebSocket client on
// okhttp3's WebSocket. Callbacks reach the handler on the main thread, in order; onClose gets
// autobahn's close codes (see WebSocketHandler).
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.ProtocolException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket socket;
    private volatile boolean connected;
    private volatile boolean closeReported;
    private volatile boolean disconnectRequested;

    public WebSocketConnection() {
    }

    public void connect(String wsUri, final WebSocketHandler handler, WebSocketOptions options) throws WebSocketException {
        if (socket != null && connected) {
            throw new WebSocketException("already connected");
        }
        if (wsUri == null) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        String lower = wsUri.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("ws://") && !lower.startsWith("wss://")) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        // Only the connect timeout is read from the options; Autobahn's other options, such as
        // frame and message payload limits, do not exist here.
        WebSocketOptions opts = options == null ? new WebSocketOptions() : options;
        // Each connect builds its own OkHttpClient and goes through okhttp3's WebSocket with no
        // read timeout, whereas Autobahn speaks the protocol over its own socket with its own
        // reader and writer threads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(opts.getSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        connected = false;
        closeReported = false;
        disconnectRequested = false;
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                boolean normal = disconnectRequested || code == 1000;
                reportClose(handler, normal ? WebSocketHandler.CLOSE_NORMAL : WebSocketHandler.CLOSE_CONNECTION_LOST, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                int code;
                if (disconnectRequested) {
                    code = WebSocketHandler.CLOSE_NORMAL;
                } else if (t instanceof ProtocolException) {
                    code = WebSocketHandler.CLOSE_PROTOCOL_ERROR;
                } else if (!connected) {
                    code = WebSocketHandler.CLOSE_CANNOT_CONNECT;
                } else {
                    code = WebSocketHandler.CLOSE_CONNECTION_LOST;
                }
                reportClose(handler, code, String.valueOf(t.getMessage()));
            }
        });
    }

    /** Starts a normal close; onClose(CLOSE_NORMAL) follows once the server has answered. */
    public void disconnect() {
        WebSocket s = socket;
        if (s != null) {
            disconnectRequested = true;
            if (!s.close(1000, null)) {
                s.cancel();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendTextMessage(String payload) {
        WebSocket s = socket;
        if (s != null && connected) {
            s.send(payload);
        }
    }

    private void reportClose(final WebSocketHandler handler, final int code, final String reason) {
        connected = false;
        if (closeReported) {
            return;
        }
        closeReported = true;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onClose(code, reason);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
