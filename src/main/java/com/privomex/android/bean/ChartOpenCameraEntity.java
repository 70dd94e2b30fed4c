package com.privomex.android.bean;

/**
 * 描述 学生视频互动 (open_camera)；isaudio 为 true 时只开麦克风
 */
public class ChartOpenCameraEntity {

    private String type;
    private String uid;
    private boolean isaudio;

    public String getUid() {
        return uid;
    }

    public boolean isIsaudio() {
        return isaudio;
    }
}
