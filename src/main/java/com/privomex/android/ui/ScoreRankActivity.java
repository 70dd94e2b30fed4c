/*
 * Shows a points-ranking web page inside a WebView, with a back button that closes the screen.
 * onCreate sets the title and calls jumpToWebView. That method builds the request headers,
 * configures the WebView, sets cookies and starts loading a redirect address that carries the
 * target page. A WebViewClient then switches among three views: a waiting GIF while loading, the
 * page once loading finishes, or a no-data image on error. The loadSuccess flag is the state those
 * callbacks share, so onPageFinished knows whether an error came first.
 */
package com.privomex.android.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class ScoreRankActivity  extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    private boolean loadSuccess;
    private HashMap<String, String> extraHeaders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iv_page_back.setOnClickListener(this);
        iv_page_title.setText("积分排名");
        // The page address passed here is appended to the redirect endpoint inside jumpToWebView.
        jumpToWebView("http://wap.portal.example/profile/rank.html");
        // 状态栏设置:
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 整体调色
            StatusBarCompat.setStatusBarColor(this,
                    this.getResources().getColor(R.color.textColor_269));
        }
    }

    /**
     * Layout holding the WebView, title, back button, no-data image and waiting GIF that the
     * injector binds.
     */
    @Override
    public int getLayOutId() {
        return R.layout.activity_modular_web_viewctivity;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls to default
        // and does nothing.
        switch (v.getId()){
            case R.id.iv_page_back:

                finish();

                break;

            default:   break;
        }
    }


    /**
     * 通过跳转地址在WebView中加载页面
     * @param modularUrl
     */
    private void jumpToWebView(String modularUrl) {

        // The target address is concatenated as-is after url=, so the server receives it as the
        // value of the url query parameter.
        String url = "http://api.portal.example/Redirect/go?url=" + modularUrl;
        LogUtils.w("url: " + url);
        // Headers and settings are prepared before loadUrl because the request goes out with
        // extraHeaders and the current settings. Before setHeaders runs, extraHeaders is still
        // null.
        setHeaders();
        initWebViewSettings();
        // Cookies for this address are set through CookX5Util before the load starts.
        CookX5Util.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        // These callbacks decide which of the page, the waiting GIF and the no-data image is
        // visible.
        web_modular_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start assumes success and shows only the waiting GIF. onReceivedError
                // clears this flag on failure, so onPageFinished, which can also run after an
                // error, does not reveal the failed page.
                loadSuccess = true;
                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String ulr) {
                // Only logs the address; returning the default result leaves navigation to the
                // WebView.
                LogUtils.w(" --跳转的url: " + ulr);
                return super.shouldOverrideUrlLoading(view, ulr);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (loadSuccess) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    iv_no_course_data.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.GONE);
                }
                // 移除页面中不需要显示的元素
                webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                // Each call runs a separate script in the loaded page that removes one element by
                // id. If an id is absent, getElementById returns null and only that script throws
                // inside the page; the other calls still run.
                webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops loading, records the failure so onPageFinished keeps the page hidden, and
                // shows only the no-data image.
                view.stopLoading();
                loadSuccess = false;
                web_modular_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
                iv_waiting_live.setVisibility(View.GONE);
                LogUtils.d(" -- onReceivedError -- ");
            }

        });

    }


    /**
     * Applied on every jumpToWebView call before the load. LOAD_NO_CACHE fetches each load from
     * the network, while JavaScript, DOM storage and app cache stay on for the page. Zoom is
     * supported, but the on-screen zoom buttons are hidden.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //此处WebView 不显示放大缩小按钮
        webSetting.setDisplayZoomControls(false);
    }
    /**
     * Builds a fresh header map on each call from stored and device values. The JWT saved under
     * AppConstance.JWT is sent as the authorization header and defaults to "" when none is stored.
     * Numeric values become strings by prefixing "".
     */
    private void setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        extraHeaders = new HashMap<String, String>();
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

}
