/*
 * Static network checks that leave all the work to HttpUtil.
 */
package com.privomex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.privomex.android.net.HttpUtil;

/**
 * 网络状态判断
 */
public class DownLoadUtil {

    /**
     * The private constructor keeps the class static-only.
     */
    private DownLoadUtil() {
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkNetwork(Context context) {
        return HttpUtil.isNetworkConnected(context);
    }

    /**
     * 当前是否连着 WIFI（投屏只在 WIFI 下可用）
     */
    public static boolean checkWifi(Context context) {
        // Only a WIFI connection counts; mobile data returns false.
        return HttpUtil.getNetWorkConnectionType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
