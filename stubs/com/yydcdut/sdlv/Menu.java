// Stand-in for SlideAndDragListView (com.yydcdut.sdlv), not served by any registry: the buttons a
// row shows when it is slid aside.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    final boolean wannaOver;
    final List<MenuItem> items = new ArrayList<>();

    /** wannaOver: the row may be slid further than its buttons are wide (it springs back to them). */
    public Menu(boolean wannaOver) {
        this.wannaOver = wannaOver;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** The buttons on one side, in the order added. */
    List<MenuItem> items(int direction) {
        List<MenuItem> side = new ArrayList<>();
        for (MenuItem item : items) if (item.direction == direction) side.add(item);
        return side;
    }
}
