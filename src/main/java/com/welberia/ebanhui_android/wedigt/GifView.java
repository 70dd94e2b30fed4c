/*
 * Keeps the drawable's animation in step with whether the view can be seen: every event that can
 * change that (attach, detach, visibility, a new drawable) ends in setPlaying.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The "please wait" indicator shown while a page or a stream loads: it plays its animated image
 * (an animation-list given as src) while it is shown and stops it while it is hidden.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so the animation does not run after the view leaves the window.
        setPlaying(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for ancestors too, and isShown checks every ancestor, so hiding a parent also
        // stops the animation.
        updateAnimation();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The old drawable is stopped before it is replaced, then the new one starts if the view
        // is visible.
        setPlaying(false);
        super.setImageDrawable(drawable);
        updateAnimation();
    }

    private void updateAnimation() {
        // Plays only while attached and visible up the whole view tree.
        setPlaying(isAttachedToWindow() && isShown());
    }

    private void setPlaying(boolean playing) {
        Drawable drawable = getDrawable();
        // Plain images are not Animatable and are left alone.
        if (!(drawable instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) drawable;
        // Checking isRunning keeps repeated calls from restarting the animation.
        if (playing && !animatable.isRunning()) {
            animatable.start();
        } else if (!playing && animatable.isRunning()) {
            animatable.stop();
        }
    }
}
