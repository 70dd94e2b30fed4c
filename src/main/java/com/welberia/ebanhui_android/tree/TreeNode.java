package com.welberia.ebanhui_android.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree a TreeBaseAdapter shows: its id, the id of its parent, the data object it
 * was made from, its depth (0 for a root), its children and whether it is expanded.
 */
public class TreeNode {
    private int id;
    private int parentId;
    private Object selfData;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();
    private boolean expand;

    TreeNode(int id, int parentId, Object selfData) {
        this.id = id;
        this.parentId = parentId;
        this.selfData = selfData;
    }

    public int getId() {
        return id;
    }

    int getParentId() {
        return parentId;
    }

    public Object getSelfData() {
        return selfData;
    }

    /**
     * 0 for a root, 1 for its children, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    TreeNode getParent() {
        return parent;
    }

    void setParent(TreeNode parent) {
        this.parent = parent;
    }

    List<TreeNode> getChildren() {
        return children;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * A node is shown when every one of its ancestors is expanded.
     */
    boolean isShown() {
        for (TreeNode p = parent; p != null; p = p.parent) {
            if (!p.expand) {
                return false;
            }
        }
        return true;
    }
}
