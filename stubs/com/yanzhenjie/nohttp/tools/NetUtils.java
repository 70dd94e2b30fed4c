// Stand-in for NoHttp 1.1.x (not served by any registry): network state from the
// ConnectivityManager of the context given to NoHttp.initialize.
package com.yanzhenjie.nohttp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yanzhenjie.nohttp.NoHttp;

public final class NetUtils {
    private NetUtils() {
    }

    /** True when there is a connected active network; throws if NoHttp was not initialized. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) NoHttp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
