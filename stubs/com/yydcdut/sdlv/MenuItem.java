// Stand-in for SlideAndDragListView (com.yydcdut.sdlv), not served by any registry: one button of
// a row's slide menu (width in px, background, icon, and the side it sits on: -1 right, 1 left).
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {
    static final int DIRECTION_LEFT = 1;
    static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final Drawable icon;
    final int direction;

    private MenuItem(Builder b) {
        width = b.width;
        background = b.background;
        icon = b.icon;
        direction = b.direction;
    }

    public static class Builder {
        private int width;
        private Drawable background;
        private Drawable icon;
        private int direction = DIRECTION_LEFT;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /** -1: the button sits right of the row and shows when it is slid left; 1: the other side. */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
