/*
 * Provides the same cookie, header and settings helpers as CookUtil, but against the Tencent X5
 * SDK classes in com.tencent.smtt.sdk. Those classes manage the X5 kernel's cookies and settings
 * through their own CookieManager and WebSettings types. setCookie reads the login key, school
 * name and student rid from SharePreUtil preferences and writes them as cookies for a portal or
 * asset URL. The static cookieManager left behind by setCookie or setCookieHeader is what
 * clearCookie acts on.
 */
package com.privomex.android.util;

import android.content.Context;
import android.os.Build;

import com.privomex.android.EbhApplication;
import com.privomex.android.constance.AppConstance;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * cookie 读写工具类
 */
public class CookX5Util {

    /**
     * Assigned by setCookie or setCookieHeader; clearCookie does nothing while it is still null.
     */
    private static CookieManager cookieManager = null;
    private static String rid = null;

    /**
     * Sets only the ebh_isebh=1 flag on the portal domain and persists it, leaving the auth and
     * school cookies untouched.
     */
    public static void setCookieHeader(Context context, String url) {

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".eduportal.example", "ebh_isebh=1");
        // The API level picks the persistence call: CookieSyncManager.sync below 21,
        // CookieManager.flush from 21.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /**
     * 设置cookie
     *
     * @param context
     */
    public static void setCookie(Context context, String url) {
        String k = (String) SharePreUtil.getData(context, AppConstance.KEY,"");
        String groupId = (String) SharePreUtil.getData(context, AppConstance.GROUPID,"");
        // The rid is read with the application context, and the other preferences with the
        // caller's context, each with an empty-string default.
        rid = (String) SharePreUtil.getData(EbhApplication.context, "studentRid","");
        LogUtils.i("studentRid==========" + rid);
        String schoolName = (String) SharePreUtil.getData(context, AppConstance.SCHOOL_NAME,"");
        LogUtils.i("schoolName==========" + schoolName);
        String encodek = null;
        String encodeSchoolName = null;
        // Encoding makes the key and a possibly Chinese school name safe inside a cookie value;
        // for example, a space becomes +. UTF-8 support is required of every Java platform, so the
        // catch is not expected to run.
        try {
            encodek = URLEncoder.encode(k, "UTF-8");
            encodeSchoolName = URLEncoder.encode(schoolName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The portal domain is checked first, so a URL containing both domain strings gets cookies
        // only on the portal domain. A URL with neither gets none.
        if (url.contains(".eduportal.example")) {
            cookieManager.setCookie(".eduportal.example", "ebh_crid=" + rid);
            cookieManager.setCookie(".eduportal.example", "ebh_auth=" + encodek);
            cookieManager.setCookie(".eduportal.example", "ebh_isebh=1");
            cookieManager.setCookie(".eduportal.example", "ebh_crname=" + encodeSchoolName);
        } else if (url.contains(".eduassets.example")) {
            cookieManager.setCookie(".eduassets.example", "ebh_crid=" + rid);
            cookieManager.setCookie(".eduassets.example", "ebh_auth=" + encodek);
            cookieManager.setCookie(".eduassets.example", "ebh_isebh=1");
            cookieManager.setCookie(".eduassets.example", "ebh_crname=" + encodeSchoolName);
        }


        // Persists the writes even when no branch above matched.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /**
     * 清理所有cookie
     */
    public static void clearCookie() {
        // Removes session cookies only, which covers the ones set above because none carries an
        // expiry.
        if (cookieManager != null) {
            cookieManager.removeSessionCookie();
        }

    }

    /**
     * 设置请求头
     */
    @SuppressWarnings("deprecation")
    public static HashMap<String, String> setHeaders(Context context) {
        // Builds a fresh map each call with the same keys and values as CookUtil.setHeaders, so
        // both WebView types send the same JWT and device fields.
        String jwt = (String) SharePreUtil.getData(context, AppConstance.JWT,"");
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        // jwt值
        extraHeaders.put("authorization", jwt);
        // android
        extraHeaders.put("system", "android");
        // Andriod版本号
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        // vendor
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        // 屏幕的分辨率
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(context));
        return extraHeaders;
    }

    /**
     * 初始化webview设置
     *
     */
    public static void initWebViewSettings(WebView web_modular_webview) {

        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        // Together with setJavaScriptCanOpenWindowsAutomatically above, this lets page script
        // request new windows.
        webSetting.setSupportMultipleWindows(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical limit on the application cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Pages here always load from the network, whereas CookUtil chooses the cache mode from
        // current connectivity.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDisplayZoomControls(false);//去除控制条
    }


}
