package com.privomex.android.bean;

/**
 * The data of one row of the department tree. id and parentId place it in the tree (parentId -1
 * for a root); group is true when the department has sub-departments.
 */
public class TreeCourseTitleBean {
    private int id;
    private int parentId;
    private String classid;
    private String text;
    private boolean group;
    private int haspower;
    private String supior;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int isHaspower() {
        return haspower;
    }

    public void setHaspower(int haspower) {
        this.haspower = haspower;
    }

    public void setSupior(String supior) {
        this.supior = supior;
    }
}
