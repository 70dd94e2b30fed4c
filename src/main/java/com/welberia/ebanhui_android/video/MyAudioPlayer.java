/*
 * Customizes the GSY standard video player for audio by supplying play_audio_layout as its layout
 * and exposing three image views from it (collect, back, share) through getters, so a host screen
 * can attach its own handlers.
 */
package com.welberia.ebanhui_android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privomex.android.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MyAudioPlayer extends StandardGSYVideoPlayer{
    private ImageView mIv_collect;
    private ImageView mIv_back;
    private ImageView iv_mp3_share;

    public ImageView getIv_mp3_share() {
        return iv_mp3_share;
    }

    public MyAudioPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyAudioPlayer(Context context) {
        super(context);
    }

    public MyAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public int getLayoutId() {
        return R.layout.play_audio_layout;
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
    }
    public ImageView getmIv_collect() {
        return mIv_collect;
    }
    public ImageView getmIv_back() {
        return mIv_back;
    }

    /**
     * super.init sets up the player's view tree from getLayoutId, so the lookups must follow it;
     * the getters return null until then.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    private void initView() {
        mIv_collect = (ImageView) findViewById(R.id.iv_collect);
        mIv_back = (ImageView) findViewById(R.id.back);
        iv_mp3_share = (ImageView) findViewById(R.id.iv_mp3_share);
    }
}
