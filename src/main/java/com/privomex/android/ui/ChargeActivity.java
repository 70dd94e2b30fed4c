/*
 * Shows a charge page in a WebView, built from the id, sid and client extras of the launching
 * intent, under a title bar that has a back button and a no-network retry state. onCreate reads
 * the extras, sets the title, and runs the network check: it either loads the page or shows the
 * retry views, and the retry tap repeats that check. The WebViewClient strips some page elements
 * once a page finishes and answers a navigation to login.html with a relogin dialog. It passes
 * weixin URLs to the system and switches to the retry views on a load error. The back key walks
 * the WebView history before it closes the activity.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

public class ChargeActivity extends BaseActivity {

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.charge_webView)
    WebView chargeWeb;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    /**
     * An extra missing from the intent stays null and is concatenated into the page URL as the
     * text null.
     */
    private String id;
    private String sid;
    private String client;
    /**
     * This is created without a Looper argument while the activity is constructed, so its posted
     * runnables run on the main thread and may touch the views.
     */
    private Handler handler = new Handler();
    private DialogUtil dialogUtil;

    @Override
    public int getLayOutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            sid = intent.getStringExtra("sid");
            client = intent.getStringExtra("client");
        }
        initTitle();
        // Exactly one of two states is set up here: either the web view loads while the retry
        // views are hidden, or the web view and progress bar are hidden while the retry views are
        // shown.
        if (DownLoadUtil.checkNetwork(this)) {
            tvRetry.setVisibility(View.GONE);
            ivNoNetwork.setVisibility(View.GONE);
            initWeb();
        } else {
            pbLoding.setVisibility(View.GONE);
            chargeWeb.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNetwork.setVisibility(View.VISIBLE);
        }
        // showReloginDialog reads this field. That dialog is reached only from a runnable posted
        // during a page navigation, which happens after onCreate has returned.
        dialogUtil = DialogUtil.getInstance();
        initListener();

        //设置5.0以上的手机状态栏颜色
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry views are hidden first. If the device is still offline, they come back
                // after 200 ms, so a failed tap makes them blink off and on instead of leaving the
                // screen unchanged.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(ChargeActivity.this)) {
                    pbLoding.setVisibility(View.VISIBLE);
                    chargeWeb.setVisibility(View.VISIBLE);
                    // Each successful retry reloads the URL and installs a new WebViewClient.
                    initWeb();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
    }

    private void initWeb() {
        String url = "http://wap.school-portal.example/ibuy/" + id + ".html?sid=" + sid + "&client=" + client;
        LogUtils.w("  -- sid: " + sid + "   --client:  " + client);
        // JavaScript has to be enabled, or the javascript: URLs sent in onPageFinished would do
        // nothing.
        chargeWeb.getSettings().setJavaScriptEnabled(true);
        // This runs before loadUrl, so its work for this URL is done before the first request goes
        // out.
        CookUtil.setCookie(this, url);
        chargeWeb.loadUrl(url);
        chargeWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each removal is a separate javascript: load. If one id is missing from the page,
                // getElementById returns null and only that statement throws; the other removals
                // still run.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(view, url);
                pbLoding.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // b starts as true, so the login and weixin branches report the URL as handled and
                // the WebView does not navigate there itself.
                boolean b = true;
                LogUtils.w("======StudentHomeFragment====" + url);
                // The match is a substring test, so any URL containing login.html, query string
                // included, opens the relogin dialog after 500 ms instead of loading.
                if (url.contains("login.html")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                } else {
                    if (url.startsWith("weixin")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        // For every other URL the default WebViewClient returns false, which lets
                        // the WebView load the page itself.
                        b = super.shouldOverrideUrlLoading(view, url);
                    }
                }

                return b;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("test", "充值=======" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error state hides the web view and shows the retry views. A retry tap that
                // finds a network makes the web view visible again and reloads the page.
                ivNoNetwork.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true for any URL containing platformapi/startapp. On API levels above 23 it also
     * returns true when both platformapi and startapp appear anywhere in the URL, for example
     * platformapi?x=startapp.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp") || (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")))
            return true;
        else
            return false;
    }

    private void showReloginDialog() {
        View relogin = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView button = (TextView) relogin.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button dismisses the dialog, opens LoginActivity and clears three
                // stored login flags. It then finishes this activity, so Back from the login
                // screen does not return to this page.
                dialogUtil.dismiss();
                Intent intent = new Intent(ChargeActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(ChargeActivity.this, "hasLogin", false);
                SharePreUtil.saveData(ChargeActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(ChargeActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    private void initTitle() {
        // The title is the name stored under rname; when nothing is stored, the empty default
        // leaves it blank.
        String schoolName = (String) SharePreUtil.getData(ChargeActivity.this, "rname", "");
        tvTitle.setText(schoolName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back only steps back one page. When there is no history
        // left, the default handling runs and the activity closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && chargeWeb.canGoBack()) { // 表示按返回键
            chargeWeb.goBack();  // 后退
            return true;  // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
