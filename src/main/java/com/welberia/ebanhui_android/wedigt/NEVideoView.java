package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.IOException;

/**
 * The video surface of the NetEase live player. The stream is opened once a path is set and the
 * view is on screen; leaving the screen releases the player (unless background play is on) and
 * coming back opens it again. The buffering indicator shows while the stream opens.
 */
public class NEVideoView extends SurfaceView {
    private NELivePlayer player;
    private String path;
    private String mediaType = "videoondemand";
    private boolean hardwareDecoder;
    private int bufferStrategy;
    private boolean enableBackgroundPlay;
    private int videoScalingMode;
    private View bufferingIndicator;
    private boolean prepared;
    /**
     * start() was asked for before the stream was ready; it starts once prepared.
     */
    private boolean startWhenPrepared;
    private boolean paused;
    private NELivePlayer.OnPreparedListener onPreparedListener;
    private NELivePlayer.OnErrorListener onErrorListener;

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        this.hardwareDecoder = hardwareDecoder;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    /**
     * "livestream" for a live stream, "videoondemand" for a recording. The stand-in player plays
     * both the same way.
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setBufferStrategy(int bufferStrategy) {
        this.bufferStrategy = bufferStrategy;
    }

    public void setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        this.enableBackgroundPlay = enableBackgroundPlay;
    }

    /**
     * How the picture fits the view. The stand-in player draws no picture, so it changes nothing
     * on screen.
     */
    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    private void openVideo() {
        release();
        if (path == null || !isAttachedToWindow()) {
            return;
        }
        player = new NELivePlayer();
        player.setHardwareDecoder(hardwareDecoder);
        player.setBufferStrategy(bufferStrategy);
        player.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer mp) {
                prepared = true;
                showBuffering(false);
                if (startWhenPrepared) {
                    mp.start();
                    startWhenPrepared = false;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer mp, int what, int extra) {
                showBuffering(false);
                startWhenPrepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            showBuffering(true);
            player.prepareAsync();
        } catch (IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, NELivePlayer.NELP_EN_OPEN_ERROR, 0);
            }
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void start() {
        paused = false;
        if (player != null && prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            paused = true;
        }
        startWhenPrepared = false;
    }

    /**
     * Opens the stream again if the player was released meanwhile.
     */
    public void resume() {
        if (player == null && path != null) {
            openVideo();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Milliseconds played; for a live stream, since it was opened.
     */
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player == null && path != null) {
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!enableBackgroundPlay) {
            release();
        }
        super.onDetachedFromWindow();
    }
}
