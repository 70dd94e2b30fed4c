/*
 * Opens a course-purchase web page in a WebView and closes itself when the page flow reaches a
 * success address. onCreate wraps the URL from the intent in a redirect endpoint, and initView
 * loads it with cookies and headers from CookUtil. webClient watches each navigation for a
 * payment-app link or a success page. A load error swaps the WebView for a retry icon that reloads
 * the same address, and both the on-screen back button and the hardware back key walk the WebView
 * history before finishing.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * -----------------------开通课程界面----------------------
 */
public class OpenCourseActivity extends BaseActivity {

    private WebView webViewOpenCourse;
    /**
     * The full redirect address, built in onCreate and reused by the retry button.
     */
    private String openUrl;
    private LinearLayout llBack;
    private TextView tvTitle;
    private String title;
    private String folderId;
    private ImageView ivRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("openUrl");
            title = intent.getStringExtra("title");
            folderId = intent.getStringExtra("id");
            try {
                // Form-encodes the target so it travels as a single query value, e.g. "a b/c"
                // becomes "a+b%2Fc"; if encoding fails, openUrl stays null.
                String encodeuRL = URLEncoder.encode(url, "UTF-8");
                openUrl = "http://api.lessons.example/Redirect/go?url=" + encodeuRL;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtils.i("test", "开通课程url:" + openUrl);
            // initView runs only when an intent is present, so every view field depends on this
            // branch.
            initView();
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_open_course;
    }

    private void initView() {
        ivRetry = (ImageView) findViewById(R.id.iv_retry);
        webViewOpenCourse = (WebView) findViewById(R.id.webView_openCourse);
        tvTitle = (TextView) findViewById(R.id.tv_course_rec_title);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        WebSettings settings = webViewOpenCourse.getSettings();
        tvTitle.setText(title);
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(true);
        // The cookie is set for openUrl before loading so the first request already carries it.
        CookUtil.setCookie(this,openUrl);
        webViewOpenCourse.loadUrl(openUrl,CookUtil.setHeaders(this));
        webViewOpenCourse.setWebViewClient(webClient);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewOpenCourse.canGoBack()) {
                    webViewOpenCourse.goBack();
                } else {
                    finish();
                }

            }
        });
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the WebView that onReceivedError hid and reloads openUrl with
                // freshly built headers.
                ivRetry.setVisibility(View.GONE);
                webViewOpenCourse.setVisibility(View.VISIBLE);
                webViewOpenCourse.loadUrl(openUrl, CookUtil.setHeaders(OpenCourseActivity.this));
            }
        });
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isFinished = true;
            LogUtils.w("  ---开通课程：" + url);
            // Links starting with weixin are handed to the system as ACTION_VIEW. If no app
            // accepts the link, startActivity throws and a toast reports that payment was not
            // launched. Returning true keeps the WebView from trying to load the link itself.
            if (url.startsWith("weixin")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(OpenCourseActivity.this, "未拉起微信支付", Toast.LENGTH_SHORT).show();
                }
            } else if (url.contains("folder.html?type=0")) {
                Toast.makeText(OpenCourseActivity.this, "添加课程成功", Toast.LENGTH_LONG).show();
                finish();
            } else if (url.contains("ibuy/success")) {
                Toast.makeText(OpenCourseActivity.this, "添加课程成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Other URLs get the default behaviour, which returns false and lets the WebView
                // load them in place.
                isFinished = super.shouldOverrideUrlLoading(view, url);
            }
            return isFinished;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (ivRetry != null) {
                ivRetry.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the WebView's layout space while the retry icon
                // is shown.
                webViewOpenCourse.setVisibility(View.INVISIBLE);
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished;
        // Back walks the WebView history and finishes only at the first page; the key is consumed
        // either way by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewOpenCourse.canGoBack()) {
                webViewOpenCourse.goBack();
            } else {
                finish();
            }
            isFinished = true;
        } else {
            isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewOpenCourse != null) {
            // Destroyed after the base teardown to release the WebView's resources; the field is
            // null when initView never ran.
            webViewOpenCourse.destroy();
        }
    }
}
