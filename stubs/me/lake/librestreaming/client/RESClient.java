// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. It keeps the push's state (prepared,
// previewing, streaming, current camera) and answers through the listeners on the main thread;
// no camera is opened and nothing is sent. A push to an address that is not rtmp://host/... fails
// to open (result 1), as it would on a device.
package me.lake.librestreaming.client;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESVideoChangeListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

public class RESClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RESConfig config;
    private Size videoSize;
    private int currentCamera;
    private boolean prepared;
    private boolean previewing;
    private boolean streaming;
    private SurfaceTexture previewTexture;
    private RESConnectionListener connectionListener;
    private RESVideoChangeListener videoChangeListener;
    private BaseSoftAudioFilter softAudioFilter;
    private BaseHardVideoFilter hardVideoFilter;

    public RESClient() {
    }

    /** Checks the settings; false when the video size, frame rate or bit rate is missing. */
    public boolean prepare(RESConfig resConfig) {
        if (resConfig == null || resConfig.getTargetVideoSize() == null) {
            return false;
        }
        Size target = resConfig.getTargetVideoSize();
        if (target.getWidth() <= 0 || target.getHeight() <= 0 || resConfig.getVideoFPS() <= 0 || resConfig.getBitRate() <= 0) {
            return false;
        }
        config = resConfig;
        currentCamera = resConfig.getDefaultCamera();
        videoSize = sizeFor(currentCamera);
        prepared = true;
        return true;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public void setConnectionListener(RESConnectionListener listener) {
        connectionListener = listener;
    }

    public void setVideoChangeListener(RESVideoChangeListener listener) {
        videoChangeListener = listener;
    }

    public void setSoftAudioFilter(BaseSoftAudioFilter filter) {
        softAudioFilter = filter;
    }

    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        hardVideoFilter = filter;
    }

    /**
     * visualWidth and visualHeight are ignored, and nothing is ever drawn to the texture, whereas
     * the library renders the camera preview into it at that size.
     */
    public void startPreview(SurfaceTexture surfaceTexture, int visualWidth, int visualHeight) {
        if (!prepared) {
            return;
        }
        previewTexture = surfaceTexture;
        previewing = true;
        notifyVideoSize();
    }

    /**
     * The library resizes the preview to the new visual size; here nothing happens.
     */
    public void updatePreview(int visualWidth, int visualHeight) {
    }

    public void stopPreview(boolean releaseTexture) {
        previewing = false;
        if (releaseTexture && previewTexture != null) {
            previewTexture.release();
        }
        previewTexture = null;
    }

    public void startStreaming() {
        if (!prepared || streaming) {
            return;
        }
        final int result = isRtmpAddress(config.getRtmpAddr()) ? 0 : 1;
        streaming = result == 0;
        final RESConnectionListener listener = connectionListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOpenConnectionResult(result);
                }
            });
        }
    }

    public void stopStreaming() {
        if (!streaming) {
            return;
        }
        streaming = false;
        final RESConnectionListener listener = connectionListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCloseConnectionResult(0);
                }
            });
        }
    }

    /** Switches between the front and the back camera; the video size follows its direction. */
    public boolean swapCamera() {
        if (!prepared) {
            return false;
        }
        currentCamera = currentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Size size = sizeFor(currentCamera);
        if (size.getWidth() != videoSize.getWidth() || size.getHeight() != videoSize.getHeight()) {
            videoSize = size;
            if (previewing) {
                notifyVideoSize();
            }
        }
        return true;
    }

    public void destroy() {
        streaming = false;
        previewing = false;
        prepared = false;
        connectionListener = null;
        videoChangeListener = null;
        softAudioFilter = null;
        hardVideoFilter = null;
    }

    private Size sizeFor(int camera) {
        int mode = camera == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? config.getFrontCameraDirectionMode() : config.getBackCameraDirectionMode();
        Size target = config.getTargetVideoSize();
        boolean turned = (mode & (RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90
                | RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270)) != 0;
        return turned ? new Size(target.getHeight(), target.getWidth()) : new Size(target.getWidth(), target.getHeight());
    }

    private void notifyVideoSize() {
        final RESVideoChangeListener listener = videoChangeListener;
        final Size size = videoSize;
        if (listener != null && size != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoSizeChanged(size.getWidth(), size.getHeight());
                }
            });
        }
    }

    private static boolean isRtmpAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Uri uri = Uri.parse(address);
        return "rtmp".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && !TextUtils.isEmpty(uri.getPath()) && uri.getPath().length() > 1;
    }
}
