// Stand-in for GSYVideoPlayer 2.x (not served by any registry; the real one plays through
// ijkplayer's native code): the player view. It inflates the layout of getLayoutId and finds its
// parts by the library's id names (start, fullscreen, back, title, current, total, progress, thumb,
// surface_container, layout_top, layout_bottom, lock_screen; each optional). One media player (the
// ijkplayer stand-in) is shared by all views, as in the library: starting a view releases the
// player of another. Fullscreen shows a second instance of the same class (made with fullFlag
// true) over the activity's content; it drives the first one's player, and its back and
// fullscreen buttons come back from fullscreen.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Runs a small playback state machine over one static media player: setUp stores the URL and the
 * objects (the first shown as the title), clickStartIcon or startPlayLogic open and start it, and
 * the player's prepared, completion and error events move the state on. Each state change goes
 * through setState, which mirrors it to a fullscreen instance, redraws the start button, cover and
 * controls, and keeps a main-thread tick refreshing the time texts and seek bar once a second
 * while playing. A fullscreen instance hands clicks, seeks, position queries and lifecycle pauses
 * to the view it was made from through mSmall, so only that view owns the player. Views that don't
 * own the player report 0 for position and duration.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static IjkMediaPlayer sPlayer;
    private static GSYVideoPlayer sOwner;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects = new Object[0];
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;

    protected View mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mSurfaceContainer;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected ImageView mLockScreen;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) progressHandler.postDelayed(this, 1000);
        }
    };
    private boolean mPausedByLifecycle;
    private float mDownX;
    private GSYVideoPlayer mSmall;
    private GSYVideoPlayer mFull;
    private int mSmallOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mStartButton = part("start");
        mFullscreenButton = part("fullscreen");
        mBackButton = part("back");
        mTitleTextView = part("title");
        mCurrentTimeTextView = part("current");
        mTotalTimeTextView = part("total");
        mProgressBar = part("progress");
        mThumbImageViewLayout = part("thumb");
        // The container is found, but no rendering view is ever added to it and the player is
        // given no surface, so no picture shows here, unlike the library, which adds its own view
        // there to render the video.
        mSurfaceContainer = part("surface_container");
        mTopContainer = part("layout_top");
        mBottomContainer = part("layout_bottom");
        mLockScreen = part("lock_screen");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSmall != null) backFromWindowFull(getContext());
                    else startWindowFullscreen(getContext(), true, true);
                }
            });
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSmall != null) backFromWindowFull(getContext());
                }
            });
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLockCurScreen = !mLockCurScreen;
                    mLockScreen.setSelected(mLockCurScreen);
                    showControls(!mLockCurScreen);
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    progressHandler.removeCallbacks(progressTick);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int duration = getDuration();
                    if (duration > 0) seekTo((long) duration * seekBar.getProgress() / 100);
                    showProgress();
                }
            });
        }
        updateParts();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T part(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        if (sOwner == this) releaseAllVideos();
        mUrl = url;
        // cacheWithPlay and cachePath are only stored: nothing reads them, so nothing is cached in
        // this stub, unlike the library, which caches the stream while it plays when cacheWithPlay
        // is true.
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects == null ? new Object[0] : objects;
        if (mTitleTextView != null && mObjects.length > 0 && mObjects[0] != null) {
            mTitleTextView.setText(mObjects[0].toString());
        }
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateParts();
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** True for a fullscreen instance, and for a player while its fullscreen instance shows. */
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen || mFull != null;
    }

    /** Play, pause or resume, as the start button does. */
    protected void clickStartIcon() {
        if (mSmall != null) {
            mSmall.clickStartIcon();
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onClickStartError(mUrl, mObjects);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            sPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
            if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onClickStop(mUrl, mObjects);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            sPlayer.start();
            setState(CURRENT_STATE_PLAYING);
            if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onClickResume(mUrl, mObjects);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onClickStartIcon(mUrl, mObjects);
            startPlayLogic();
        }
    }

    /** Opens the URL on the shared player; it starts by itself once prepared. */
    public void startPlayLogic() {
        releaseAllVideos();
        sPlayer = new IjkMediaPlayer();
        sOwner = this;
        sPlayer.setOnPreparedListener(this);
        sPlayer.setOnCompletionListener(this);
        sPlayer.setOnErrorListener(this);
        try {
            sPlayer.setDataSource(mUrl);
            sPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPAREING);
        } catch (IOException e) {
            onError(sPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        setState(CURRENT_STATE_PLAYING);
        if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onPrepared(mUrl, mObjects);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onAutoComplete(mUrl, mObjects);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        setState(CURRENT_STATE_ERROR);
        if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onPlayError(mUrl, mObjects);
        return true;
    }

    public void seekTo(long position) {
        if (mSmall != null) mSmall.seekTo(position);
        else if (sOwner == this && sPlayer != null) sPlayer.seekTo(position);
    }

    /** The position in ms while playing or paused, else 0. */
    public int getCurrentPositionWhenPlaying() {
        if (mSmall != null) return mSmall.getCurrentPositionWhenPlaying();
        if (sOwner != this || sPlayer == null) return 0;
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return 0;
        return (int) sPlayer.getCurrentPosition();
    }

    /** The length in ms once prepared, else 0. */
    public int getDuration() {
        if (mSmall != null) return mSmall.getDuration();
        return sOwner == this && sPlayer != null ? (int) sPlayer.getDuration() : 0;
    }

    /** Pauses for the activity's onPause; onVideoResume then plays on. */
    public void onVideoPause() {
        if (mSmall != null) {
            mSmall.onVideoPause();
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING && sOwner == this) {
            sPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
            mPausedByLifecycle = true;
        }
    }

    public void onVideoResume() {
        if (mSmall != null) {
            mSmall.onVideoResume();
            return;
        }
        if (mPausedByLifecycle && mCurrentState == CURRENT_STATE_PAUSE && sOwner == this) {
            sPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
        mPausedByLifecycle = false;
    }

    /** Releases the shared player; its view goes back to its first state. */
    public static void releaseAllVideos() {
        GSYVideoPlayer owner = sOwner;
        if (sPlayer != null) sPlayer.release();
        sPlayer = null;
        sOwner = null;
        if (owner != null) owner.setState(CURRENT_STATE_NORMAL);
    }

    /**
     * Shows a fullscreen instance of this player over the whole activity, hiding the action bar and
     * the status bar as asked. With setLockLand or setRotateViewAuto the screen turns to landscape
     * meanwhile. Returns the fullscreen instance.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mSmall != null) return this;
        if (mFull != null) return mFull;
        Activity activity = activity(context);
        if (activity == null) return this;
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass() + " needs a (Context, Boolean) constructor", e);
        }
        full.mSmall = this;
        full.mUrl = mUrl;
        full.mObjects = mObjects;
        full.mStandardVideoAllCallBack = mStandardVideoAllCallBack;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mRotateViewAuto = mRotateViewAuto;
        full.mLockLand = mLockLand;
        full.mShowFullAnimation = mShowFullAnimation;
        full.mNeedLockFull = mNeedLockFull;
        if (full.mTitleTextView != null && mTitleTextView != null) full.mTitleTextView.setText(mTitleTextView.getText());
        mFull = full;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        full.setState(mCurrentState);
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.hide();
        }
        mSmallOrientation = activity.getRequestedOrientation();
        if (mLockLand || mRotateViewAuto) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (mShowFullAnimation) {
            ScaleAnimation grow = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            grow.setDuration(300);
            full.startAnimation(grow);
        }
        if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onEnterFullscreen(mUrl, mObjects);
        return full;
    }

    /** Takes away a fullscreen instance shown by startWindowFullscreen; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activity(context);
        if (activity == null) return false;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYVideoPlayer && ((GSYVideoPlayer) child).mSmall != null) {
                GSYVideoPlayer full = (GSYVideoPlayer) child;
                content.removeView(full);
                full.progressHandler.removeCallbacks(full.progressTick);
                full.mSmall.quitFullscreen(activity);
                full.mSmall = null;
                return true;
            }
        }
        return false;
    }

    private void quitFullscreen(Activity activity) {
        mFull = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.show();
        }
        if (mLockLand || mRotateViewAuto) activity.setRequestedOrientation(mSmallOrientation);
        setState(mCurrentState);
        if (mStandardVideoAllCallBack != null) mStandardVideoAllCallBack.onQuitFullscreen(mUrl, mObjects);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** With setIsTouchWiget, a sideways swipe over the picture seeks: the full width spans the whole length. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockCurScreen) return true;
        // Only a sideways swipe that seeks is handled in this stub; the library also treats
        // vertical swipes over the picture as brightness and volume changes.
        if (!mIsTouchWiget || getDuration() <= 0 || getWidth() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                long target = getCurrentPositionWhenPlaying() + (long) (dx / getWidth() * getDuration());
                seekTo(Math.max(0, Math.min(target, getDuration())));
                showProgress();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void setState(int state) {
        mCurrentState = state;
        if (mFull != null) mFull.setState(state);
        if (state != CURRENT_STATE_PAUSE) mPausedByLifecycle = false;
        progressHandler.removeCallbacks(progressTick);
        if (state == CURRENT_STATE_PLAYING) progressHandler.post(progressTick);
        if (state == CURRENT_STATE_NORMAL && mProgressBar != null) mProgressBar.setProgress(0);
        updateParts();
        showProgress();
    }

    private void updateParts() {
        if (mStartButton != null) mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        if (mThumbImageViewLayout != null) {
            boolean cover = mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING
                    || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR;
            mThumbImageViewLayout.setVisibility(cover ? VISIBLE : GONE);
        }
        if (mLockScreen != null) mLockScreen.setVisibility(mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        showControls(!mLockCurScreen);
    }

    private void showControls(boolean show) {
        int v = show ? VISIBLE : GONE;
        if (mStartButton != null) mStartButton.setVisibility(v);
        if (mTopContainer != null) mTopContainer.setVisibility(v);
        if (mBottomContainer != null) mBottomContainer.setVisibility(v);
    }

    private void showProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) position = duration;
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(stringForTime(duration));
        if (mProgressBar != null && duration > 0) mProgressBar.setProgress((int) ((long) position * 100 / duration));
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
