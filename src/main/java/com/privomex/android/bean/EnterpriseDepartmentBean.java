package com.privomex.android.bean;

/**
 * A department of the enterprise school, an element of data in the /enterprise/department answer.
 * superior is the classid of the parent department, "0" for a top-level one; haspower is 1 when
 * the user may see the department's courses.
 */
public class EnterpriseDepartmentBean {
    private String classid;
    private String classname;
    private String superior;
    private int haspower;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getSuperior() {
        return superior;
    }

    public int isHaspower() {
        return haspower;
    }
}
