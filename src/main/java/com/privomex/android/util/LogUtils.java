/*
 * Thin wrappers over android.util.Log that write only while DEBUG is true; the one-argument forms
 * use the fixed tag.
 */
package com.privomex.android.util;

import android.util.Log;

/**
 * The app's log, switched off by DEBUG.
 */
public class LogUtils {
    /**
     * DEBUG is public and mutable, so setting it to false silences every method at once.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "ebh";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null, so Log never receives null.
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
