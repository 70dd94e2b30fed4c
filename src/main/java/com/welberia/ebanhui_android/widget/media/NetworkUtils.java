/*
 * Works out which kind of network the device is using right now and returns it as one of the int
 * codes declared below. A device with no connected network gives none. Wi-Fi and Ethernet are told
 * apart by the connection's transport type. A mobile connection is sorted into 2G, 3G or 4G by its
 * subtype, and anything else falls to the mobile-unknown code.
 */
package com.welberia.ebanhui_android.widget.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the active network: none, wifi, ethernet, or a mobile network by generation.
 */
public class NetworkUtils {
    /**
     * The codes are plain distinct ints from 0 to 6, so callers should compare against these
     * constants and not against their order.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_ETHERNET = 2;
    public static final int NETWORK_MOBILE_UNKNOWN = 3;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_4G = 6;

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                break;
            // Any transport other than Wi-Fi, Ethernet or mobile also reports the mobile-unknown
            // code, not none.
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // A mobile subtype not listed above, including one the platform reports as unknown,
            // gives mobile-unknown.
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }
}
