/*
 * Tracks two states: mCurrentState, what the player has reached, and mTargetState, what the caller
 * asked for. start, pause and seekTo act at once only in a playback state and otherwise record the
 * wish, which the internal prepared listener carries out. Each open makes a new player after
 * releasing the old one, and the internal listeners ignore callbacks from any player but the
 * current one. The TextureView's surface may come before or after the player, so openVideo and
 * onSurfaceTextureAvailable both attach it. The aspect-ratio mode and the view size set the
 * TextureView's layout params, redone on resizes and on video-size reports.
 */
package com.welberia.ebanhui_android.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on ijkplayer (or Android's MediaPlayer after useAndroidMediaPlayer()), drawing into
 * a TextureView child. setVideoPath prepares the stream; start and seekTo given before it is
 * prepared take effect once it is. initVideoView stops any playback and starts the view afresh
 * with the ijk player.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * How applyAspectRatio sizes the picture. Fit keeps the whole picture inside the view and fill
     * covers the view. Wrap keeps the video's own size but shrinks it to fit. Match stretches to
     * the view. The last two fit a fixed 16:9 or 4:3 shape.
     */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    /**
     * ERROR, IDLE and PREPARING are the states in which calls are not passed to the player; see
     * isInPlaybackState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private String mPath;
    /**
     * The caller's buffering wish (buffer before playing, or play as soon as possible). The ijk
     * stand-in takes no player options, so it is only kept.
     */
    private boolean mNeedCache;
    private boolean mUseAndroidPlayer;
    /**
     * Milliseconds to seek to once prepared; 0 means none, which matches starting at the
     * beginning.
     */
    private long mSeekWhenPrepared;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Null when no player is open. The internal callbacks compare against it by identity.
     */
    private IMediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private Surface mSurface;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public void initVideoView(Context context) {
        // Also called from the constructors, where there is no player or TextureView yet and these
        // steps do nothing.
        release();
        if (mTextureView != null) {
            removeView(mTextureView);
        }
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Back to ijkplayer, so useAndroidMediaPlayer must be called again after this and before
        // setVideoPath.
        mUseAndroidPlayer = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * Plays the following paths with Android's MediaPlayer instead of ijkplayer.
     */
    public IjkVideoView useAndroidMediaPlayer() {
        mUseAndroidPlayer = true;
        return this;
    }

    public void setVideoPath(String path, boolean needCache) {
        mPath = path;
        mNeedCache = needCache;
        // A new path drops any pending seek from the previous one.
        mSeekWhenPrepared = 0;
        // For a null path openVideo returns before releasing, so the old player stays in place.
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Only one player exists at a time. release sets the state to idle but keeps mTargetState,
        // so a start requested earlier still applies once the new player is prepared.
        release();
        // The choice is read at each open, so useAndroidMediaPlayer affects the next setVideoPath,
        // not a player already open.
        IMediaPlayer player = mUseAndroidPlayer ? new AndroidPlayer() : new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        try {
            player.setDataSource(mPath);
            // Without a surface the player prepares anyway; onSurfaceTextureAvailable attaches one
            // later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            // Goes through the internal error listener. Its current-player check passes because
            // mMediaPlayer already points at this player, so the state becomes ERROR and the
            // caller's listener is told.
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Before preparation only mTargetState changes; onPrepared then calls start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // The isPlaying check means pausing an already paused or completed player leaves
        // mCurrentState unchanged.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // A seek done now cancels any earlier pending one.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Also clears mTargetState, and with the player gone nothing starts later. mPath is kept, but
     * playing again needs setVideoPath.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * One of the AR_ constants: how the picture sits in this view.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        applyAspectRatio();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    private boolean isInPlaybackState() {
        // Prepared, playing, paused and completed count; error, idle and preparing do not.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Callbacks from a player already replaced or released are ignored.
            if (mp != mMediaPlayer) {
                return;
            }
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                // The caller's listener runs before the pending seek and start, so it sees a
                // prepared player that has not started yet.
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                // Now in a playback state, so seekTo seeks at once and clears the pending value.
                seekTo((int) mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // Completed still counts as a playback state, so a later start or seekTo goes straight
            // to the player.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                // Returning true reports the error as handled, so a stale player's error goes no
                // further.
                return true;
            }
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // False when no listener is set or when the listener does not handle the error.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                return true;
            }
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Attached here if a player is already open; otherwise openVideo picks up mSurface.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it is never left holding a
        // released surface. Returning true lets the TextureView release its SurfaceTexture.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The TextureView's size depends on this view's size, so a resize recomputes it.
        applyAspectRatio();
    }

    /**
     * Sizes the TextureView inside this view. Without a known picture size (the ijk stand-in
     * reports none) the fixed ratios use their own and the others fill the view.
     */
    private void applyAspectRatio() {
        // Nothing to size before the first layout; onSizeChanged calls this again once the view
        // has a size.
        if (mTextureView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // 0 stands for an unknown picture size.
        double ratio = mVideoHeight > 0 ? (double) mVideoWidth / mVideoHeight : 0;
        if (mAspectRatio == AR_16_9_FIT_PARENT) {
            ratio = 16.0 / 9;
        } else if (mAspectRatio == AR_4_3_FIT_PARENT) {
            ratio = 4.0 / 3;
        }
        LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        if (mAspectRatio == AR_MATCH_PARENT || ratio <= 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if (mAspectRatio == AR_ASPECT_WRAP_CONTENT) {
            // Never scaled up. A 640x360 video in a 1080x1920 view keeps its size (scale 1). In a
            // 320x400 view the scale is min(0.5, 1.11) = 0.5, giving 320x180.
            double scale = Math.min(1.0, Math.min((double) width / mVideoWidth, (double) height / mVideoHeight));
            lp.width = (int) (mVideoWidth * scale);
            lp.height = (int) (mVideoHeight * scale);
        } else {
            // In fit mode a view wider than the picture fills the height; fill mode does the
            // opposite. For 16:9 in a 1080x1920 view, 0.5625 is less than 1.78, so the view is not
            // wider. Fit then gives 1080 x 607 and fill gives 3413 x 1920.
            boolean wider = (double) width / height > ratio;
            boolean fill = mAspectRatio == AR_ASPECT_FILL_PARENT;
            if (wider != fill) {
                lp.height = height;
                lp.width = (int) (height * ratio);
            } else {
                lp.width = width;
                lp.height = (int) (width / ratio);
            }
        }
        mTextureView.setLayoutParams(lp);
    }

    /**
     * Android's MediaPlayer behind the IMediaPlayer interface; its picture size drives the aspect
     * ratio.
     */
    private class AndroidPlayer implements IMediaPlayer {
        /**
         * Owned by this adapter; after release it must not be used.
         */
        private final MediaPlayer player = new MediaPlayer();

        AndroidPlayer() {
            // Writes the size into the outer view's fields, and each report re-runs the sizing.
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    applyAspectRatio();
                }
            });
        }

        @Override
        public void setDataSource(String path) throws IOException {
            player.setDataSource(path);
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void setSurface(Surface surface) {
            player.setSurface(surface);
        }

        @Override
        public void prepareAsync() {
            player.prepareAsync();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void stop() {
            // stopPlayback calls this whatever state the player is in.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet: nothing to stop
            }
        }

        @Override
        public void reset() {
            player.reset();
        }

        @Override
        public void release() {
            player.release();
        }

        @Override
        public void seekTo(long msec) {
            // Narrowed to the int milliseconds that MediaPlayer.seekTo takes.
            player.seekTo((int) msec);
        }

        @Override
        public boolean isPlaying() {
            // MediaPlayer throws here in some states, such as after release; those read as not
            // playing.
            try {
                return player.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return player.getDuration();
        }

        @Override
        public void setOnPreparedListener(final OnPreparedListener listener) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Passes the adapter, not the MediaPlayer, so IjkVideoView's mp !=
                    // mMediaPlayer checks match; the other listener wrappers do the same.
                    listener.onPrepared(AndroidPlayer.this);
                }
            });
        }

        @Override
        public void setOnCompletionListener(final OnCompletionListener listener) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompletion(AndroidPlayer.this);
                }
            });
        }

        @Override
        public void setOnInfoListener(final OnInfoListener listener) {
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return listener.onInfo(AndroidPlayer.this, what, extra);
                }
            });
        }

        @Override
        public void setOnErrorListener(final OnErrorListener listener) {
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return listener.onError(AndroidPlayer.this, what, extra);
                }
            });
        }
    }
}
