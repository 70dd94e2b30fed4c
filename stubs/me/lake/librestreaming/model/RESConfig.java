// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. The push settings.
package me.lake.librestreaming.model;

public class RESConfig {
    /** Direction flags of a camera's frames, OR-ed: one flip and one rotation. */
    public static class DirectionMode {
        public static final int FLAG_DIRECTION_FLIP_HORIZONTAL = 0x01;
        public static final int FLAG_DIRECTION_FLIP_VERTICAL = 0x02;
        public static final int FLAG_DIRECTION_ROATATION_0 = 0x10;
        public static final int FLAG_DIRECTION_ROATATION_90 = 0x20;
        public static final int FLAG_DIRECTION_ROATATION_180 = 0x40;
        public static final int FLAG_DIRECTION_ROATATION_270 = 0x80;
    }

    private int filterMode;
    private int renderingMode;
    private Size targetVideoSize;
    private int bitRate;
    private int videoFPS;
    private int videoGOP;
    private int defaultCamera;
    private int frontCameraDirectionMode = DirectionMode.FLAG_DIRECTION_ROATATION_0;
    private int backCameraDirectionMode = DirectionMode.FLAG_DIRECTION_ROATATION_0;
    private String rtmpAddr;

    private RESConfig() {
    }

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoGOP(int videoGOP) {
        this.videoGOP = videoGOP;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public int getDefaultCamera() {
        return defaultCamera;
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
        this.frontCameraDirectionMode = frontCameraDirectionMode;
    }

    public int getFrontCameraDirectionMode() {
        return frontCameraDirectionMode;
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
        this.backCameraDirectionMode = backCameraDirectionMode;
    }

    public int getBackCameraDirectionMode() {
        return backCameraDirectionMode;
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }

    public String getRtmpAddr() {
        return rtmpAddr;
    }
}
