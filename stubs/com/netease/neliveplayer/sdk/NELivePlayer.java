// Stand-in for the NetEase live-stream player SDK (com.netease.neliveplayer), not served by any
// registry. A renderer, so a plain stand-in that lets the code run: it decodes and shows nothing.
// prepareAsync opens the stream's http(s) address (through the JVM's network settings) on a worker
// thread and reports "prepared" on the main thread when the server answers 2xx; when the stream
// cannot be opened it reports NELP_EN_OPEN_ERROR after the player's reconnect delay. The position is
// the time played, counted on SystemClock.elapsedRealtime().
package com.netease.neliveplayer.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NELivePlayer {
    /** what of onError when the stream cannot be opened (the server has no such live stream). */
    public static final int NELP_EN_OPEN_ERROR = -10000;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int RECONNECT_DELAY_MS = 2000;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private int bufferStrategy;
    private boolean hardwareDecoder;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private long playedMs;
    private long playingSince;

    public void setBufferStrategy(int bufferStrategy) {
        this.bufferStrategy = bufferStrategy;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        this.hardwareDecoder = hardwareDecoder;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("no stream address");
        this.path = path;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    /** Opens the stream on a worker thread; the outcome arrives on the main thread. */
    public void prepareAsync() {
        final String url = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = open(url);
                if (status >= 200 && status < 300) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) return;
                            prepared = true;
                            if (onPreparedListener != null) onPreparedListener.onPrepared(NELivePlayer.this);
                        }
                    });
                } else {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && onErrorListener != null) {
                                onErrorListener.onError(NELivePlayer.this, NELP_EN_OPEN_ERROR, status);
                            }
                        }
                    }, RECONNECT_DELAY_MS);
                }
            }
        }, "nelp-open").start();
    }

    /** The HTTP status of the stream's address, or -1 when it cannot be reached or read. */
    private static int open(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return -1;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(CONNECT_TIMEOUT_MS);
            c.setReadTimeout(CONNECT_TIMEOUT_MS);
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            if (in != null) in.close();
            return status;
        } catch (IOException e) {
            return -1;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (!playing) return;
        playedMs += SystemClock.elapsedRealtime() - playingSince;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds played so far. */
    public long getCurrentPosition() {
        return playedMs + (playing ? SystemClock.elapsedRealtime() - playingSince : 0);
    }

    public void release() {
        pause();
        released = true;
        prepared = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
