package com.privomex.android.cyberlink4.inter;

import org.cybergarage.upnp.Device;

/**
 * 投屏控制：对渲染设备（电视）的播放、暂停、进度和音量操作。
 * Each call talks to the device over the network, so callers run it on a worker thread. Times are
 * "HH:MM:SS" strings; a failed query gives null.
 */
public interface IController {

    /** Sets the media URI on the device and starts it. */
    boolean play(Device device, String path);

    /** Goes on playing from the paused position. */
    boolean goon(Device device, String pausePosition);

    boolean pause(Device device);

    boolean stop(Device device);

    boolean seek(Device device, String targetPosition);

    String getPositionInfo(Device device);

    String getMediaDuration(Device device);

    String getTransportState(Device device);

    /** The current volume, -1 when the device does not tell. */
    int getVoice(Device device);

    boolean setVoice(Device device, int value);

    /** The top of the device's volume range, -1 when the device does not tell. */
    int getMaxVolumeValue(Device device);
}
