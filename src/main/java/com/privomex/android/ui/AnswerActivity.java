/*
 * Shows a fixed web page in a WebView, with a title bar, a loading spinner and a no-network state
 * with a retry control. onCreate loads the page only when DownLoadUtil reports a network; tapping
 * retry checks the network again. The WebViewClient blocks redirects to a login page and, after a
 * delay, shows a dialog that clears stored login flags and opens LoginActivity. The back icon and
 * the back key both step through the WebView history before closing the screen. File-chooser
 * results are passed on to the PushFileChromeClient that initWeb installs.
 */
package com.privomex.android.ui;

import android.content.Intent;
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
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

public class AnswerActivity extends BaseActivity {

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
    /**
     * Created with the activity on the main thread, so its delayed runnables may update views.
     */
    private Handler handler = new Handler();
    private DialogUtil dialogUtil;
    /**
     * Set only by initWeb, so it stays null until the page has been loaded at least once.
     */
    private PushFileChromeClient chromeClient;

    @Override
    public int getLayOutId() {
        return R.layout.student_detaile_course_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Without a network, the WebView and spinner are hidden and only the no-network image and
        // retry text are left.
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

        // Assigned after initWeb starts loading. showReloginDialog reads it only from a runnable
        // delayed by 500 ms on the main thread, which cannot run before onCreate returns.
        dialogUtil = DialogUtil.getInstance();
        initListener();
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry controls are hidden first. If there is still no network they return
                // after 200 ms, so each tap makes them vanish briefly.
                tvRetry.setVisibility(View.GONE);
                ivNoNet.setVisibility(View.GONE);
                if(DownLoadUtil.checkNetwork(AnswerActivity.this)){
                    stuWeb.setVisibility(View.VISIBLE);
                    pbLoding.setVisibility(View.VISIBLE);
                    // Every successful retry runs initWeb again, which repeats the cookie setup
                    // and installs new clients.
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

        WebSettings setting = stuWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        // The cookie call uses the same address as loadUrl and runs before it.
        CookUtil.setCookie(this, "https://wap.edu-platform.example/myroom/ask.html");
        stuWeb.loadUrl("https://wap.edu-platform.example/myroom/ask.html");

        stuWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret;
                Log.i("test", "作业url" + url);
                // a redirect to the login page means the session has expired
                if (url.contains("login.html")) {
                    // Returning true stops the WebView from loading the login page; the dialog
                    // follows 500 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                    ret = true;
                } else {
                    // Any other address gets the default handling, which returns false and lets
                    // the WebView load it.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoding.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is hidden and the no-network image and retry text are
                // shown.
                ivNoNet.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                // view is stuWeb, the only WebView using this client; a later successful retry
                // makes it visible again.
                view.setVisibility(View.GONE);
            }
        });

        chromeClient = new PushFileChromeClient(this);
        stuWeb.setWebChromeClient(chromeClient);
    }

    private void showReloginDialog() {
        TextView tvSure = (TextView) dialogUtil.createDialog(this, R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: dismiss, open login, reset the three stored flags, then finish, so going
                // back from the login screen does not return here.
                dialogUtil.dismiss();
                Intent intent = new Intent(AnswerActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(AnswerActivity.this, "hasLogin", false);
                SharePreUtil.saveData(AnswerActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(AnswerActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("互动答疑");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onKeyDown: step back in the page history while possible, and close the
                // screen only at its first page.
                if (stuWeb.canGoBack()) {
                    stuWeb.goBack();
                } else {
                    AnswerActivity.this.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && stuWeb.canGoBack()) {
            stuWeb.goBack();
            // Returning true consumes the key, so the activity does not also close.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both request codes come from PushFileChromeClient; the second is for the Android 5
        // chooser path, and each code goes to its own method.
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(intent, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
    }
}
