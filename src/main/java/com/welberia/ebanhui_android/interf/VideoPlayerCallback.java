/*
 * Each callback here does nothing. A screen subclasses this and overrides only the events it
 * reacts to, and every other event is ignored.
 */
package com.welberia.ebanhui_android.interf;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * The video player's callbacks with empty bodies, so a screen overrides only the ones it needs.
 */
public class VideoPlayerCallback implements StandardVideoAllCallBack {

    /**
     * Each callback gets the video url and any extra objects the player passes.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    /**
     * Play errors are ignored here, so a screen that wants to show one must override this.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
