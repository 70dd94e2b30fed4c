/*
 * Sets both sliders from the current values in the constructor and then adds listeners, so those
 * initial values are not written back. Brightness changes only this window's override, read and
 * written through its layout params; volume changes the music stream through AudioManager.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Wires the live player's two sliders: brightness (0-255) sets this window's screen brightness,
 * volume sets the music stream's volume. Both start from the current values.
 */
public class LiveVolumeController {
    /**
     * Used only when the system brightness setting cannot be read, on its 0-255 scale.
     */
    private static final int DEFAULT_BRIGHTNESS = 128;
    private final Activity activity;
    private final AudioManager audioManager;

    public LiveVolumeController(Activity activity, SeekBar brightnessBar, SeekBar volumeBar) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // The bar's max scales the value, so a bar of any max works.
        brightnessBar.setProgress(currentBrightness(brightnessBar.getMax()));
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls are ignored; only the user's drags change
                // brightness.
                if (fromUser) {
                    setBrightness(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Max is set first so the progress is on the stream's own scale, e.g. 7 of 15, rather than
        // clamped to another range.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Flag 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The window's own brightness when it has one, else the system setting, on the bar's scale.
     */
    private int currentBrightness(int max) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window has no override of its own; 0.5 on a 255 bar gives
        // 128.
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * max);
        }
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);
        // The system value is on 0-255; 128 on a bar of max 100 gives 128 * 100 / 255 = 50.2,
        // rounded to 50.
        return Math.round(system * max / 255f);
    }

    private void setBrightness(int progress, int max) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // 0 would turn the screen off on some devices; keep a faint minimum.
        attrs.screenBrightness = Math.max(progress, 1) / (float) Math.max(max, 1);
        // Params must be set back on the window for the change to take effect.
        activity.getWindow().setAttributes(attrs);
    }
}
