/*
 * Shows the online learning page in a WebView and turns some of its links into native screens.
 * onCreate sets up the title bar, then either loads the page or shows a no-network image with a
 * retry text, and retry runs the same network check again. The WebViewClient catches URLs: ones
 * containing "common" open a course screen with an id cut from the last path segment, "more.html"
 * opens another screen, and "login.html" shows a dialog that sends the user to log in and clears
 * saved login flags. Both the back icon and the Back key step back through WebView history before
 * closing.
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
import com.privomex.android.bean.PlayCourseInfoBean;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

/**
 * 我的教室->在线学习
 */
public class LearningActivity extends BaseActivity {

    @InjectView(R.id.student_detail_course_webView)
    WebView stuWeb;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;

    /**
     * Created with the activity, so the delayed tasks posted to it run on the main thread and can
     * touch views.
     */
    private Handler handler = new Handler();


    private PlayCourseInfoBean playVideoBean;

    /**
     * Set in onCreate; showReloginDialog uses it, so it must be assigned before that dialog can
     * appear.
     */
    private DialogUtil dialogUtil;

    @Override
    public int getLayOutId() {
        return R.layout.student_detaile_course_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are used right after super.onCreate, so they must already be bound by
        // then.
        initTitle();

        if (DownLoadUtil.checkNetwork(LearningActivity.this)) {
            stuWeb.setVisibility(View.VISIBLE);
            ivNoNetwork.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
            initWeb();
        } else {
            stuWeb.setVisibility(View.GONE);
            ivNoNetwork.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
        }
        dialogUtil = DialogUtil.getInstance();
        initListener();
        // The status bar is tinted only on non-pad devices running API 21 or higher.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both no-network views are hidden first. If the device is still offline, they
                // come back 200 ms later, so a failed retry shows as a brief blink.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(LearningActivity.this)) {
                    stuWeb.setVisibility(View.VISIBLE);
                    initWeb();
                } else {
                    //稍后再显示无网重试界面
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
        // CookUtil is called with the same URL before loadUrl, so whatever it sets is already in
        // place for the first request.
        String url = "http://wap.school.example/myroom/folder.html";
        WebSettings settings = stuWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        CookUtil.setCookie(this, url);
        stuWeb.loadUrl(url);
        stuWeb.setWebViewClient(webClient);
    }

    /**
     * Shows the relogin dialog. Its confirm button closes the dialog, opens LoginActivity, sets
     * three saved flags to false and finishes this screen.
     */
    private void showReloginDialog() {
        View inflate = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView btSure = (TextView) inflate.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(LearningActivity.this, LoginActivity.class);
                startActivity(intent);

                SharePreUtil.saveData(LearningActivity.this, "hasLogin", false);
                SharePreUtil.saveData(LearningActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(LearningActivity.this, "hasStudentSelect", false);

                finish();
            }
        });
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("test", "======learn====" + url);
            // Example: ".../common/c42.html?name=Intro" gives cwStart just after the last '/' and
            // cwEnd at the '.', so fid is "c42" and name is "Intro". With no dot after the last
            // slash, cwEnd is less than cwStart and the id runs to the end of the URL.
            if (url.contains("common")) {
                int cwStart = url.lastIndexOf("/") + 1;
                int cwEnd = url.lastIndexOf(".");
                String cwid = url.substring(cwStart, cwEnd < cwStart ? url.length() : cwEnd);
                Log.i("test", "cwid============" + cwid);
                Intent intent = new Intent(LearningActivity.this, StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", cwid);
                intent.putExtra("name", Uri.parse(url).getQueryParameter("name"));
                LearningActivity.this.startActivity(intent);
                // Returning true stops the WebView from loading the URL itself; the native screen
                // opens instead.
                return true;
            } else if (url.contains("more.html")) {//更多
                Intent intent = new Intent(LearningActivity.this, StudentMoreActivity.class);
                LearningActivity.this.startActivity(intent);
                return true;
            } else if (url.contains("login.html")) {
                // The dialog is posted 500 ms later rather than shown inside the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showReloginDialog();
                    }
                }, 500);

                return true;
            } else {
                // Any other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("test", "pageStart=====" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            //移除页面中不需要的元素
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            // Each element is removed by its own script. If an id is missing, getElementById
            // returns null and only that one script fails.
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");

            super.onPageFinished(view, url);
            // Hidden on each finished page; nothing in this class shows it again.
            pbLoding.setVisibility(View.GONE);
        }
    };


    private void initTitle() {
        tvTitle.setText("在线学习");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onKeyDown: step back in page history while there is any, otherwise close
                // the screen.
                if (stuWeb.canGoBack()) {
                    stuWeb.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a Back key with WebView history available is consumed here; any other key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && stuWeb.canGoBack()) {
            stuWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
