/*
 * Shows one web page, passed in as the "web_url" extra, in a WebView that sends custom request
 * headers. While it loads, the screen switches between a loading animation, the page and an
 * empty-data image. onCreate reads the URL and calls jumpToWebView, which builds the headers,
 * applies the settings, sets cookies and starts the load, then attaches the page and chrome
 * clients. The client callbacks share the loadSuccess flag, so an error keeps the page hidden even
 * after the load finishes. File-chooser results come back through onActivityResult to the chrome
 * client.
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

public class VphomeWorkWebviewActivity extends BaseActivity {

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



    /**
     * Rebuilt by setHeaders on each jumpToWebView call and passed only to that call's initial
     * loadUrl.
     */
    private Map<String, String> extraHeaders;//请求头
    private String web_url;
    private PushFileX5ChromeClient chromeClient;
    /**
     * Set true in onPageStarted and false in onReceivedError; onPageFinished shows the page only
     * while it is still true.
     */
    private boolean loadSuccess;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // With no intent, no URL is loaded and no WebView clients are attached.
        if (intent != null){
            web_url = intent.getStringExtra("web_url");
            jumpToWebView(web_url);
        }




        // Colours the status bar only on non-pad devices running API 21 or later, the level at
        // which the platform supports setting it.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT>=21){
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.textColor_269));
        }



        // Works like the back key in onKeyDown: both report RESULT_OK to the caller and close,
        // never stepping back through the page history.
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



    /**
     * 加载web网页
     * @param modularUrl
     */
    private void jumpToWebView(final String modularUrl) {
        LogUtils.w("url: " + modularUrl);


        setHeaders();
        initWebViewSettings();
        // Runs before loadUrl so that whatever it sets for modularUrl is in place for the first
        // request.
        CookX5Util.setCookieHeader(this,modularUrl);

        //带请求头加载网页
        web_modular_webview.loadUrl(modularUrl,extraHeaders);

        // Both clients are attached only after loadUrl has been called.
        web_modular_webview.setWebViewClient(new WebViewClient(){

            //交互时调用 - 点击超连接时，onPageStarted之前
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.w(" --url: " + url);

                // A link ending in "examnew.html" closes the activity, and returning true stops
                // the WebView from navigating. For example, ".../exam/examnew.html" finishes, but
                // ".../examnew.html?id=3" does not, because endsWith also sees the query string.
                if (url.endsWith("examnew.html")){
                    finish();
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

            //开始加载时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting the flag on each start stops an error on an earlier page from hiding
                // later pages that load fine.
                loadSuccess = true;

                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.VISIBLE);
                LogUtils.w("    ------onPageStarted---- " );
            }

            //完成Load时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A false flag means onReceivedError ran for this load, so the error image stays
                // in place.
                if (loadSuccess) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    iv_no_course_data.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.GONE);
                }


                //去掉网页中的部分元素
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");

            }
            //报错
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // Clearing the flag stops the following onPageFinished from swapping the error
                // image back to the page.
                loadSuccess = false;

                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
                iv_waiting_live.setVisibility(View.GONE);
                LogUtils.d("  -- onReceivedError: ");

            }
        });



        // Kept in a field because onActivityResult hands file-chooser results to it.
        chromeClient = new PushFileX5ChromeClient(this);
        web_modular_webview.setWebChromeClient(chromeClient);

    }
    /**
     * Builds a new map on each call, so the authorization value is the JWT saved in preferences at
     * that moment, or getData's default when none is saved. Each value is built with "" +
     * concatenation, so a getter that returns a number becomes its decimal text.
     */
    private void setHeaders(){
        //设置请求头
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        extraHeaders = new HashMap<>();

        //客戶端操作系統
        extraHeaders.put("version","" + SystemUtil.getOsVersion());
        // "version", "os" and "broversion" all carry getOsVersion, while "ostype" and "browser"
        // both carry OSTYPE.
        extraHeaders.put("os","" + SystemUtil.getOsVersion());
        //客戶端操作系統類型
        extraHeaders.put("ostype",SystemUtil.OSTYPE);

        extraHeaders.put("authorization",jwt);
        extraHeaders.put("system","android");

        //操作系統版本
        extraHeaders.put("systemversion","" + SystemUtil.getSystemversion());
        extraHeaders.put("browser",SystemUtil.OSTYPE);
        extraHeaders.put("broversion","" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor","" + SystemUtil.getVendor());
        //获取屏幕分辨率
        extraHeaders.put("screen","" + SystemUtil.getScrrenSize(this));
    }


    /**
     * Back always closes the activity with RESULT_OK instead of going back in the WebView; all
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置WebView相关配置
     */
    private void initWebViewSettings(){
        //设置WebView属性，能够执行Javascript脚本
        web_modular_webview.getSettings().setJavaScriptEnabled(true);
        // 支持通过Javascript打开新的窗口
        web_modular_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        web_modular_webview.getSettings().setAllowFileAccess(true);
        //设置支持缩放
        web_modular_webview.getSettings().setSupportZoom(true);
        web_modular_webview.getSettings().setBuiltInZoomControls(true);
        web_modular_webview.getSettings().setUseWideViewPort(true);//关键点
        web_modular_webview.getSettings().setSupportMultipleWindows(true);
        web_modular_webview.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能
        web_modular_webview.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        web_modular_webview.getSettings().setGeolocationEnabled(true);//启用地理定位
        // Long.MAX_VALUE lifts the app-cache size limit, although the LOAD_NO_CACHE mode set below
        // makes page loads go to the network.
        web_modular_webview.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        web_modular_webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);//支持插件
        //设置缓存模式：不使用缓存
        web_modular_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Zoom stays enabled through the built-in controls set above, but their on-screen buttons
        // are hidden, which leaves pinch gestures.
        web_modular_webview.getSettings().setDisplayZoomControls(false);//去掉webview的缩放按钮


    }

    /**
     * 从调用PushFile5页面返回的数据
     * ---需要在哪个使用PushFile5函数的Activity里重写onActivityResult方法
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes a chooser result to chromeClient by request code. Both codes are defined on
        // PushFileChromeClient but handled by methods of the X5 client, and any other code is
        // ignored.
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtils.w("    ---onActivityResult " );

        //android 5.0以下版本
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            // Passes on the data intent, which the platform leaves null when the chooser returns
            // nothing, together with resultCode.
            chromeClient.mUploadMessage(intent, resultCode);

            //android 5.0以上版本
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
    }
}
