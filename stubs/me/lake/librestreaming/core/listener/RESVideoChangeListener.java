// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. The size of the video being sent.
package me.lake.librestreaming.core.listener;

public interface RESVideoChangeListener {
    void onVideoSizeChanged(int width, int height);
}
