/*
 * Wraps one private path string that has no accessors.
 */
package com.privomex.android.bean;

public class PictureBean {

    private String path;


}
