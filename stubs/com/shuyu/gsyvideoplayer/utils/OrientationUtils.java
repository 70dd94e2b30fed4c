// Stand-in for GSYVideoPlayer 2.x (not served by any registry): turns the activity between
// portrait and landscape for a player, by click and, while enabled, by the device's orientation
// sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean landscape;

    public OrientationUtils(Activity activity, final GSYVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                if ((degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300)) {
                    if (!landscape) turn(true);
                } else if (degrees <= 30 || degrees >= 330) {
                    if (landscape && !player.isIfCurrentIsFullscreen()) turn(false);
                }
            }
        };
        listener.enable();
    }

    private void turn(boolean toLandscape) {
        landscape = toLandscape;
        activity.setRequestedOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Turns to landscape, or back to portrait if already there. */
    public void resolveByClick() {
        turn(!landscape);
    }

    /** Back to portrait, if turned. */
    public void backToProtVideo() {
        if (landscape) turn(false);
    }

    /** Follow the sensor or not. */
    public void setEnable(boolean enable) {
        if (enable) listener.enable();
        else listener.disable();
    }

    public void releaseListener() {
        listener.disable();
    }
}
