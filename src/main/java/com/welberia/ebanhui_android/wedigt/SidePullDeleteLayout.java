/*
 * Holds the row's horizontal offset in contentLeft, which onLayout uses to place both children, so
 * relayouts keep the row open or shut. ViewDragHelper drags either child; the callback moves the
 * other by the same amount, updates contentLeft and calls updateState, which derives the state and
 * notifies the listener. open and close either animate, with computeScroll driving each frame, or
 * jump by setting contentLeft and relaying out.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row that slides left to show buttons behind its right edge. The first child is the row's
 * content (full width), the second the buttons, laid out just right of the content. Letting go
 * past half of the buttons' width (or with a leftward fling) opens it; otherwise it slides shut.
 */
public class SidePullDeleteLayout extends ViewGroup {
    /**
     * Closed and open are the two rest positions; dragging is anything between.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_OPEN = 2;

    /**
     * True while the buttons are shown. The layout keeps it up to date; owners may also set it.
     */
    public boolean isOpen;

    private final ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    private int menuWidth;
    /**
     * Ranges from -menuWidth (open) to 0 (closed).
     */
    private int contentLeft;
    private int state = STATE_CLOSED;
    private OnSidePullChangeListener onSidePullChangeListener;

    public SidePullDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 is ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSidePullChangeListenerl(OnSidePullChangeListener onSidePullChangeListener) {
        this.onSidePullChangeListener = onSidePullChangeListener;
    }

    /**
     * Slides the buttons shut; smooth animates it, otherwise it shuts at once.
     */
    public void close(boolean smooth) {
        if (contentView == null) {
            return;
        }
        // smoothSlideViewTo returns false when the content is already there, so that case falls
        // through to the immediate close.
        if (smooth && dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any slide in progress before jumping, so it cannot move the row afterwards.
            dragHelper.abort();
            contentLeft = 0;
            requestLayout();
            updateState();
        }
    }

    private void open() {
        // Same pattern as close: animate if there is distance to cover, otherwise set the open
        // position directly.
        if (dragHelper.smoothSlideViewTo(contentView, -menuWidth, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            contentLeft = -menuWidth;
            requestLayout();
            updateState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order defines the roles: first is content, second is buttons.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        if (menuView != null) {
            // The buttons take their natural width and exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth = menuView.getMeasuredWidth();
        }
        // The row is as wide as its width spec and as tall as its content.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // With width 1080, buttons 300 wide and contentLeft -300, content spans -300 to 780 and
        // buttons 780 to 1080.
        contentView.layout(contentLeft, 0, contentLeft + width, contentView.getMeasuredHeight());
        if (menuView != null) {
            menuView.layout(contentLeft + width, 0, contentLeft + width + menuWidth, menuView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether a touch becomes a horizontal drag that the row takes from its
        // children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the slide one frame and asks for another until the helper reports it has
        // settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Works out the state from where the content stands and tells the listener of a change.
     */
    private void updateState() {
        int newState;
        // State comes only from the position, so a row left partway is dragging.
        if (contentLeft == 0) {
            newState = STATE_CLOSED;
        } else if (contentLeft == -menuWidth) {
            newState = STATE_OPEN;
        } else {
            newState = STATE_DRAGGING;
        }
        int oldState = state;
        state = newState;
        // isOpen is changed only at the two rest positions; while dragging it keeps its last
        // value.
        if (newState == STATE_CLOSED) {
            isOpen = false;
        } else if (newState == STATE_OPEN) {
            isOpen = true;
        }
        if (onSidePullChangeListener == null) {
            return;
        }
        // onDragging fires on every move, and onStartOpen only on the first move out of the closed
        // position.
        if (newState == STATE_DRAGGING) {
            if (oldState == STATE_CLOSED) {
                onSidePullChangeListener.onStartOpen(this);
            }
            onSidePullChangeListener.onDragging(this);
        } else if (newState != oldState) {
            if (newState == STATE_OPEN) {
                onSidePullChangeListener.onOpen(this);
            } else {
                onSidePullChangeListener.onClose();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child may be grabbed, so a drag on the buttons moves the row as well.
            return child == contentView || child == menuView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not take the gesture over while a row is being slid.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper capture horizontal drags; it equals the distance the
            // row can slide.
            return menuWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // Content may move only left, at most the buttons' width.
                return Math.max(-menuWidth, Math.min(0, left));
            }
            int width = getWidth();
            // Buttons stay between fully shown and just off the right edge: width 1080 and buttons
            // 300 give 780 to 1080.
            return Math.max(width - menuWidth, Math.min(width, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int width = getWidth();
            if (changedView == contentView) {
                // Moving the other child by the same dx keeps the buttons flush with the content's
                // right edge.
                menuView.offsetLeftAndRight(dx);
                contentLeft = left;
            } else {
                contentView.offsetLeftAndRight(dx);
                // contentLeft follows from the buttons' left: left 900 with width 1080 gives -180.
                contentLeft = left - width;
            }
            updateState();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling faster than the minimum opens; otherwise it opens only if not
            // moving right and past half, e.g. with buttons 300 wide, -160 opens and -140 closes.
            if (xvel < -dragHelper.getMinVelocity() || (xvel <= 0 && contentLeft < -menuWidth / 2)) {
                open();
            } else {
                close(true);
            }
        }
    }

    /**
     * Events from updateState; onClose is the only one without the row as argument.
     */
    public interface OnSidePullChangeListener {
        void onOpen(SidePullDeleteLayout sidePullDeleteLayout);

        void onClose();

        void onDragging(SidePullDeleteLayout sidePullDeleteLayout);

        void onStartOpen(SidePullDeleteLayout sidePullDeleteLayout);
    }
}
