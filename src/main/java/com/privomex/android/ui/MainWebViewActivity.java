/*
 * Shows a module page in a WebView and turns some of its link clicks into native screens. onCreate
 * reads the module URL and title from the launching intent, loads the URL through a redirect
 * endpoint with device headers and a cookie, and wires the back arrow. The WebViewClient shows a
 * waiting animation while a page loads, strips some page elements once it finishes, and swaps to
 * an empty-state image on error. Links of certain forms open notice, survey or course screens
 * instead of loading. Course links first fetch course details, and that response picks a live,
 * audio, document, no-content or video screen.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.NoticeEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainWebViewActivity extends BaseActivity {
    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    private String moduleUrl;
    /**
     * Set by onReceivedError and cleared by onPageStarted; the delayed reveal in onPageFinished
     * reads it so that a failed page stays hidden.
     */
    private boolean isError;
    /**
     * Read once in onCreate from shared preferences; key goes to every course screen, while
     * studentRid goes only to the video and live screens as crid.
     */
    private String studentRid;
    private String key;


    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The injected views are used right after this call, so they must already be bound when it
        // returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent no page is loaded and the title stays unset.
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();

        }
        // The type list must be filled before any course detail response reaches handCourseType.
        initCourseDocType();
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        initListener();
        // The status bar colour is set only on non-tablet devices running Lollipop or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListener() {
        // Steps back through the WebView's history first and closes the activity only when there
        // is none, the same rule onKeyDown applies to the back key.
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWeb() {
        String url = "https://api.learning.example/Redirect/go?url=" + Uri.encode(moduleUrl);
        LogUtils.w("url: " + url);
        WebSettings settings = web_modular_webview.getSettings();
        // The unconditional setLoadsImagesAutomatically(true) further down overrides this on every
        // version.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        web_modular_webview.setHorizontalScrollBarEnabled(false);//水平不显示
        web_modular_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // Wide viewport plus overview mode lays the page out at its declared viewport width and
        // then zooms out so it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Zoom is off, so the built-in controls enabled next have nothing to act on, and their
        // on-screen buttons are hidden below as well.
        settings.setSupportZoom(false);//是否支持缩放
        settings.setBuiltInZoomControls(true);//设置是否使用内置控件
        settings.setLoadsImagesAutomatically(true);//自动加载图片
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);//是否显示缩放控件
        // The headers go only with this first loadUrl; navigations the WebView starts by itself do
        // not carry them.
        Map<String, String> maps = setHeaders();
        // Called before loadUrl, so a cookie it sets for this URL can go with the first request.
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, maps);
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * The saved JWT becomes the authorization header, empty when none is saved. version, os and
     * broversion all carry getOsVersion, and browser repeats OSTYPE.
     */
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        Map<String, String> maps = new HashMap<>();
        maps.put("version", "" + SystemUtil.getOsVersion());
        maps.put("os", "" + SystemUtil.getOsVersion());
        maps.put("ostype", SystemUtil.OSTYPE);
        maps.put("authorization", jwt);
        maps.put("system", "android");
        maps.put("systemversion", "" + SystemUtil.getSystemversion());
        maps.put("browser", SystemUtil.OSTYPE);
        maps.put("broversion", "" + SystemUtil.getOsVersion());
        maps.put("vendor", "" + SystemUtil.getVendor());
        maps.put("screen", "" + SystemUtil.getScrrenSize(this));
        return maps;
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            // Each new load clears the error flag and shows the waiting animation.
            isError = false;
            iv_waiting_live.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each removal runs as a separate javascript: load, so a missing element only makes
            // its own script fail and the other three still run.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            super.onPageFinished(view, url);

            // About 200 ms later, on the main thread, the waiting animation is hidden, and the
            // WebView is shown only if no error has been reported by then.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_waiting_live.setVisibility(View.GONE);
                    if (!isError) {
                        web_modular_webview.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL. Every matched pattern returns
            // true, and only the last branch falls back to the default. Branches are tested in
            // order, so a URL ending in notice.html never reaches the notice/ branch.
            boolean result = true;
            LogUtils.w(" --url : " + url);
            if (url.startsWith("ebh")) {
                Uri uri = Uri.parse(url);
                String cwid = uri.getQueryParameter("cwid");
                toPlayVideoActivityOrLiveActivity(cwid);
                LogUtils.i("  -- cwid: " + cwid);
            } else if (url.endsWith("notice.html")) {
                startActivity(new Intent(MainWebViewActivity.this, MessageClassifyActivity.class));
            } else if (url.contains("notice/")) {
                // The notice id is the text between the last notice/ and the last .html; e.g.
                // .../notice/123.html gives 123. If .html is missing (-1) or comes before notice/,
                // the id runs to the end, so .../notice/123 also gives 123.
                int noticeStart = url.lastIndexOf("notice/") + "notice/".length();
                int noticeEnd = url.lastIndexOf(".html");
                if (noticeEnd < noticeStart) {
                    noticeEnd = url.length();
                }
                String noticeId = url.substring(noticeStart, noticeEnd);
                Request<NoticeEntity> request = new JavaBeanRequest<>("https://api.learning.example/Notice/detail", NoticeEntity.class);
                request.addHeader("authorization", (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.JWT, ""));
                request.add("noticeid", noticeId);
                // The reply arrives in courseNoticeHttpListener with what 5; the page itself does
                // not navigate.
                request(5, request, courseNoticeHttpListener, false, true);
            } else if (url.contains("surveylist.html")) {
                Intent intent = new Intent(MainWebViewActivity.this, SurveyListWebViewActivity.class);
                String domain = (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.DO_MAIN, "");
                // String.replace swaps every occurrence of wap in the URL for the saved domain,
                // not just the host part; the survey/answer branch below does the same.
                intent.putExtra("moduleUrl", url.replace("wap", domain));
                intent.putExtra("moduleTitle", "调查问卷");
                startActivity(intent);
            } else if (url.contains("survey/answer")) {
                Intent intent = new Intent(MainWebViewActivity.this, SurveyListWebViewActivity.class);
                String domain = (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.DO_MAIN, "");
                intent.putExtra("moduleUrl", url.replace("wap", domain));
                intent.putExtra("moduleTitle", "调查问卷");
                startActivity(intent);
            } else {
                LogUtils.w(" --url: " + url);
                // Any other URL gets the default WebViewClient handling.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading stops and isError is set before the delayed reveal can run, so the page
            // stays hidden and the empty-state image shows.
            view.stopLoading();
            isError = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the message detail screen with the notice data passed as a serializable extra under
     * NoticeListEntity.
     */
    protected HttpListener<NoticeEntity> courseNoticeHttpListener = new HttpListener<NoticeEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeEntity> response) {
            Intent intent = new Intent(MainWebViewActivity.this, MessageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NoticeListEntity", response.get().getData());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onFailed(int what, Response<NoticeEntity> response) {
            // A failure is only logged, and the user stays on the current page.
            LogUtils.w(" -- onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Fetches course details for cwid with the saved JWT; the reply is handled by
     * courseDetailHttpListener with what 0.
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.learning.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    /**
     * Holds the time of the last accepted course response; because it starts at 0, the first
     * response always passes the 3000 ms check.
     */
    private long clickThreadTimeMillis = 0;
    private List<String> typeLists = new ArrayList<>();

    /**
     * Listed types open audio or document-style screens in handCourseType, and any other type,
     * including null, goes to the video screen. The empty entry lets an empty type match, so it
     * reaches the no-content screen.
     */
    private void initCourseDocType() {
        typeLists.add("mp3");
        typeLists.add("swf");
        typeLists.add("zip");
        typeLists.add("rar");
        typeLists.add("7z");
        typeLists.add("ppt");
        typeLists.add("pptx");
        typeLists.add("pdf");
        typeLists.add("excel");
        typeLists.add("xls");
        typeLists.add("xlsx");
        typeLists.add("jpg");
        typeLists.add("gif");
        typeLists.add("png");
        typeLists.add("jpeg");
        typeLists.add("doc");
        typeLists.add("docx");
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // A response that arrives within 3000 ms of the last accepted one is dropped and
            // leaves the timestamp unchanged. For example, one at 1000 ms after it opens nothing.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                MainWebViewActivity.this.courseDetailEntity = response.get();
                if (MainWebViewActivity.this.courseDetailEntity != null) {
                    String islive = MainWebViewActivity.this.courseDetailEntity.getData().getIslive();
                    // An islive of 0 routes by file type and 1 opens the live screen; any other
                    // value, including null, opens nothing.
                    if ("0".equals(islive)) {
                        String type = MainWebViewActivity.this.courseDetailEntity.getData().getType();
                        handCourseType(type);
                    } else if ("1".equals(islive)) {
                        LogUtils.w(" --Live_type: " + MainWebViewActivity.this.courseDetailEntity.getData().getLive_type());
                        toLiveCourse(MainWebViewActivity.this.courseDetailEntity.getData().getCwid(),
                                MainWebViewActivity.this.courseDetailEntity.getData().getFolderid(),
                                MainWebViewActivity.this.courseDetailEntity.getData().getNotice(),
                                MainWebViewActivity.this.courseDetailEntity.getData().getTitle());
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };
    /**
     * Holds the last accepted course details; handCourseType reads it, so it must be set before
     * that call.
     */
    private CourseDetailEntity courseDetailEntity;

    /**
     * mp3 opens the audio screen, an empty type the no-content screen, any other listed type the
     * office-document screen, and an unlisted type the video screen.
     */
    private void handCourseType(String type) {
        String cwid = MainWebViewActivity.this.courseDetailEntity.getData().getCwid();
        String title = MainWebViewActivity.this.courseDetailEntity.getData().getTitle();
        String folderid = MainWebViewActivity.this.courseDetailEntity.getData().getFolderid();
        String notice = MainWebViewActivity.this.courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {
                Intent intent = new Intent(MainWebViewActivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {
                Intent intent = new Intent(MainWebViewActivity.this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainWebViewActivity.this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }
        } else {
            // Only this screen and the live screen receive crid.
            Intent intent = new Intent(MainWebViewActivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = MainWebViewActivity.this.courseDetailEntity.getData().getThumb();
            // ism3u8 is 1 whenever a thumbnail is present, and 0 when the thumbnail is null or
            // empty.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
        // Passes the same identifying extras as the video screen but no ism3u8.
        Intent intent = new Intent(MainWebViewActivity.this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key always returns true, so the superclass never gets to finish the activity on
        // its own; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_modular_webview.canGoBack()) {
                web_modular_webview.goBack();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
