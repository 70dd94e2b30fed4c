/*
 * Builds a styled loading dialog that the caller shows and dismisses.
 */
package com.privomex.android.util;

import android.app.Dialog;
import android.content.Context;

import com.privomex.android.R;

/**
 * 加载中对话框
 */
public class loadingDialog {

    private loadingDialog() {
    }

    /**
     * A new, not yet shown loading dialog; back dismisses it.
     */
    public static Dialog getProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable means back dismisses the dialog.
        progressDialog.setCancelable(true);
        // A transparent window background hides the default dialog frame, so only the layout
        // shows.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return progressDialog;
    }
}
