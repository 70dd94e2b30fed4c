/*
 * Shows one fixed mobile web page in a WebView, titled with a name read from shared preferences.
 * When the network check fails, it shows a no-network image and a retry label in its place.
 * onCreate sets the title, then either loads the page through initWeb or shows the offline views,
 * and the retry label repeats that check. The WebViewClient strips four page elements once loading
 * finishes. It turns links containing "common" into launches of a course detail screen, and
 * answers links to login.html with a relogin dialog. Both the title back button and the hardware
 * back key step back through WebView history before closing.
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

public class StudentMoreActivity extends BaseActivity {

    /**
     * Created while the activity is constructed, so its delayed runnables run on the main thread.
     * It delays the offline views after a failed retry and the relogin dialog.
     */
    private Handler handler = new Handler();

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.more_webView)
    WebView moreWeb;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;

    /**
     * Assigned only in initWeb. The url parameters of the client callbacks shadow it.
     */
    private String url;
    /**
     * Set in onCreate and read only in showReloginDialog, which runs later from a delayed link
     * callback.
     */
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

        // The network is checked once here. The offline branch also hides the WebView and spinner,
        // and both branches still get the retry listener from initListener.
        if (DownLoadUtil.checkNetwork(this)) {
            tvRetry.setVisibility(View.GONE);
            ivNoNetwork.setVisibility(View.GONE);
            initWeb();
        } else {
            moreWeb.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNetwork.setVisibility(View.VISIBLE);
            pbLoding.setVisibility(View.GONE);
        }
        dialogUtil = DialogUtil.getInstance();
        initListener();

        // The status bar is tinted only on non-pad devices at API 21 or above.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline views are hidden first. If the network is still down, they reappear
                // after 200 ms, so each tap makes them blink once.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(StudentMoreActivity.this)) {
                    moreWeb.setVisibility(View.VISIBLE);
                    pbLoding.setVisibility(View.VISIBLE);
                    // Each successful retry reapplies the settings, attaches a new client and
                    // reloads the page.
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

    @Override
    public int getLayOutId() {
        return R.layout.activity_student_more;
    }

    private void initWeb() {
        url = "https://wap.school.example/myroom/folder/more.html";
        WebSettings setting = moreWeb.getSettings();
        //支持js
        setting.setJavaScriptEnabled(true);
        //是否显示缩放按钮，默认true
        setting.setDisplayZoomControls(false);
        CookUtil.setCookie(this, url);
        moreWeb.loadUrl(url);
        moreWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // strip page elements that are not shown inside the app
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                // Each removal is a separate javascript: load. If one id is absent from the page,
                // only that script fails on null and the others still run.
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(view, url);
                // The spinner is hidden only here, after the strip scripts are queued.
                pbLoding.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView is hidden and the retry views shown. A later retry that finds the
                // network makes the WebView visible again.
                ivNoNetwork.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("test", "更多===111111111=====" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so both handled
                // branches keep the current page.
                boolean res = true;
                Log.i("test", "更多===222222222=====" + url);
                // The id is the last path segment with its extension cut off. For
                // ".../common/123.html", slash sits before "123" and dot before "html", giving
                // "123". For ".../common/abc", no dot follows the slash, so the rest of the
                // string, "abc", is used. "common" may appear anywhere in the URL.
                if (url.contains("common")) {
                    int slash = url.lastIndexOf("/");
                    int dot = url.lastIndexOf(".");
                    String substring_1 = url.substring(slash + 1, dot > slash ? dot : url.length());
                    Log.i("test", "cwid更多"+substring_1);
                    Intent intent = new Intent(StudentMoreActivity.this,StudentDetailTypeCourseActivity.class);
                    intent.putExtra("fid", substring_1);
                    startActivity(intent);
                }else if (url.contains("login.html")) {
                    // The relogin dialog appears 500 ms after the login page is requested. That
                    // page itself is never loaded.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                } else {
                    // Any other link falls back to WebViewClient's default answer.
                    res = super.shouldOverrideUrlLoading(view, url);
                }
                return res;
            }

        });

    }

    private void showReloginDialog() {
        View view = dialogUtil.createDialog(StudentMoreActivity.this, R.layout.relogin_dialog);
        TextView bt_sure = (TextView) view.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and starts the login screen. It then resets the three
                // first-entry flags so those screens treat the next visit as a first one, and
                // closes this screen.
                dialogUtil.dismiss();
                Intent intent = new Intent(StudentMoreActivity.this, LoginActivity.class);
                StudentMoreActivity.this.startActivity(intent);
                //设置第一次进入login界面
                SharePreUtil.saveData(StudentMoreActivity.this, "hasLogin", false);
                //设置第一次进入teacherselect界面
                SharePreUtil.saveData(StudentMoreActivity.this, "hasTeacherSelect", false);
                //设置第一次进入studentselect界面
                SharePreUtil.saveData(StudentMoreActivity.this, "hasStudentSelect", false);

                StudentMoreActivity.this.finish();
            }
        });
    }

    private void initTitle() {
        // If no name is stored, the title is empty.
        String rname = (String) SharePreUtil.getData(this, "rname", "");
        tvTitle.setText(rname);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back inside the page history while there is any; only an empty history
                // closes the screen.
                if (moreWeb.canGoBack()) {
                    moreWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // The hardware back key matches the title button. Other keys, and back with no history, go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && moreWeb.canGoBack()) {
            moreWeb.goBack();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
