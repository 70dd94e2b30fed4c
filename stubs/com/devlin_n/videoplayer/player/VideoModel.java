// Stand-in for the devlin_n video player (com.devlin_n.videoplayer; not served by any registry, and
// the app used its own variant): one entry of a player's list, the media's URL, its title and the
// controller shown over it while it plays.
package com.devlin_n.videoplayer.player;

import com.devlin_n.videoplayer.controller.BaseVideoController;

public class VideoModel {
    public String url;
    public String title;
    public BaseVideoController controller;

    public VideoModel(String url, String title, BaseVideoController controller) {
        this.url = url;
        this.title = title;
        this.controller = controller;
    }
}
