/*
 * Pairs an int drawRes with a name, and both fields are public and mutable.
 */
package com.privomex.android.bean;

public class ServiceBean {
    public int drawRes;
    public String name;

    public ServiceBean(int drawRes, String name) {
        this.drawRes = drawRes;
        this.name = name;
    }
}
