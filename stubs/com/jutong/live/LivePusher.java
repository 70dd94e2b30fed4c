// Stand-in for com.jutong.live (not served by any registry; microphone RTMP push, a device): a
// plain stand-in that lets the code run. It keeps the pusher's state and reports it to the
// listener on the main thread; no microphone is opened and nothing is sent. Starting without
// prepare() fails with ERROR_NOT_PREPARED, to an address that is not rtmp://host/... with
// ERROR_BAD_URL.
package com.jutong.live;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LivePusher {
    public static final int ERROR_NOT_PREPARED = -1;
    public static final int ERROR_BAD_URL = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LiveStateChangeListener listener;
    private boolean prepared;
    private boolean pushing;

    public LivePusher() {
    }

    public void prepare() {
        prepared = true;
    }

    public void setLiveStateChangeListener(LiveStateChangeListener listener) {
        this.listener = listener;
    }

    public void startPusher(String url) {
        if (pushing) {
            return;
        }
        if (!prepared) {
            report(ERROR_NOT_PREPARED);
        } else if (!isRtmpAddress(url)) {
            report(ERROR_BAD_URL);
        } else {
            pushing = true;
            report(0);
        }
    }

    public void stopPusher() {
        if (!pushing) {
            return;
        }
        pushing = false;
        final LiveStateChangeListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onStopPusher();
                }
            });
        }
    }

    private void report(final int code) {
        final LiveStateChangeListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    l.onStartPusher();
                } else {
                    l.onErrorPusher(code);
                }
            }
        });
    }

    private static boolean isRtmpAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Uri uri = Uri.parse(address);
        return "rtmp".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().length() > 1;
    }
}
