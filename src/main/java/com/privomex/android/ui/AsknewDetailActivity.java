/*
 * Shows a web page passed in by intent inside a WebView, routing the first load through a redirect
 * endpoint with device and auth headers. The WebViewClient records visited URLs on a stack,
 * finishes the activity for some URL patterns, and switches between a loading animation, an error
 * image and the WebView. The back button and the back key both pop that stack, then either reload
 * the previous page or finish with RESULT_OK. File-chooser results are handed to the chrome
 * client.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsknewDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    /**
     * Built by setHeaders on each jumpToWebView call and returned as is by headersFor for hosts
     * allowed to receive the authorization header.
     */
    private Map<String, String> extraHeaders;
    /**
     * Host of the unwrapped intent URL and one of the two hosts headersFor sends authorization to;
     * it is null until jumpToWebView runs.
     */
    private String homeHost;
    /**
     * Set by onReceivedError and cleared at every page start, so the delayed task in
     * onPageFinished keeps the WebView hidden after a failed load.
     */
    private boolean isError = false;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    private PushFileChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be missing. The title is replaced only when it is non-empty, while
            // the URL goes to jumpToWebView unchecked.
            String web_url = intent.getStringExtra("web_url");
            String web_title = intent.getStringExtra("web_title");
            if (!TextUtils.isEmpty(web_title)) {
                iv_page_title.setText(web_title);
            }
            jumpToWebView(web_url);
        }
        iv_page_back.setOnClickListener(this);

        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_asknew_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_page_back:
                back2lastPage();
                break;
        }
    }
    /**
     * Wraps the target URL as the percent-encoded url parameter of a redirect endpoint, so "a b"
     * becomes "a+b". UTF-8 is always supported, so the catch is not expected to run. The method
     * then configures the WebView, builds the headers, sets the cookie for the redirect URL, and
     * loads it.
     */
    private void jumpToWebView(String modularUrl) {
        String url = null;
        try {
            url = "http://api.service.example/Redirect/go?url="+URLEncoder.encode(modularUrl, "UTF-8");
            // Taken from the unencoded URL, so headersFor compares against the real page host
            // rather than the redirect host.
            homeHost = Uri.parse(modularUrl).getHost();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: "+url);

        WebSettings settings = web_modular_webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        web_modular_webview.setHorizontalScrollBarEnabled(false);//水平不显示
        web_modular_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 11)
            web_modular_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null); ///使用软件渲染
        // extraHeaders must be built before loadUrl below reads it.
        setHeaders();
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        web_modular_webview.setWebViewClient(webClient);
        //上传文件
        chromeClient = new PushFileChromeClient(this);
        web_modular_webview.setWebChromeClient(chromeClient);
    }

    /**
     * Rebuilds the map on each call. The JWT comes from shared preferences with an empty default,
     * so a missing token is sent as an empty authorization value.
     */
    private void setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion()); ///版本型号
        extraHeaders.put("os", "" + SystemUtil.getOsVersion()); ///操作系统版本号
        extraHeaders.put("ostype", SystemUtil.OSTYPE); ///操作系统类型  android ios pc
        extraHeaders.put("authorization", jwt);  //auth
        extraHeaders.put("system", "android"); ///系统平台   web  android ios
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor()); ///厂商
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));  ///分辨率
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView from loading the link. Only
     * the last branch returns super's result and lets the link load.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("==========" + url);
            // A link back to the ask list or to an exam page, made while history exists, becomes a
            // back step instead of a navigation.
            if ((url.contains("asknew.html") || url.contains("examnew")) && !TextUtils.isEmpty(getLastPageUrl())){  ///不需要 再次回到 asknew.html
                back2lastPage();
            }else {
                LogUtils.i("==========" + url);
                // Item and course links close this screen after 500 ms instead of loading here.
                if (url.contains("html#item") || url.contains("course/")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);

                } else {
                    // Redirect hops and URLs flagged by filterNone_Ask are never pushed, so
                    // back2lastPage cannot land on them.
                    if (!filterNone_Ask(url) && !url.contains("Redirect")) {
                        recordUrl(url);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ///移除javascript 元素
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            LogUtils.e("    ---onPageFinished--");
            // After 250 ms the animation is hidden, and the WebView is shown only if no error has
            // arrived since the page started.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_waiting_live.setVisibility(View.GONE);
                    if (!isError) {
                        web_modular_webview.setVisibility(View.VISIBLE);
                    }
                }
            }, 250);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // isError stops the pending onPageFinished task from showing the WebView over the
            // no-data image.
            view.stopLoading();
            isError = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back2lastPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the current top, pops it, then decides from the new top. Example: with stack
     * [".../asknew/123.html", ".../other.html"], the current page is other.html and the new top is
     * the ask page. It is not an exam page, the current URL has no "asknew/reward", and the item
     * "123" is numeric, so the activity finishes with RESULT_OK. With one entry or none, the new
     * top is null and the activity also finishes.
     */
    private void back2lastPage() {
        String currentPageUrl = getLastPageUrl();
        String LastPageUrl = popLastPageUrl();
        LogUtils.i("==========" + LastPageUrl);
        if (!TextUtils.isEmpty(LastPageUrl)) {
            if (LastPageUrl.contains("doexam")||LastPageUrl.contains("doneexam")||LastPageUrl.contains("review/add/")) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Leaving a reward page always reloads the previous page, even a numeric ask item
                // that would otherwise finish.
                if (currentPageUrl.contains("asknew/reward")) {
                    // headersFor withholds the authorization header from pages on other hosts.
                    web_modular_webview.loadUrl(getLastPageUrl(), headersFor(getLastPageUrl()));
                } else if(filterNone_AskNumber(LastPageUrl)){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    web_modular_webview.loadUrl(getLastPageUrl(), headersFor(getLastPageUrl()));
                }
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * True when the item part of an ask URL is all digits. "[0-9]*" also matches an empty item, as
     * in ".../asknew/.html".
     */
    private boolean filterNone_AskNumber(String LastPageUrl) {
        if (LastPageUrl.contains("asknew/")){
            String itemName = asknewItem(LastPageUrl);
            Pattern pattern=Pattern.compile("[0-9]*");
            Matcher isNum=pattern.matcher(itemName);
            return isNum.matches();
        }
        return false;
    }

    /**
     * Flags URLs not to record: the ask list page, and ask URLs whose item still contains "/"
     * outside reward paths. Example: ".../asknew/12/edit.html" gives "12/edit" and is flagged.
     * ".../asknew/reward/3.html" gives "reward/3" and is kept.
     */
    private boolean filterNone_Ask(String url) {
        if (url.contains("asknew/")) {
            String itemName = asknewItem(url);
            LogUtils.w("      是否包含中文:  " + itemName);
            if(itemName.contains("/") && !itemName.contains("reward/")){
                return true;
            }
        }else if(url.contains("asknew.html")){
            return true;
        }
        return false;
    }

    /**
     * Returns the text between the last "asknew/" and the last ".html". If ".html" is missing or
     * comes earlier, it returns everything up to the end. Example: ".../asknew/45.html?x" gives
     * "45". Callers check that "asknew/" is present first.
     */
    private String asknewItem(String url) {
        int start = url.lastIndexOf("asknew/") + "asknew/".length();
        int end = url.lastIndexOf(".html");
        return url.substring(start, end >= start ? end : url.length());
    }

    /**
     * Matches hosts ignoring case. The redirect host and homeHost get the shared map; any other
     * host, or a URL with no host, gets a copy without the authorization entry.
     */
    private Map<String, String> headersFor(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && (host.equalsIgnoreCase("api.service.example") || host.equalsIgnoreCase(homeHost))) {
            return extraHeaders;
        }
        Map<String, String> headers = new HashMap<>(extraHeaders);
        headers.remove("authorization");
        return headers;
    }

    /**
     * History of recorded URLs, newest on top. recordUrl pushes, popLastPageUrl pops, and
     * getLastPageUrl peeks.
     */
    private final Stack<String> mUrls = new Stack<String>();

    private void recordUrl(final String url) {
        // Skips empty URLs and a repeat of the current top (ignoring case), so reloading a page
        // does not grow the history.
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(getLastPageUrl())) {
            mUrls.push(url);
        }
    }

    private synchronized String getLastPageUrl() {
        return mUrls.size() > 0 ? mUrls.peek() : null;
    }

    /**
     * 删除上一个url
     */
    public String popLastPageUrl() {
        // Drops the top URL and returns the one now on top. Returns null when the stack had zero
        // or one entry.
        String lastUrl = null;
        if (mUrls.size() < 1) {
            return lastUrl;
        }
        mUrls.pop();
        if (mUrls.size() > 0) {
            lastUrl = mUrls.peek();
        }
        return lastUrl;
    }

    /**
     * 上传文件 成功回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each chooser request code goes to the matching upload callback. Any other code is
        // ignored.
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(intent, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
    }

}
