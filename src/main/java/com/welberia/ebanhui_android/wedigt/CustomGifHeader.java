/*
 * Builds its icon and state text in code and answers XRefreshView's callbacks: the pull turns the
 * icon in step with its distance, refreshing starts an endless spin, and normal or finished states
 * stop it. The header height is fixed at construction and reported to the library.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.privomex.android.R;

/**
 * Pull-to-refresh header for XRefreshView: a loading icon that turns with the pull and spins while
 * refreshing, and a line telling the state.
 */
public class CustomGifHeader extends LinearLayout implements IHeaderCallBack {
    private ImageView iv_loading;
    private TextView tv_state;
    private int headerHeight;

    public CustomGifHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 60 dp in pixels; at density 2 this is 120 px, giving a 60 px icon and 20 px of text
        // padding.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int iconSize = headerHeight / 2;
        iv_loading = new ImageView(context);
        iv_loading.setImageResource(R.drawable.refresh_loading_icon);
        addView(iv_loading, new LayoutParams(iconSize, iconSize));
        tv_state = new TextView(context);
        tv_state.setTextColor(getResources().getColor(R.color.textColor_269));
        tv_state.setPadding(iconSize / 3, 0, 0, 0);
        addView(tv_state);
        // Starts in the normal state so the text is set before the first pull.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        // Clearing the animation stops any spin left from a refresh.
        iv_loading.clearAnimation();
        tv_state.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        tv_state.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        // Turns once every 800 ms about the icon's centre, at constant speed, until a state change
        // clears it.
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        iv_loading.startAnimation(spin);
        tv_state.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        iv_loading.clearAnimation();
        tv_state.setText(success ? "刷新完成" : "刷新失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // Rotation follows the pull: half the height gives 180 degrees; pulling past full height
        // stays at 360.
        iv_loading.setRotation((float) (Math.min(1, headerMovePercent) * 360));
    }

    /**
     * The time of the last refresh is not shown.
     */
    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }
}
