// Stand-in for com.jutong.live (not served by any registry; microphone RTMP push, a device): a
// plain stand-in that lets the code run. The pusher's state changes.
package com.jutong.live;

public interface LiveStateChangeListener {
    void onErrorPusher(int code);

    void onStartPusher();

    void onStopPusher();
}
