// Stand-in for RxWebSocket 1.x (com.dhh.websocket; not served by any registry), on okhttp3 and
// rxjava 1: a websocket as an Observable. Subscribing connects; the opening and each message come
// on the main thread; the server closing completes the stream, a failure ends it with the error;
// unsubscribing closes the socket.
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Each subscription opens its own socket on one shared OkHttpClient, and every listener event is
 * posted to the main thread and dropped once the subscriber has unsubscribed. A close request from
 * the server is answered with the same code, and only onClosed then completes the stream.
 * Unsubscribing closes the socket with 1000, the normal-closure code.
 */
public class RxWebSocketUtil {
    private static RxWebSocketUtil instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxWebSocketUtil() {
    }

    public static synchronized RxWebSocketUtil getInstance() {
        if (instance == null) instance = new RxWebSocketUtil();
        return instance;
    }

    public Observable<WebSocketInfo> getWebSocketInfo(final String url) {
        return Observable.create(new Observable.OnSubscribe<WebSocketInfo>() {
            @Override
            public void call(final Subscriber<? super WebSocketInfo> subscriber) {
                final WebSocket webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        emit(subscriber, new WebSocketInfo(ws, true, null, null));
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        emit(subscriber, new WebSocketInfo(ws, false, text, null));
                    }

                    @Override
                    public void onMessage(WebSocket ws, ByteString bytes) {
                        emit(subscriber, new WebSocketInfo(ws, false, null, bytes));
                    }

                    @Override
                    public void onClosing(WebSocket ws, int code, String reason) {
                        ws.close(code, null);
                    }

                    @Override
                    public void onClosed(WebSocket ws, int code, String reason) {
                        end(subscriber, null);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        end(subscriber, t);
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        webSocket.close(1000, null);
                    }
                }));
            }
        });
    }

    private void emit(final Subscriber<? super WebSocketInfo> subscriber, final WebSocketInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(info);
            }
        });
    }

    private void end(final Subscriber<? super WebSocketInfo> subscriber, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subscriber.isUnsubscribed()) return;
                if (error == null) subscriber.onCompleted();
                else subscriber.onError(error);
            }
        });
    }
}
