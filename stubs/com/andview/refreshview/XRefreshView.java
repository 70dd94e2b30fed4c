// Stand-in for XRefreshView 3.6.x (com.andview.refreshview; not served by any registry): a vertical
// container around one list or scroll view. Pulling the content down from its top shows a header
// (its own, or the one given to setCustomHeaderView); released past the header's height it stays
// while the listener's onRefresh(true) runs, until stopRefresh. Pulling the content up from its
// bottom, past a step, calls onLoadMore(false) until stopLoadMore.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View header;
    private IHeaderCallBack headerCallBack;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private int pinnedTime;
    private float dampingRatio = 1.8f;
    private long lastRefreshTime = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float lastY;
    private int headerOffset;
    private float pullUp;
    /** 1 while pulling down for a refresh, -1 while pulling up for more, 0 otherwise. */
    private int dragging;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setCustomHeaderView(new DefaultHeader(context));
    }

    /** What the app is told: a refresh (pull down) or a request for more (pull up). */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** Would let an empty view (set with setEmptyView) show; no caller sets one, so nothing changes. */
    public void enableEmptyView(boolean enable) {
    }

    /** How long (ms) the header stays after stopRefresh before it slides away. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = Math.max(0, pinnedTime);
    }

    /** The drag is divided by this: the header moves 1/ratio of the finger's way. */
    public void setDampingRatio(float ratio) {
        dampingRatio = ratio <= 0 ? 1f : ratio;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
        if (headerCallBack != null) headerCallBack.setRefreshTime(lastRefreshTime);
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /** Puts view in the header's place; it follows the states when it is an IHeaderCallBack. */
    public void setCustomHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        headerCallBack = view instanceof IHeaderCallBack ? (IHeaderCallBack) view : null;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setHeaderOffset(refreshing ? headerHeight() : 0, 0);
        if (headerCallBack != null) headerCallBack.setRefreshTime(lastRefreshTime);
    }

    /** Ends a refresh: the header shows it is done for the pinned time, then hides. */
    public void stopRefresh() {
        if (!refreshing) return;
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        if (headerCallBack != null) {
            headerCallBack.onStateFinish(true);
            headerCallBack.setRefreshTime(lastRefreshTime);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) return;
                setHeaderOffset(0, -headerOffset);
                if (headerCallBack != null) headerCallBack.onStateNormal();
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private int headerHeight() {
        int h = headerCallBack != null ? headerCallBack.getHeaderHeight() : 0;
        return h > 0 ? h : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setHeaderOffset(int offset, int delta) {
        headerOffset = Math.max(0, offset);
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = headerOffset;
        header.setLayoutParams(lp);
        if (headerCallBack != null && delta != 0) {
            headerCallBack.onHeaderMove(headerOffset / (double) headerHeight(), headerOffset, delta);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = 0;
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = content();
                if (dy > touchSlop && pullRefreshEnable && !refreshing
                        && (content == null || !content.canScrollVertically(-1))) {
                    dragging = 1;
                } else if (dy < -touchSlop && pullLoadEnable && !loadingMore && !refreshing
                        && (content == null || !content.canScrollVertically(1))) {
                    dragging = -1;
                }
                if (dragging != 0) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float step = (ev.getY() - lastY) / dampingRatio;
                lastY = ev.getY();
                if (dragging > 0) {
                    int before = headerOffset;
                    setHeaderOffset((int) (headerOffset + step), (int) step);
                    if (headerCallBack != null && (before >= headerHeight()) != (headerOffset >= headerHeight())) {
                        if (headerOffset >= headerHeight()) headerCallBack.onStateReady();
                        else headerCallBack.onStateNormal();
                    }
                } else {
                    pullUp = Math.min(0, pullUp + step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging > 0) {
                    if (released && headerOffset >= headerHeight()) {
                        refreshing = true;
                        setHeaderOffset(headerHeight(), headerHeight() - headerOffset);
                        if (headerCallBack != null) headerCallBack.onStateRefreshing();
                        if (listener != null) listener.onRefresh(true);
                    } else {
                        setHeaderOffset(0, -headerOffset);
                        if (headerCallBack != null) headerCallBack.onStateNormal();
                    }
                } else if (released && -pullUp >= headerHeight() / 2f) {
                    loadingMore = true;
                    if (listener != null) listener.onLoadMore(false);
                }
                dragging = 0;
                pullUp = 0;
                return true;
        }
        return true;
    }

    /** The header used until the app sets its own: one line of text for the state. */
    private static class DefaultHeader extends TextView implements IHeaderCallBack {
        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            onStateNormal();
        }

        @Override
        public void onStateNormal() {
            setText("下拉刷新");
        }

        @Override
        public void onStateReady() {
            setText("松开刷新数据");
        }

        @Override
        public void onStateRefreshing() {
            setText("正在刷新...");
        }

        @Override
        public void onStateFinish(boolean success) {
            setText(success ? "刷新成功" : "刷新失败");
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        }

        @Override
        public void setRefreshTime(long lastRefreshTime) {
        }

        @Override
        public int getHeaderHeight() {
            return 0;
        }
    }
}
