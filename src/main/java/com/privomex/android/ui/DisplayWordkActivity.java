/*
 * Shows a course document inside a WebView, loaded through a redirect URL built from the launching
 * intent's extras. onCreate binds the views, wires the back button, titles the screen with the
 * type extra and calls jumpToWebView. jumpToWebView configures the WebView, attaches device and
 * login headers and starts the load. A WebViewClient strips page elements once loading finishes,
 * and on error it swaps the WebView for a placeholder image. onDestroy clears every cookie held by
 * the app's shared CookieManager.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.R;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class DisplayWordkActivity extends AppCompatActivity {

    @InjectView(R.id.home_work_webview)
    WebView home_work_webview;
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    private String url;

    private Map<String, String> extraHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_home_work);
        ButterKnife.inject(this);

        iv_course_rec_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (null != intent) {
            String type = intent.getStringExtra("type");
            String cwid = intent.getStringExtra("cwid");
            String livekey = intent.getStringExtra("livekey");
            tv_course_rec_title.setText(type);
            jumpToWebView(type, cwid, livekey);
            // The WebView is shown and the placeholder hidden up front; only onReceivedError
            // reverses this.
            home_work_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
        }

        if (!Utils.isPad(this)) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void jumpToWebView(String type, String cwid, String livekey) {

        url = "https://api.school.example/Redirect/go?url=" +
                Uri.encode("http://wap.school.example/pdf.html?cwid=" + Uri.encode(cwid)
                        + "&k=" + Uri.encode(livekey));

        LogUtils.w("url: " + url);

        WebSettings webSettings = home_work_webview.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);

        // The stored token is read with an empty-string default and sent as the authorization
        // header.
        String authorization = (String) SharePreUtil.getData(this, "jwt", "");
        extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", authorization);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));

        // Runs before loadUrl so that cookies set for this URL can go out with the first request.
        CookUtil.setCookie(this, url);

        // The extra headers go only with this initial request, not with pages the WebView
        // navigates to afterwards.
        home_work_webview.loadUrl(url, extraHeaders);

        home_work_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String ulr) {
                LogUtils.w(" --跳转的url: " + ulr);
                // Only logs the link; returning the superclass result leaves the WebView to load
                // it itself.
                return super.shouldOverrideUrlLoading(view, ulr);
            }

            // Runs script that removes four elements by id from the finished page. Each script
            // runs as its own load, so a missing element fails only that one script, and script
            // errors never reach this Java code.
            @Override
            public void onPageFinished(WebView view, String url) {
                //去掉状态条
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                //去掉进度
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                //去掉广告
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                //去掉头部
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Hides the WebView and shows the placeholder image; nothing in this class shows
                // the WebView again.
                super.onReceivedError(view, errorCode, description, failingUrl);
                home_work_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Creates the sync manager before CookieManager is used, which older API levels need.
        // removeAllCookie then wipes cookies for every WebView in the app, not only this page's.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();//移除
    }
}
