package com.welberia.ebanhui_android.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter that shows a list of data objects as a tree. Each object places itself through its
 * getId() and getParentId() (a parent id that matches no object, such as -1, makes a root). Rows
 * are the nodes whose ancestors are all expanded, parents before their children, in the order of
 * the data; nodes above defaultExpandLevel start expanded. Subclasses draw a row in
 * getConvertView; the row is indented by its depth.
 */
public abstract class TreeBaseAdapter<T> extends BaseAdapter {
    private static final int INDENT_PX = 30;

    private int defaultExpandLevel;
    /** every node, in tree order */
    private List<TreeNode> allNodes = new ArrayList<>();
    /** the nodes shown as rows */
    private List<TreeNode> visibleNodes = new ArrayList<>();

    public TreeBaseAdapter(List<T> data, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
        buildNodes(data);
    }

    public abstract View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent);

    /**
     * Builds the tree again from data (a node keeps its expanded state if its id is still there)
     * and redraws.
     */
    public void notifyDataSetChanged(List<T> data) {
        buildNodes(data);
        notifyDataSetChanged();
    }

    /**
     * Expands every node, so that the whole tree shows.
     */
    public void expandAll() {
        for (TreeNode node : allNodes) {
            node.setExpand(true);
        }
        filterVisible();
        notifyDataSetChanged();
    }

    /**
     * Expands the row's node when it is collapsed and collapses it when it is expanded. Returns
     * the new state: true for expanded. A leaf does not change and gives false.
     */
    public boolean expandOrCollapse(int position) {
        TreeNode node = visibleNodes.get(position);
        if (node.isLeaf()) {
            return false;
        }
        node.setExpand(!node.isExpand());
        filterVisible();
        notifyDataSetChanged();
        return node.isExpand();
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = visibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        convertView.setPadding(node.getLevel() * INDENT_PX, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    private void buildNodes(List<T> data) {
        Map<Integer, Boolean> expandStates = new HashMap<>();
        for (TreeNode node : allNodes) {
            expandStates.put(node.getId(), node.isExpand());
        }
        List<TreeNode> nodes = new ArrayList<>();
        Map<Integer, TreeNode> byId = new HashMap<>();
        if (data != null) {
            for (T t : data) {
                TreeNode node = new TreeNode(intValue(t, "getId"), intValue(t, "getParentId"), t);
                nodes.add(node);
                byId.put(node.getId(), node);
            }
        }
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodes) {
            TreeNode parent = node.getParentId() == node.getId() ? null : byId.get(node.getParentId());
            if (parent == null) {
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        allNodes = new ArrayList<>();
        for (TreeNode root : roots) {
            addInTreeOrder(root);
        }
        for (TreeNode node : allNodes) {
            Boolean expand = expandStates.get(node.getId());
            node.setExpand(expand != null ? expand : node.getLevel() < defaultExpandLevel);
        }
        filterVisible();
    }

    private void addInTreeOrder(TreeNode node) {
        allNodes.add(node);
        for (TreeNode child : node.getChildren()) {
            addInTreeOrder(child);
        }
    }

    private void filterVisible() {
        List<TreeNode> shown = new ArrayList<>();
        for (TreeNode node : allNodes) {
            if (node.isShown()) {
                shown.add(node);
            }
        }
        visibleNodes = shown;
    }

    private static int intValue(Object o, String getter) {
        try {
            Method method = o.getClass().getMethod(getter);
            return ((Number) method.invoke(o)).intValue();
        } catch (Exception e) {
            throw new IllegalArgumentException(o.getClass().getName() + " has no int " + getter + "()", e);
        }
    }
}
