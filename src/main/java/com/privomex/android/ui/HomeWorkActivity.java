/*
 * Shows the homework web page with a spinner, a no-network image and a retry button. onCreate
 * loads the page only when DownLoadUtil reports a network; otherwise it shows the no-network
 * state, which retry re-checks. initWeb enables JavaScript, sets cookies through CookUtil before
 * loading, and adds a client that hides the spinner, turns a navigation to login.html into a
 * relogin dialog, and shows the error state on load errors. The back icon and the back key both
 * step back through the web history before leaving the activity.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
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
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

public class HomeWorkActivity extends BaseActivity {

    @InjectView(R.id.student_detail_course_webView)
    WebView stuWeb;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNet;
    @InjectView(R.id.retry)
    TextView tvRetry;
    private DialogUtil dialogUtil;

    String rid;
    /**
     * Created with the activity, so the 200 ms and 500 ms delayed posts run on the thread that
     * constructed it.
     */
    private Handler handler=new Handler();
    @Override
    public int getLayOutId() {
        return R.layout.student_detaile_course_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // The network check decides between loading now and showing the no-network image with
        // retry.
        if(DownLoadUtil.checkNetwork(this)){
            tvRetry.setVisibility(View.GONE);
            ivNoNet.setVisibility(View.GONE);
            initWeb();
        }else{
            stuWeb.setVisibility(View.GONE);
            pbLoding.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNet.setVisibility(View.VISIBLE);
        }
        dialogUtil = DialogUtil.getInstance();
        initListener();
        // The status bar colour is set only on non-pad devices running API 21 or later.
        if(!Utils.isPad(this)){
            if (Build.VERSION.SDK_INT >= 21) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRetry.setVisibility(View.GONE);
                ivNoNet.setVisibility(View.GONE);
                // Retry re-checks the network. On failure the retry button and image were just
                // hidden and reappear 200 ms later, so each failed tap briefly blanks them.
                if(DownLoadUtil.checkNetwork(HomeWorkActivity.this)){
                    stuWeb.setVisibility(View.VISIBLE);
                    pbLoding.setVisibility(View.VISIBLE);
                    initWeb();
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNet.setVisibility(View.VISIBLE);
                        }
                    },200);

                }
            }
        });
    }

    private void initWeb() {
        WebSettings ws = stuWeb.getSettings();
        ws.setJavaScriptEnabled(true);
        // Cookies are set for the page URL before loadUrl, so the first request can carry them.
        CookUtil.setCookie(this,"http://wap.school.example/myroom/exam.html");
        stuWeb.loadUrl("http://wap.school.example/myroom/exam.html");
        stuWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoding.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean resp = false;
                Log.i("test", "作业url" + url);
                // Any URL containing login.html is blocked by returning true, and the relogin
                // dialog opens 500 ms later. All other URLs keep the default handling.
                if (url.contains("login.html")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    },500);
                    resp = true;
                } else {
                    resp = super.shouldOverrideUrlLoading(view, url);
                }
                return resp;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CookieManager cookieManager_ = CookieManager.getInstance();
                String CookieStr_ = cookieManager_.getCookie(url);
                // only whether a cookie is present is logged, never its value
                Log.i("test", "cookie=====" + (CookieStr_ != null ? "[set]" : "null") + "========" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the web view; the retry click makes it visible again before
                // reloading.
                super.onReceivedError(view, errorCode, description, failingUrl);
                ivNoNet.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Confirming opens LoginActivity, resets the login and selection flags, and finishes this
     * activity. Unlike HomeFragment, this dialog sets no message text.
     */
    private void showReloginDialog() {
        View contentView = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView button = (TextView) contentView.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(HomeWorkActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(HomeWorkActivity.this, "hasLogin", false);
                SharePreUtil.saveData(HomeWorkActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(HomeWorkActivity.this,"hasStudentSelect",false);
                finish();
            }
        });

    }

    private void initTitle() {
        tvTitle.setText("我的作业");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stuWeb.canGoBack()) {
                    stuWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the spinner whenever the activity pauses, even if the page has not finished
        // loading.
        pbLoding.setVisibility(View.GONE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resp=false;
        // The back key is consumed only when the web view has history; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && stuWeb.canGoBack()) {
            stuWeb.goBack();
            resp=true;
        } else {
            resp=super.onKeyDown(keyCode,event);
        }
        return resp;
    }
}
