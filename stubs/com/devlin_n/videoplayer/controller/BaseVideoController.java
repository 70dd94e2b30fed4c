// Stand-in for the devlin_n video player (com.devlin_n.videoplayer; not served by any registry, and
// the app used its own variant): the view laid over a player, told of its player and of each change
// of the player's state.
package com.devlin_n.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.devlin_n.videoplayer.player.IjkVideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected IjkVideoView mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** title of the entry now in the player. */
    public abstract void setTitle(String title);

    /** One of IjkVideoView's STATE_ values. */
    public abstract void setPlayState(int playState);

    /** Whether the player now fills the screen. */
    public abstract void setFullScreen(boolean fullScreen);
}
