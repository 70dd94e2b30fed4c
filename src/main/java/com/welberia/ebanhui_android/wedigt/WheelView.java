/*
 * Builds a column of fixed-height TextViews inside a ScrollView and sizes the view to show offset
 * * 2 + 1 rows. The item list is padded with blanks so the first and last real items can reach the
 * middle row. Scroll and selection are tied by scrollY = (selectedIndex - offset) * itemHeight.
 * After a touch is lifted, scrollerTask polls until the scroll stops and then snaps to a whole
 * row. Rows are recoloured on every select, but the listener hears only of a changed index.
 * setItems must come before setSeletion, since the range check and the index mapping use the
 * padded list.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker on a ScrollView: the items stand in a column, offset blank rows above and below,
 * so offset * 2 + 1 rows show and the middle one is the selection. A fling or drag snaps to the
 * nearest row; tapping a row selects it.
 */
public class WheelView extends ScrollView {
    private static final int OFF_SET_DEFAULT = 1;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int COLOR_SELECTED = Color.parseColor("#0288ce");
    private static final int COLOR_NORMAL = Color.parseColor("#bbbbbb");

    private LinearLayout views;
    /**
     * The items with offset blank entries at each end.
     */
    private List<String> items = new ArrayList<>();
    private int offset = OFF_SET_DEFAULT;
    private int displayItemCount;
    /**
     * Index into items (so it includes the leading blanks).
     */
    private int selectedIndex = OFF_SET_DEFAULT;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;
    /**
     * Polls every 50 ms after a lift. Only when two reads of scrollY agree is the scroll, fling
     * included, taken as stopped and snapped. lastY goes back to -1 so the next lift starts a
     * fresh wait.
     */
    private final Runnable scrollerTask = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (lastY == y) {
                lastY = -1;
                snapTo(y);
            } else {
                lastY = y;
                postDelayed(this, 50);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // Row height in pixels from 40 dp, e.g. 120 px at a density of 3.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * The number of rows shown above and below the selection. Takes effect at the next setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            views.addView(createView(i));
        }
        // The view's height changes only if it already has layout params; otherwise it keeps the
        // height its parent gives it.
        android.view.ViewGroup.LayoutParams own = getLayoutParams();
        if (own != null) {
            own.height = itemHeight * displayItemCount;
            setLayoutParams(own);
        }
        // The first real item, which sits in the middle row when scrollY is 0.
        selectedIndex = offset;
        refreshItemView();
    }

    private TextView createView(final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(items.get(index));
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank padding rows cannot be selected. The tapped item's row is scrolled to
                // (index - offset) * itemHeight, which puts it in the middle row.
                if (index >= offset && index < items.size() - offset) {
                    select(index);
                    smoothScrollTo(0, (index - offset) * itemHeight);
                }
            }
        });
        return tv;
    }

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void snapTo(int y) {
        if (itemHeight == 0 || items.isEmpty()) {
            return;
        }
        // Nearest whole row to the scroll position; with itemHeight 120 and y 190 this is
        // round(1.58) = 2.
        int row = Math.round((float) y / itemHeight);
        // Largest top row. With 5 items and offset 1, items holds 7 entries and 3 show, so the top
        // row runs 0..4 and row + offset picks items 1..5.
        int max = items.size() - displayItemCount;
        row = Math.max(0, Math.min(row, max));
        // Scrolls only when not already aligned; the row is selected either way.
        if (row * itemHeight != y) {
            smoothScrollTo(0, row * itemHeight);
        }
        select(row + offset);
    }

    private void select(int index) {
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        refreshItemView();
        if (changed && onWheelViewListener != null) {
            onWheelViewListener.onSelected(getSeletedIndex(), items.get(index));
        }
    }

    /**
     * Selects the item at position (0 is the first item) and scrolls it into the middle.
     */
    public void setSeletion(final int position) {
        // position counts real items only, and items.size() - offset * 2 is their number.
        if (position < 0 || position >= items.size() - offset * 2) {
            return;
        }
        select(position + offset);
        // Posted so the jump happens after layout has given the rows their height; scrollTo does
        // not animate.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    /**
     * The selected position; 0 is the first item.
     */
    public int getSeletedIndex() {
        // Drops the leading blanks: selectedIndex 3 with offset 1 is position 2.
        return selectedIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        // A third of the fling speed keeps a flick from running across many rows before the snap.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Restarts the poll, so only the last lift counts.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Subclass and override onSelected; the default does nothing.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
