/*
 * Shows an answer web page in an X5 WebView, taking its address from the web_url intent extra.
 * Before loading, it builds device and JWT request headers, applies WebView settings and sets
 * cookies. The WebViewClient then switches between a loading animation, the page and an error
 * image as loading starts, finishes or fails. Finished pages lose four elements through injected
 * JavaScript, and certain navigations close the screen. File-chooser results are passed to the
 * chrome client, and both the back icon and the back key close the screen with RESULT_OK.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.PushFileX5ChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:- - 答疑
 */

public class VpAnswerWebviewActivity extends BaseActivity {
    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;
    @InjectView(R.id.iv_work_more)
    ImageView iv_work_more;
    @InjectView(R.id.iv_asknew_more)
    ImageView iv_asknew_more;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    private String web_url;
    private Map<String, String> extraHeaders;
    /**
     * Set true when a page starts and false on a load error, so onPageFinished reveals the page
     * only if no error arrived since the last start.
     */
    private boolean loadSuccess;

    /**
     * Assigned in jumpToWebView. onActivityResult forwards file-chooser results to it.
     */
    private PushFileX5ChromeClient chromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The address comes only from the web_url extra, so a missing extra passes null to
        // jumpToWebView.
        if (intent != null) {
            web_url = intent.getStringExtra("web_url");
            iv_page_title.setText("答疑");
            jumpToWebView(web_url);
        }

        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        // Closing through the back icon reports RESULT_OK, the same as the hardware back key in
        // onKeyDown.
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    @Override
    public int getLayOutId() {
        return R.layout.activity_vphome_work_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.w("    ---onActivityResult ");
        // FILECHOOSER_RESULTCODE goes to mUploadMessage and FILECHOOSER_RESULTCODE_FOR_ANDROID_5
        // to mUploadMessageForAndroid5. Any other request code is ignored here.
        if(requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE){
            chromeClient.mUploadMessage(intent, resultCode);
        } else if(requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5){
            chromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
    }

    private void jumpToWebView(String modular_url) {
        LogUtils.w("url: " + modular_url);
        // extraHeaders must be filled before loadUrl because the map is sent with that request.
        // Settings and cookies are likewise applied before the first load.
        setHeaders();// 设置URL请求头
        initWebViewSettings();
        CookX5Util.setCookieHeader(this, modular_url); // 设置UA、cookie
        web_modular_webview.loadUrl(modular_url, extraHeaders);
        web_modular_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;
                LogUtils.w(" --url: " + url);
                // For example, a URL ending in asknew.html closes the screen, but one that also
                // contains Redirect loads normally.
                if (url.contains("html#item")) {
                    finish();
                } else if (url.endsWith("asknew.html") && !url.contains("Redirect")) {
                    finish();
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page hides the WebView and the error image and shows the GIF until the
                // page finishes or fails.
                loadSuccess = true;
                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.VISIBLE);
                LogUtils.w("    ------onPageStarted---- ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadSuccess) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    iv_no_course_data.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.GONE);
                }
                // These scripts run after every finished page, whether or not loadSuccess is set,
                // and delete each element by its id.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");         // 隐藏头部：statusholder

                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");   // 隐藏底部：进度
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");        // 隐藏发送的小助手
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");          // 隐藏下方的工具栏
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clearing the flag keeps the following onPageFinished from replacing the error
                // image with the page.
                loadSuccess = false;
                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
                iv_waiting_live.setVisibility(View.GONE);
                LogUtils.d(" -- onReceivedError -- ");
            }
        });

        chromeClient = new PushFileX5ChromeClient(this);
        web_modular_webview.setWebChromeClient(chromeClient);
    }
    private void initWebViewSettings() {
        WebSettings ws = web_modular_webview.getSettings();
        ws.setJavaScriptEnabled(true);                               //支持js
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);                                //是否允许在WebView中访问本地文件(file:///android_asset/ file:///android_res/)
        ws.setSupportZoom(true);                                    //设置是否支持缩放。
        ws.setBuiltInZoomControls(true);                            //启用内置缩放控件
        ws.setUseWideViewPort(true);                                //支持viewport宽度设置
        ws.setSupportMultipleWindows(true);                         //设置WebView是否支持多窗口。
        ws.setAppCacheEnabled(true);                                //设置是否开启应用程序缓存API

        ws.setDomStorageEnabled(true);                              //设置是否启用了DOM storage API,需要存储大量数据
        ws.setGeolocationEnabled(true);
        // The app cache size is unbounded, yet LOAD_NO_CACHE below makes page loads go to the
        // network instead of the HTTP cache.
        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setCacheMode(ws.LOAD_NO_CACHE);                          //设置缓存加载模式
        ws.setDisplayZoomControls(false);                           //隐藏默认虚拟按钮
    }
    private void setHeaders() {
        // The stored JWT becomes the authorization header, with an empty string passed as the
        // fallback.
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        extraHeaders = new HashMap<String, String>();
        // version, os and broversion all carry the OS version, while ostype and browser both carry
        // OSTYPE. The map is rebuilt on each call.
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen with RESULT_OK and never steps back through the WebView's
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
