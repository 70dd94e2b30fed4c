/*
 * Creates a transparent-styled Dialog with the given layout and keeps its window for subclasses;
 * dismiss closes it only when it is showing.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.privomex.android.R;

/**
 * A dialog whose window shows the given layout.
 */
public class DialogBase {
    protected Dialog dialog;
    protected Window window;

    public DialogBase(Context context, int layoutRes) {
        dialog = new Dialog(context, R.style.ActionDialogStyleTransparent);
        dialog.setContentView(layoutRes);
        window = dialog.getWindow();
    }

    public void dismiss() {
        // Skipping the call when not showing makes dismiss harmless to repeat.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
