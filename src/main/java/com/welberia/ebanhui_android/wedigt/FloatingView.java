/*
 * A message tip shown as its own overlay window through WindowManager. The tip is rootView,
 * inflated from floating_view with no parent, and it is what gets added and removed, not this
 * FrameLayout. show and hide use isShow so the view is added at most once. setMsgCount sets the
 * count text and records a position, which a tap on the text passes to the listener after hiding.
 * The close icon only hides the tip.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.android.R;

public class FloatingView extends FrameLayout {

    private View rootView;
    /**
     * True while rootView is added; adding a view that is already added would throw, so show
     * checks this first.
     */
    private boolean isShow = false;
    private TextView tvMessageCount;

    private Context mContext;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public FloatingView(@NonNull Context context) {
        this(context, null);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }
    /**
     * recordCount from the last setMsgCount call, handed to the listener on click; 0 until then.
     */
    private int recordLocation = 0;
    private void initView() {
        rootView = View.inflate(mContext, R.layout.floating_view, null);
        tvMessageCount = (TextView) rootView.findViewById(R.id.tv_message_count);
        ImageView ivCloseMessage = (ImageView) rootView.findViewById(R.id.iv_close_message_tip);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the window behind, and FLAG_KEEP_SCREEN_ON
        // keeps the display on while the tip is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.RIGHT;
        // With RIGHT gravity, x is an offset of 50 px in from the right edge.
        layoutParams.x = 50;
        layoutParams.y = 300;
        ivCloseMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        tvMessageCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing without a listener; with one, the tip hides before the callback
                // runs.
                if (mOnFloatingViewClickListener != null){
                    hide();
                    mOnFloatingViewClickListener.onClick(recordLocation);
                }

            }
        });
    }

    public void show() {
        if (!isShow){
            layoutParams.windowAnimations = R.anim.popuwindow_enter_animation;
            windowManager.addView(rootView, layoutParams);
            isShow = true;
        }

    }

    public void hide(){
        if (isShow){
            // removeView throws for a view not attached to the window manager, so it is skipped
            // when rootView has no parent.
            if (rootView != null && rootView.getParent() != null) {
                layoutParams.windowAnimations = R.anim.popuwindow_exit_animation;
                windowManager.removeView(rootView);
            }
            isShow = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Shows newTotalCount, capped as text: 120 gives "99+条新消息" and 5 gives "5条新消息". recordCount is
     * stored for the click callback.
     */
    public void setMsgCount(int newTotalCount,int recordCount){
        if (tvMessageCount != null){
            recordLocation = recordCount;
            int unreadCount = newTotalCount - recordCount;
            if (newTotalCount > 99){
                tvMessageCount.setText("99+条新消息");
            }else{
                tvMessageCount.setText(String.valueOf(newTotalCount)+"条"+"新消息");
            }
        }
    }

    public OnFloatingViewClickListener mOnFloatingViewClickListener;

    public void setOnFloatingViewClickListener(OnFloatingViewClickListener onFloatingViewClickListener) {
        mOnFloatingViewClickListener = onFloatingViewClickListener;
    }

    /**
     * onClick receives the recordCount last passed to setMsgCount.
     */
    public interface OnFloatingViewClickListener{
        void onClick(int location);
    }
}
