/*
 * ListView that installs its own item-click handler and sends each tap to one of four optional
 * listeners, chosen by the tapped TreeNode. Only a TreeBaseAdapter is handled; with any other
 * adapter, taps do nothing. A parent row is toggled through expandOrCollapse before its listeners
 * run, so they see the new row list. Calling setOnItemClickListener on this view replaces the tree
 * dispatch.
 */
package com.welberia.ebanhui_android.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView for a TreeBaseAdapter. Tapping a row that has children expands or collapses it and
 * reports the expand or collapse, then the group tap; tapping a row without children reports a
 * child tap.
 */
public class TreeListView extends ListView {
    private OnGroupItemClickListener onGroupItemClickListener;
    private OnChildItemClickListener onChildItemClickListener;
    private OnExpandClickListener onExpandClickListener;
    private OnCollapseClickListener onCollapseClickListener;

    public TreeListView(Context context) {
        this(context, null);
    }

    public TreeListView(Context context, AttributeSet attrs) {
        // Uses the platform's default list style, so the view looks like a plain ListView.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set with super to make clear that this is the list's single item listener, which feeds
        // onTreeItemClick.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTreeItemClick(parent, view, position);
            }
        });
    }

    private void onTreeItemClick(AdapterView<?> parent, View view, int position) {
        if (!(getAdapter() instanceof TreeBaseAdapter)) {
            return;
        }
        TreeBaseAdapter<?> adapter = (TreeBaseAdapter<?>) getAdapter();
        // position counts only the rows shown, and getItem reads the same list of visible nodes.
        TreeNode node = (TreeNode) adapter.getItem(position);
        if (node.isLeaf()) {
            if (onChildItemClickListener != null) {
                onChildItemClickListener.onChildClick(parent, view, position, node);
            }
            return;
        }
        // Returns true when the node is now expanded. The rows have already been rebuilt, so after
        // a collapse, the rows below have moved up.
        if (adapter.expandOrCollapse(position)) {
            if (onExpandClickListener != null) {
                onExpandClickListener.onExpandClick(parent, view, position, node);
            }
        } else if (onCollapseClickListener != null) {
            onCollapseClickListener.onCollapseClick(parent, view, position, node);
        }
        // Runs after the expand or collapse listener, on every tap of a row with children.
        if (onGroupItemClickListener != null) {
            onGroupItemClickListener.onGroupClick(parent, view, position, node);
        }
    }

    /**
     * Each setter replaces the earlier listener, and passing null turns that report off.
     */
    public void setOnGroupItemClickListener(OnGroupItemClickListener onGroupItemClickListener) {
        this.onGroupItemClickListener = onGroupItemClickListener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
        this.onExpandClickListener = onExpandClickListener;
    }

    public void setOnCollapseClickListener(OnCollapseClickListener onCollapseClickListener) {
        this.onCollapseClickListener = onCollapseClickListener;
    }

    public interface OnGroupItemClickListener {
        void onGroupClick(AdapterView<?> parent, View view, int position, TreeNode node);
    }

    public interface OnChildItemClickListener {
        void onChildClick(AdapterView<?> parent, View view, int position, TreeNode node);
    }

    public interface OnExpandClickListener {
        void onExpandClick(AdapterView<?> parent, View view, int position, TreeNode node);
    }

    public interface OnCollapseClickListener {
        void onCollapseClick(AdapterView<?> parent, View view, int position, TreeNode node);
    }
}
