package com.welberia.ebanhui_android.interf;

/**
 * The two answers of the app's dialogs.
 */
public interface OnMyclickListener {
    void ok();

    void cancel();
}
