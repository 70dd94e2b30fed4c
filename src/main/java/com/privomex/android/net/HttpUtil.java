/*
 * Sets up the OkHttp client that OkHttpUtils uses globally and offers static helpers for requests,
 * network checks and live-URL detection. init must run first: it builds the client with cookies
 * persisted through the given Context and stores that Context for checkNetwork. sendRequest and
 * postFile pass each call to a new OkHttpUtilWrapper, whose ResponseCallback turns the reply into
 * ResponseListener calls. isNetworkConnected and getNetWorkConnectionType take their own Context
 * and need no setup.
 */
package com.privomex.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtil {

    private static ConnectivityManager connectivityManager;
    /**
     * Set only by init and read by checkNetwork, so calling checkNetwork before init throws
     * NullPointerException.
     */
    private static Context mContent;

    public static void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mContent = context;
        // Cookies go into a PersistentCookieStore built from this Context, so they outlast the
        // process and are sent again on later requests through this client.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context));
        // Connecting and reading each give up after 5000 ms, and a slow server then reaches the
        // listener through ResponseCallback.onError.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .build();
        // Installs the client that OkHttpUtils uses globally, so every later request from any
        // caller gets these timeouts, cookies and the logging interceptor.
        OkHttpUtils.initClient(okHttpClient);
    }

    public static void sendRequest(HttpMethod method, String url, Map<String, String> params, ResponseListener responseListener) {
        OkHttpUtilWrapper apiStore = new OkHttpUtilWrapper();
        apiStore.sendStringRequest(method, url, params, responseListener);
    }

    /**
     * Checks only the type of the active network, not whether it is connected. Mobile or Wi-Fi
     * gives true; Bluetooth, any other type, or no active network gives false.
     */
    public static boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContent.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return false;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Whether there is an active, connected network of any type.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the active connected network, or
     * -1 when there is none.
     */
    public static int getNetWorkConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected() ? activeNetInfo.getType() : -1;
    }

    /**
     * Whether the URL is a live stream: rtmp/rtsp, or an http-flv stream (path ending in .flv).
     * Anything else (an mp4 or m3u8 file) is on demand.
     */
    public static boolean isLive(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("rtmp") || lower.startsWith("rtsp")) {
            return true;
        }
        int query = lower.indexOf('?');
        return (query < 0 ? lower : lower.substring(0, query)).endsWith(".flv");
    }

    public static void postFile(String url, Map<String, String> params, String key, Map<String, File> fileMap, ResponseListener responseListener) {
        OkHttpUtilWrapper apiStore = new OkHttpUtilWrapper();
        apiStore.postFile(url, params, key, fileMap, responseListener);
        // Logs only how many params were given, 0 for null. OkHttpUtils runs the upload
        // asynchronously, so this line runs before any reply arrives.
        Log.i("test", (params == null ? 0 : params.size()) + "=======================");
    }
}
