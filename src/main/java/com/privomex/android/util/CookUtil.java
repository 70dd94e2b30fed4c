/*
 * Prepares the platform android.webkit WebView for the portal's pages. It writes login and school
 * cookies into the shared CookieManager, builds extra HTTP headers carrying the stored JWT and
 * device details, and configures WebView settings. Cookie values come from SharePreUtil
 * preferences, so the login flow must have stored them before setCookie runs, or empty values are
 * written. setCookie and setCookieHeader keep the CookieManager they used in a static field, which
 * clearCookie needs; until one of them has run, clearCookie does nothing. CookX5Util mirrors this
 * class for the Tencent X5 WebView.
 */
package com.privomex.android.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privomex.android.EbhApplication;
import com.privomex.android.constance.AppConstance;
import com.yanzhenjie.nohttp.tools.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * cookie 读写工具类
 */
public class CookUtil {

    /**
     * Assigned only by setCookie or setCookieHeader; null until one of them runs.
     */
    private static CookieManager cookieManager = null;
    /**
     * Last student rid read from preferences; overwritten on every setCookie call.
     */
    private static String rid = null;

    /**
     * Writes only the ebh_isebh=1 flag on the portal domain, with no login data, then persists it.
     */
    public static void setCookieHeader(Context context, String url) {

        // On devices older than API 21, CookieSyncManager.getInstance below throws
        // IllegalStateException unless createInstance has been called first.
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".eduportal.example", "ebh_isebh=1");
        // Before API 21 cookies are persisted through CookieSyncManager.sync, and from API 21
        // through CookieManager.flush; exactly one of the two runs.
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
        String k = (String) SharePreUtil.getData(context, AppConstance.KEY, "");
        // The student rid is read through the application-wide context, while the key and school
        // name use the caller's context; an empty string is passed as the default for each.
        rid = (String) SharePreUtil.getData(EbhApplication.context, "studentRid", "");
        LogUtils.i("studentRid==========" + rid);
        String schoolName = (String) SharePreUtil.getData(context, AppConstance.SCHOOL_NAME, "");
        LogUtils.i("schoolName==========" + schoolName);
        String encodek = null;
        String encodeSchoolName = null;
        // URL-encoding keeps spaces, ';', '=' or Chinese school names from breaking the cookie
        // syntax; for example, 北京 becomes %E5%8C%97%E4%BA%AC. UTF-8 is a charset every Java
        // platform must support, so the catch is not expected to run.
        try {
            encodek = URLEncoder.encode(k, "UTF-8");
            encodeSchoolName = URLEncoder.encode(schoolName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The domain is chosen by substring match on the URL. A portal address gets the four
        // cookies on the portal domain and an asset address gets them on the asset domain. Any
        // other URL gets no cookies, though the manager is still fetched and flushed.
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


        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /**
     * 设置请求头
     */
    @SuppressWarnings("deprecation")
    public static HashMap<String, String> setHeaders(Context context) {
        // A new map is built on every call. version, os and broversion all hold the same
        // getOsVersion value, and ostype and browser both hold OSTYPE. Prefixing "" turns each
        // value into a String.
        String jwt = (String) SharePreUtil.getData(context, AppConstance.JWT, "");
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
     * 清理所有cookie
     */
    public static void clearCookie() {
        // Only session cookies are removed, which includes the ones written above because none of
        // them carries an expiry. If no cookie method has run in this process, the field is null
        // and nothing is cleared.
        if (cookieManager != null) {
            cookieManager.removeSessionCookie();
        }

    }

    /**
     * 初始化webview设置
     *
     */
    public static void initWebViewSettings(WebView web_modular_webview) {

        WebSettings settings = web_modular_webview.getSettings();

        // 去水平滚动条
        web_modular_webview.setHorizontalScrollBarEnabled(false);
        // WebView加垂直滚动条不显示
        web_modular_webview.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);// 让webview自动适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);// 添加本地存储api接口
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        // 图片自动加载
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);//去除控制条
        // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the guard; it lets an
        // https page load http resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 有网络时正常加载，无网络时优先使用缓存
        if (NetUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }
}
