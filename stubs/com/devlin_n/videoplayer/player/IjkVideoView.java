// Stand-in for the devlin_n video player (com.devlin_n.videoplayer; not served by any registry, and
// the app used its own variant). A renderer, so a plain stand-in: it decodes and shows nothing. It
// keeps the list's URL, a play position that runs with the clock while playing, and the state, and
// calls the listener and the controller as a player would. Preparing fetches the URL: an error answer
// is a playback error; the duration is read from the media as the ijkplayer stand-in reads it
// (MediaProbe: an HLS playlist, MP3, WAV or MP4), and stays unknown (0) for a live stream, which
// then never completes.
package com.devlin_n.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devlin_n.floatWindowPermission.FloatWindowManager;
import com.devlin_n.videoplayer.controller.BaseVideoController;
import com.devlin_n.videoplayer.listener.VideoListener;

import java.util.List;

import tv.danmaku.ijk.media.player.MediaProbe;

public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /** onInfo what: the first frame is out (as MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START). */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private BaseVideoController controller;
    private VideoListener videoListener;
    private int state = STATE_IDLE;
    /** Set by start() during preparing: play as soon as prepared. */
    private boolean playWhenPrepared;
    private int duration;
    private long position;
    private long playingSince;
    private int prepareCount;
    private boolean fullScreen;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) return;
            position = duration;
            setState(STATE_PLAYBACK_COMPLETED);
            if (videoListener != null) videoListener.onComplete();
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Chooses Android's MediaPlayer as the engine; this stand-in has one engine for all. */
    public IjkVideoView useAndroidMediaPlayer() {
        return this;
    }

    /** Lets the screen turn to full screen with the device; this stand-in has no orientation sensor. */
    public IjkVideoView autoRotate() {
        return this;
    }

    /** Whether to warn before playing over a mobile network; this stand-in streams nothing, so never. */
    public IjkVideoView setNeedTip(boolean needTip) {
        return this;
    }

    /** Takes the list and puts its first entry (URL, title, controller) in the player. */
    public IjkVideoView setVideos(List<VideoModel> videos) {
        if (videos != null && !videos.isEmpty()) select(videos.get(0));
        return this;
    }

    private void select(VideoModel model) {
        release();
        url = model.url;
        if (controller != null) removeView(controller);
        controller = model.controller;
        if (controller != null) {
            if (controller.getParent() != null) ((android.view.ViewGroup) controller.getParent()).removeView(controller);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            controller.setTitle(model.title);
            controller.setPlayState(state);
        }
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Prepares the media first if needed, then plays (again from the start once completed). */
    public void start() {
        switch (state) {
            case STATE_IDLE:
            case STATE_ERROR:
                playWhenPrepared = true;
                prepare();
                break;
            case STATE_PREPARING:
                playWhenPrepared = true;
                break;
            case STATE_PLAYBACK_COMPLETED:
                position = 0;
                play();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
                play();
                break;
        }
    }

    private void prepare() {
        final String media = url;
        final int attempt = ++prepareCount;
        setState(STATE_PREPARING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int probed = probe(media);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attempt != prepareCount || state != STATE_PREPARING) return;
                        if (probed < 0) {
                            setState(STATE_ERROR);
                            if (videoListener != null) videoListener.onError();
                            return;
                        }
                        duration = probed;
                        position = 0;
                        setState(STATE_PREPARED);
                        if (videoListener != null) videoListener.onPrepared();
                        if (playWhenPrepared && state == STATE_PREPARED) {
                            play();
                            if (videoListener != null) videoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        }
                    }
                });
            }
        }, "video-prepare").start();
    }

    /** Duration in ms of the media at url (0 when it cannot be told), or -1 when it cannot be had. */
    private static int probe(String url) {
        if (url == null || url.isEmpty()) return -1;
        try {
            return (int) MediaProbe.durationMs(url);
        } catch (Exception e) {
            return -1;
        }
    }

    private void play() {
        playWhenPrepared = false;
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STATE_PLAYING && duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (state != STATE_PLAYING) return;
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        setState(STATE_PAUSED);
    }

    /** Moves the position (ms, within the duration when it is known). */
    public void seekTo(int pos) {
        long to = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        position = to;
        playingSince = SystemClock.uptimeMillis();
        if (state == STATE_PLAYBACK_COMPLETED && to < duration) setState(STATE_PAUSED);
        scheduleCompletion();
    }

    /** Position in ms. */
    public int getCurrentPosition() {
        long at = position;
        if (state == STATE_PLAYING) at += SystemClock.uptimeMillis() - playingSince;
        return (int) (duration > 0 ? Math.min(at, duration) : at);
    }

    /** Duration in ms, 0 while unknown. */
    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Stops and forgets the prepared media; start() prepares it again. */
    public void release() {
        prepareCount++;
        handler.removeCallbacks(completion);
        playWhenPrepared = false;
        position = 0;
        duration = 0;
        setState(STATE_IDLE);
    }

    /** Leaves full screen when in it (true), else leaves the back key to the screen (false). */
    public boolean onBackPressed() {
        if (!fullScreen) return false;
        setFullScreen(false);
        return true;
    }

    /** Turns the screen to landscape full screen, or back. */
    public void setFullScreen(boolean full) {
        fullScreen = full;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (controller != null) controller.setFullScreen(full);
    }

    /**
     * Would play on in a small window over other apps (this stand-in draws none, the video goes on
     * here); without the overlay permission it asks for it (the screen's onActivityResult gets
     * request code 1).
     */
    public void startFloatWindow() {
        if (!FloatWindowManager.getInstance().checkPermission(getContext()) && getContext() instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName()));
            ((Activity) getContext()).startActivityForResult(intent, 1);
        }
    }

    /** Would close the small window; the video goes on in this view. */
    public void stopFloatWindow() {
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) controller.setPlayState(newState);
    }
}
