// Stand-in for ijkplayer-java 0.8.x's IjkMediaPlayer (not served by any registry; the real one is
// native ffmpeg): a plain player with the real one's state machine and timing. prepareAsync reads
// the source's length on a worker thread (MediaProbe), then, on the main looper, reports
// onPrepared and starts playing (ijkplayer's default "start-on-prepared"). While playing, the
// position runs with the clock until the length is reached and onCompletion is reported. It
// renders no picture or sound.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };
    private int state = IDLE;
    private int generation;
    private String dataSource;
    private long duration;
    private long position;
    private long startedAt;
    private boolean renderingReported;
    private Surface surface;
    private SurfaceHolder holder;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    public IjkMediaPlayer() {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (TextUtils.isEmpty(path)) throw new IOException("empty data source");
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // The stub keeps the holder but never reads it.
        this.holder = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        final int ticket = ++generation;
        final String source = dataSource;
        Thread t = new Thread("ijk-prepare") {
            @Override
            public void run() {
                long length = -1;
                try {
                    // Learns the length by reading the source itself rather than opening it
                    // natively, as the real player does. Any failure here ends in
                    // onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), whatever the cause.
                    length = MediaProbe.durationMs(source);
                } catch (IOException | RuntimeException e) {
                    length = -1;
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ticket != generation || state != PREPARING) return;
                        if (result < 0) {
                            fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        duration = result;
                        position = 0;
                        state = PREPARED;
                        if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        if (state == PREPARED) IjkMediaPlayer.this.start();
                    }
                });
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void fail(int what, int extra) {
        state = ERROR;
        handler.removeCallbacks(completion);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public void start() {
        if (state == COMPLETED) position = 0;
        if (state != PREPARED && state != PAUSED && state != COMPLETED) return;
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingReported) {
            renderingReported = true;
            // Reported on the first start, with or without a surface; the real player reports it
            // when its first frame is drawn.
            if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void pause() {
        if (state != STARTED) return;
        position = getCurrentPosition();
        state = PAUSED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        if (state < PREPARED || state > COMPLETED) return;
        position = getCurrentPosition();
        state = STOPPED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacks(completion);
        state = IDLE;
        dataSource = null;
        duration = 0;
        position = 0;
        renderingReported = false;
    }

    @Override
    public void release() {
        reset();
        state = END;
        surface = null;
        holder = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    @Override
    public void seekTo(long msec) {
        if (state < PREPARED || state > COMPLETED) return;
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (state == COMPLETED) state = PAUSED;
        // The position changes at once and no seek-complete callback follows, unlike the real
        // player, which seeks asynchronously.
        position = target;
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) handler.postDelayed(completion, Math.max(0, duration - position));
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
