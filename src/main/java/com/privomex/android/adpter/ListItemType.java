/*
 * Row view type ids for the chat list; TYPE_COUNT is one above the largest.
 */
package com.privomex.android.adpter;

public class ListItemType {
    public static final int TYPE_CENTER = 0;

    public static final int TYPE_LEFT = 1;

    public static final int TYPE_TIP = 2;

    /**
     * 单项中的子项综合
     */
    public static final int TYPE_COUNT = 3;
}
