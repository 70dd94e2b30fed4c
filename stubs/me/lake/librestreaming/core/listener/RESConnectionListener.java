// Stand-in for librestreaming (me.lake, not served by any registry; camera capture and RTMP
// push, a device): a plain stand-in that lets the code run. The RTMP connection's results (0 = success).
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}
