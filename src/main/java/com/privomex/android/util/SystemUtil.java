/*
 * Static reads of Build fields and display metrics, returned as plain values.
 */
package com.privomex.android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device facts the app sends as request headers to its web pages.
 */
public class SystemUtil {
    /**
     * A fixed OS name, sent as it is.
     */
    public static final String OSTYPE = "android";

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemversion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getScrrenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, as it is in the current orientation, so 1080 by 1920 pixels gives
        // "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
