/*
 * Holds a close_camera message, of which only the uid is exposed.
 */
package com.privomex.android.bean;

/**
 * 描述 视频互动退出 (close_camera)
 */
public class ChartCloseCameraEntity {

    private String type;
    private String uid;

    public String getUid() {
        return uid;
    }
}
