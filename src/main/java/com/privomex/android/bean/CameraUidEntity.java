/*
 * Pairs a user uid with the view and IjkVideoView used for that user's video window. All of these,
 * together with an openCam flag, are fixed at construction.
 */
package com.privomex.android.bean;

import android.view.View;

import com.welberia.ebanhui_android.widget.media.IjkVideoView;

/**
 * 描述 横屏学生视频窗口：用户 uid 与它的视图、播放器
 */
public class CameraUidEntity {

    private String uid;
    private View view;
    private IjkVideoView video;
    private boolean openCam;

    public CameraUidEntity(String uid, View view, IjkVideoView video, boolean openCam) {
        this.uid = uid;
        this.view = view;
        this.video = video;
        this.openCam = openCam;
    }

    public String getUid() {
        return uid;
    }

    public View getView() {
        return view;
    }

    public IjkVideoView getVideo() {
        return video;
    }
}
