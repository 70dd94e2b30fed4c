/*
 * Wraps several dialog layouts behind one class: each constructor picks a layout through
 * DialogBase, fills its text views and wires its buttons to an OnMyclickListener, which gets ok or
 * cancel. The dialog and window fields come from DialogBase; show and isShowing forward to that
 * dialog. The one-argument constructor starts a looping loading animation that stopLoad halts.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.privomex.android.R;

public class ShowMessageDialog extends DialogBase {
    private boolean shouldDismiss = true;
    /**
     * Only set by the loading constructor; null for every other dialog, which is why stopLoad
     * checks it.
     */
    private AnimationDrawable animationDrawable;

    // 加载数据显示
    public ShowMessageDialog(Context context) {
        super(context, R.layout.dialog_loading);
        // The drawable is set as the ImageView background and started at once, so the animation
        // runs from construction, not from show; the cast requires the loading resource to be an
        // animation drawable.
        ImageView ivLoading = (ImageView) window.findViewById(R.id.iv_loading);
        ivLoading.setBackgroundResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        animationDrawable.start();
    }

    /**
     * Holds options with defaults: dismiss and showTitle start true, showMessageMiddle false. The
     * setters return void, so calls cannot be chained.
     */
    public static class Builder {
        CharSequence title;
        CharSequence message;
        CharSequence positiveMessage;
        CharSequence negativeMessage;
        View.OnClickListener positiveClickListener;
        View.OnClickListener dismissListener;
        View.OnClickListener cancelListener;
        boolean dismiss = true;
        boolean showTitle = true;
        boolean showMessageMiddle = false;

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public void setPositiveMessage(CharSequence positiveMessage) {
            this.positiveMessage = positiveMessage;
        }

        public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
            this.positiveClickListener = positiveClickListener;
        }

        public void setDismissListener(View.OnClickListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void setNegativeMessage(CharSequence negativeMessage) {
            this.negativeMessage = negativeMessage;
        }


        public void setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
        }


        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public void setShowMessageMiddle(boolean showMessageMiddle) {
            this.showMessageMiddle = showMessageMiddle;
        }

    }

    /**
     * Message-only dialog: the text is set and no buttons are wired.
     */
    public ShowMessageDialog(Context context, String title) {
        super(context, R.layout.dialog_layout);
        TextView messageTv = (TextView) window.findViewById(R.id.messageTv);
        messageTv.setText(title);
    }

    /**
     * Two-button prompt: the no button calls cancel and the ok button calls ok; neither closes the
     * dialog here, so the listener must dismiss it when needed.
     */
    public ShowMessageDialog(Context context, String title, final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_wifi);
        TextView messageTv = (TextView) window.findViewById(R.id.tv_dialog_title);
        Button wifi_no = (Button) window.findViewById(R.id.wifi_no);
        Button wifi_ok = (Button) window.findViewById(R.id.wifi_ok);

        messageTv.setText(title);
        wifi_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null) {
                    onMyclickListener.cancel();
                }
            }
        });
        wifi_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null) {
                    onMyclickListener.ok();
                }
            }
        });
    }

    /**
     * The same two-button prompt on another layout, with the text placed in the message view
     * rather than the title view.
     */
    public ShowMessageDialog(Context context, String title, final OnMyclickListener onMyclickListener, boolean exit) {
        super(context, R.layout.dialog_layout_push_exit);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        Button bt_sure = (Button) window.findViewById(R.id.bt_sure);
        TextView messageTv = (TextView) window.findViewById(R.id.tv_dialog_message);
        messageTv.setText(title);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null) {
                    onMyclickListener.cancel();
                }
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null) {
                    onMyclickListener.ok();
                }
            }
        });

    }

    /**
     * The single acknowledge button reports cancel, not ok.
     */
    public ShowMessageDialog(Context context, String title, String msg, final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_over);
        TextView messageTv = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView messageMsg = (TextView) window.findViewById(R.id.tv_dialog_message);
        Button bt_know = window.findViewById(R.id.bt_know);
        messageTv.setText(title);
        messageMsg.setText(msg);
        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null) {
                    onMyclickListener.cancel();
                }
            }
        });


    }

    /**
     * from must be non-null because equals is called on it; only "OverDue" wires the sure button,
     * which then calls ok.
     */
    public ShowMessageDialog(Context context, String title, String msg, final String from, final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_over_due);
        //设置点击空白处不能取消
        dialog.setCancelable(false);
        if (from.equals("OverDue")) {
            Button bt_know = window.findViewById(R.id.bt_sure);
            bt_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyclickListener != null) {
                        onMyclickListener.ok();
                    }
                }
            });
        }
    }

    /**
     * Safe to call on any dialog; only the loading variant has an animation to halt.
     */
    public void stopLoad() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Shows nothing when DialogBase left no dialog.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void shouldDismiss(boolean shouldDismiss) {
        this.shouldDismiss = shouldDismiss;
    }
}
