/*
 * Extends the GSY standard player with its own layout and the two extra icons in it. getLayoutId
 * supplies the layout that super.init inflates, and init then looks the icons up, so callers
 * attach handlers through the getters once the view is constructed.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privomex.android.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 课件视频播放器：标准播放器加上投屏和分享按钮。
 * The cast and share icons are found after super.init inflates the layout; their getters return
 * null before that.
 */
public class SimpleVideoView extends StandardGSYVideoPlayer {
    private ImageView ivCast;
    private ImageView ivShare;

    public SimpleVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SimpleVideoView(Context context) {
        super(context);
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // Read by the base class during init, so this layout must hold views with ids iv_cast and
        // iv_share for the getters to return them.
        return R.layout.simple_video_layout;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivCast = (ImageView) findViewById(R.id.iv_cast);
        ivShare = (ImageView) findViewById(R.id.iv_share);
    }

    public ImageView getIvCast() {
        return ivCast;
    }

    public ImageView getIvShare() {
        return ivShare;
    }
}
