// Stand-in for SlideAndDragListView (com.yydcdut.sdlv), not served by any registry: a ListView whose
// rows slide sideways to show their Menu buttons and can be dragged to another place. A sideways
// swipe on a row slides it (past half the buttons' width it stays open, one row at a time); a tap on
// a button goes to the OnMenuItemClickListener, and its answer 1 slides the row back. A long press
// starts a drag (after the list's own long-click listener has run): each row the finger passes is
// reported as a move from one position to the next, and lifting the finger ends the drag.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SlideAndDragListView extends ListView {
    private static final int MENU_SCROLL_BACK = 1;

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    public interface OnMenuItemClickListener {
        /** @return 1 to slide the row back, 0 to leave it open */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private final int touchSlop;
    private Menu menu;
    private WrapperAdapter wrapper;
    private OnItemLongClickListener itemLongClickListener;
    private OnDragDropListener onDragDropListener;
    private OnMenuItemClickListener onMenuItemClickListener;

    private boolean dragging;
    private int dragPosition = INVALID_POSITION;

    private float downX, downY;
    private int touchPosition = INVALID_POSITION;
    private boolean sliding;
    private ItemLayout slideItem;
    private int slideStartOffset;
    /** The row whose menu is open, and how far it is slid (negative: to the left). */
    private int openPosition = INVALID_POSITION;
    private int openOffset;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(parent, view, position, id);
                }
                if (onDragDropListener == null || sliding) {
                    return itemLongClickListener != null;
                }
                closeMenu();
                dragging = true;
                dragPosition = position;
                onDragDropListener.onDragViewStart(position);
                return true;
            }
        });
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        onDragDropListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) return true;
        if (watchSlide(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging) {
            drag(ev);
            return true;
        }
        if (sliding || watchSlide(ev)) {
            slide(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a gesture until it turns out to be a sideways swipe on a row; true from then on. */
    private boolean watchSlide(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                if (openPosition != INVALID_POSITION && touchPosition != openPosition) closeMenu();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (sliding) return true;
                if (menu == null || touchPosition == INVALID_POSITION || menu.items.isEmpty()) return false;
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    View child = getChildAt(touchPosition - getFirstVisiblePosition());
                    if (!(child instanceof ItemLayout)) return false;
                    sliding = true;
                    slideItem = (ItemLayout) child;
                    slideStartOffset = slideItem.offset - (int) downX;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return false;
            default:
                return sliding;
        }
    }

    private void slide(MotionEvent ev) {
        int right = width(MenuItem.DIRECTION_RIGHT), left = width(MenuItem.DIRECTION_LEFT);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = slideStartOffset + (int) ev.getX();
                int maxRight = menu.wannaOver ? getWidth() : right;
                int maxLeft = menu.wannaOver ? getWidth() : left;
                slideItem.setOffset(Math.max(-maxRight, Math.min(maxLeft, offset)));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int offset = slideItem.offset;
                int target = 0;
                if (right > 0 && offset < -right / 2) target = -right;
                else if (left > 0 && offset > left / 2) target = left;
                slideItem.setOffset(target);
                if (target != 0) {
                    if (openPosition != INVALID_POSITION && openPosition != touchPosition) closeMenu();
                    openPosition = touchPosition;
                    openOffset = target;
                } else if (openPosition == touchPosition) {
                    openPosition = INVALID_POSITION;
                }
                sliding = false;
                slideItem = null;
                break;
            }
            default:
                break;
        }
    }

    private void drag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION || to == dragPosition) break;
                int step = to > dragPosition ? 1 : -1;
                while (dragPosition != to) {
                    int next = dragPosition + step;
                    onDragDropListener.onDragDropViewMoved(dragPosition, next);
                    dragPosition = next;
                }
                wrapper.notifyDataSetChanged();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onDragDropListener.onDragViewDown(dragPosition);
                wrapper.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private int width(int direction) {
        int w = 0;
        if (menu != null) for (MenuItem item : menu.items(direction)) w += item.width;
        return w;
    }

    private void closeMenu() {
        if (openPosition == INVALID_POSITION) return;
        View child = getChildAt(openPosition - getFirstVisiblePosition());
        if (child instanceof ItemLayout) ((ItemLayout) child).setOffset(0);
        openPosition = INVALID_POSITION;
    }

    // ---- rows ----

    /** A row: the adapter's view on top, the menu buttons of each side behind it. */
    private class ItemLayout extends FrameLayout {
        final LinearLayout leftMenu, rightMenu;
        View content;
        int position;
        int offset;
        private Menu builtFor;

        ItemLayout(Context context) {
            super(context);
            leftMenu = new LinearLayout(context);
            rightMenu = new LinearLayout(context);
            addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
            addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContent(View view) {
            if (view == content) return;
            if (content != null) removeView(content);
            content = view;
            addView(view);
        }

        void buildMenu(Menu m) {
            if (m == builtFor) return;
            builtFor = m;
            fill(leftMenu, m == null ? null : m.items(MenuItem.DIRECTION_LEFT), MenuItem.DIRECTION_LEFT);
            fill(rightMenu, m == null ? null : m.items(MenuItem.DIRECTION_RIGHT), MenuItem.DIRECTION_RIGHT);
        }

        private void fill(LinearLayout side, List<MenuItem> items, final int direction) {
            side.removeAllViews();
            if (items == null) return;
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(copy(item.background));
                button.setImageDrawable(copy(item.icon));
                final int buttonPosition = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int result = onMenuItemClickListener == null ? 0
                                : onMenuItemClickListener.onMenuItemClick(v, position, buttonPosition, direction);
                        if (result == MENU_SCROLL_BACK) {
                            setOffset(0);
                            if (openPosition == position) openPosition = INVALID_POSITION;
                        }
                    }
                });
                side.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void setOffset(int offset) {
            this.offset = offset;
            if (content != null) content.setTranslationX(offset);
            leftMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            rightMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private static Drawable copy(Drawable d) {
        if (d == null) return null;
        Drawable.ConstantState state = d.getConstantState();
        return state == null ? d : state.newDrawable().mutate();
    }

    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter inner;

        WrapperAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemLayout item = convertView instanceof ItemLayout ? (ItemLayout) convertView : new ItemLayout(parent.getContext());
            item.setContent(inner.getView(position, item.content, item));
            item.position = position;
            item.buildMenu(menu);
            item.setOffset(position == openPosition ? openOffset : 0);
            item.setAlpha(dragging && position == dragPosition ? 0.6f : 1f);
            return item;
        }
    }
}
