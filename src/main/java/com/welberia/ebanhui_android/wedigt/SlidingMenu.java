package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A side menu that slides: its only child is a horizontal row of two views, the menu (half the
 * width of this view) and the content (the full width). Open, the menu shows at the left and the
 * content beside it; closed, the row is scrolled by the menu's width and the content fills the
 * view. A drag is let go to whichever state is nearer; each change is reported to the
 * OpenListener. The menu starts open.
 */
public class SlidingMenu extends HorizontalScrollView {
    private int menuWidth;
    private boolean measured;
    private boolean isOpen = true;
    private OpenListener openListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (!measured && width > 0 && getChildCount() > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                menuWidth = width / 2;
                wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = width;
                measured = true;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(isOpen ? 0 : menuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
            if (getScrollX() > menuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu() {
        smoothScrollTo(0, 0);
        if (!isOpen) {
            isOpen = true;
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    private void closeMenu() {
        smoothScrollTo(menuWidth, 0);
        if (isOpen) {
            isOpen = false;
            if (openListener != null) {
                openListener.close();
            }
        }
    }

    public void setOnOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    /**
     * Told when the menu opens (onOpen) and when it closes (close).
     */
    public interface OpenListener {
        void onOpen();

        void close();
    }
}
