/*
 * Loads a module page named by the intent in a WebView behind a redirect endpoint, sending a map
 * of device and authorization headers with the first request. webClient drives what is on screen:
 * onPageStarted and onReceivedError flip loadSuccess and toggle between the WebView and a no-data
 * image. onPageFinished shows the WebView and strips several page elements by id with injected
 * JavaScript. The time elapsed since initWeb is logged at each stage, and the back button and back
 * key move through WebView history before finishing.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 其他webView加载界面
 */
public class OtherWebViewActivity extends BaseActivity {
    /**
     * These annotated fields are filled in by OtherWebViewActivity$$ViewInjector, which assigns
     * them directly, so they must not be private.
     */
    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;
    private String moduleUrl;
    /**
     * Set to true when a page starts and to false on a load error; onPageFinished shows the
     * WebView only while it is true.
     */
    private boolean loadSuccess;
    private boolean isError;

    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The injected fields are used right after this call, so view injection must already have
        // happened inside super.onCreate.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();
        }
        initListener();

        if (!Utils.isPad(this) ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListener() {
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Start time of the current load, set in initWeb and subtracted in each callback for the
     * timing logs.
     */
    private long timeMillis = 0;

    private void initWeb() {
        timeMillis = System.currentTimeMillis();
        // Uri.encode escapes the module URL so it travels as one query value, e.g. "a b/c" becomes
        // "a%20b%2Fc".
        String url = "http://api.lessons.example/Redirect/go?url=" + Uri.encode(moduleUrl);
        LogUtils.w("url: " + url);
        CookUtil.initWebViewSettings(web_modular_webview);
        Map<String, String> extraHeaders = setHeaders();
        // The cookie for the redirect address is written before loadUrl so the first request
        // carries it along with extraHeaders.
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        web_modular_webview.setWebViewClient(webClient);


    }

    //重写WebViewClient
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.e(" -- 开始加载页面时间 -- " + (System.currentTimeMillis() - timeMillis));
            // Each new page clears an earlier error, so a page that starts after a failure is
            // shown again when it finishes.
            loadSuccess = true;
            iv_no_course_data.setVisibility(View.GONE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            long l = System.currentTimeMillis() - timeMillis;

            LogUtils.e("    ------经历的时间-：  " + l);
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
            }

            // Each removal runs as its own javascript: load, so a missing element, which makes
            // only that statement throw in the page, does not stop the other three.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            long l = System.currentTimeMillis() - timeMillis;

            LogUtils.e("shouldInterceptRequest: " + url);
            // Only logs the resource URL; returning the default result lets the WebView fetch it
            // normally.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops the failed load and swaps the WebView for the no-data image; setting
            // loadSuccess to false keeps onPageFinished from showing the WebView again.
            view.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);

        }


    };

    private Map<String, String> setHeaders() {
        // The stored JWT is sent as authorization; when none is stored, the default passed here is
        // used instead.
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        Map<String, String> extraHeaders = new HashMap<>();
        // version, os and broversion all carry getOsVersion, and ostype and browser both carry
        // OSTYPE; non-string values become strings by concatenation.
        extraHeaders.put("version", SystemUtil.getOsVersion() + "");
        extraHeaders.put("os", SystemUtil.getOsVersion() + "");
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", SystemUtil.getSystemversion() + "");
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", SystemUtil.getOsVersion() + "");
        extraHeaders.put("vendor", SystemUtil.getVendor() + "");
        extraHeaders.put("screen", SystemUtil.getScrrenSize(this) + "");
        return extraHeaders;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished;
        // Same rule as the back button: go back in history, finish at the first page, and consume
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_modular_webview.canGoBack()) {
                web_modular_webview.goBack(); //goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
            isFinished = true;
        } else {
            isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }
}
