// Stand-in for the devlin_n video player (com.devlin_n.videoplayer; not served by any registry, and
// the app used its own variant): what the player tells the screen that plays a video.
package com.devlin_n.videoplayer.listener;

public interface VideoListener {
    void onPrepared();

    void onError();

    void onInfo(int what, int extra);

    void onComplete();
}
