/*
 * Builds its dialog in builder(), which every other method needs first because the views and the
 * Dialog are null until then. Each setter shows one part and fills it, so only the parts that were
 * set appear; the buttons close the dialog and then call their listener.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privomex.android.R;

/**
 * A confirm dialog with a title, a message and up to two buttons; each button closes it before
 * its listener runs.
 */
public class ConfirmAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public ConfirmAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout and hides all four parts; calling it again replaces the dialog and drops
     * everything set before.
     */
    public ConfirmAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_confirm_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.ActionDialogStyleTransparent);
        dialog.setContentView(view);
        return this;
    }

    public ConfirmAlertDialog setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        // An empty or null title falls back to a fixed default text rather than showing a blank
        // title.
        txtTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    public ConfirmAlertDialog setMsg(String msg) {
        txtMsg.setVisibility(View.VISIBLE);
        // Unlike the title and buttons, the message has no default, so empty text shows an empty
        // line.
        txtMsg.setText(msg);
        return this;
    }

    public ConfirmAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Calling this again replaces the earlier text and listener, since bind sets a new click
     * listener each time.
     */
    public ConfirmAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btnPos, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public ConfirmAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btnNeg, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    /**
     * Changes only the text colour; it works whether or not the button has been bound yet.
     */
    public ConfirmAlertDialog setPositiveTextColor() {
        btnPos.setTextColor(context.getResources().getColor(R.color.textColor_269));
        return this;
    }

    public ConfirmAlertDialog setPositiveTextRedColor() {
        btnPos.setTextColor(context.getResources().getColor(R.color.alert_red));
        return this;
    }

    /**
     * Shared by both buttons: it makes the button visible, sets its text and wraps the listener.
     */
    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a null listener still
                // closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
