/*
 * Shows a module page in a WebView and turns special course links in it into native course
 * screens. onCreate reads the module URL and title from the intent, loads the page through a
 * redirect URL with extra headers, and fills the list of document types used later for routing.
 * The WebViewClient switches between the loading GIF, the page and the empty image as a load
 * starts, finishes or fails. A link starting with "ebh" starts a course detail request instead of
 * navigating. The response listener throttles results and routes each accepted course to the live,
 * audio, document, no-content or video detail activity.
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

/**
 * 任务调查
 */
public class SurveyListWebViewActivity extends BaseActivity {
    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    /**
     * Set when a load fails and cleared when the next page starts; the delayed reveal after a
     * finished load reads it so a failed page stays hidden.
     */
    private boolean isError;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    /**
     * Taken from the "moduleUrl" extra; if that extra is missing, string concatenation puts the
     * text "null" into the loaded URL.
     */
    private String moduleUrl;
    /**
     * Both values are read from preferences in onCreate with an empty default and passed on to the
     * detail screens as "crid" and "key".
     */
    private String studentRid;
    private String key;
    /**
     * The only client set on the web view; its callbacks run in load order: started, then either
     * finished or error, with finished still firing after an error.
     */
    private WebViewClient webClient = new WebViewClient() {

        /**
         * 在WEB页面加载开始的时候调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//开始加载页面的时候
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            // Clearing the flag here lets a later successful load be shown again after an earlier
            // failure.
            isError = false;
            // The page stays hidden until the finish handler has queued the removal scripts and
            // its delay has passed.
            web_modular_webview.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
        }

        /**
         * 加载完成之后调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {// 页面加载完毕的时候
            //载入js 去掉webview中的一些不必要的元素
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            // The four scripts above remove page elements by id; they rely on JavaScript being
            // enabled in initWeb.
            super.onPageFinished(view, url);
            // The reveal runs 200 ms later on the main looper; if onReceivedError set isError
            // meanwhile, only the GIF is hidden and the empty image stays in place.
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
            LogUtils.w(" --url: " + url);
            // Only URLs starting with "ebh" are caught: for a link whose query has cwid=123, "123"
            // goes to the detail request and true stops the web view from loading it; without a
            // cwid parameter the value is null.
            if (url.startsWith("ebh")) {
                toPlayVideoActivityOrLiveActivity(Uri.parse(url).getQueryParameter("cwid"));
                return true;
            }
            // Any other URL gets the default handling, so the web view loads it itself.
            return super.shouldOverrideUrlLoading(view, url);
        }


        /**
         * 加载出错时的回调方法
         *
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading stops and the empty image replaces both the page and the GIF.
            view.stopLoading();//停止加载
            isError = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent the title stays unset and no page is loaded, though the rest of setup
        // still runs.
        Intent intent = getIntent();
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            // The injected views are used right after super.onCreate, so they must already be
            // bound at this point.
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();
        }
        // The type list only has to be filled before a detail response arrives, which can happen
        // only after a link in the loaded page is clicked.
        initCourseDocType();
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        initListener();
        // The status bar colour is set only on phones, not tablets, and only from API 21 up.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= 21) {
                //设置状态栏颜色
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListener() {
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow steps back through web history first and closes the screen only
                // when there is no earlier page.
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWeb() {
        String url = "http://api.app.example/Redirect/go?url=" + moduleUrl + "?notop=1";

        LogUtils.w(" --url: " + url);
        WebSettings settings = web_modular_webview.getSettings();
        // Whatever this branch picks, the later setLoadsImagesAutomatically(true) call turns
        // automatic image loading on for every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        } else {
            settings.setLoadsImagesAutomatically(false); // 不自动加载图片
        }
        web_modular_webview.setHorizontalScrollBarEnabled(false);// 水平不显示
        web_modular_webview.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Needed for the removal scripts run in onPageFinished.
        settings.setJavaScriptEnabled(true);

        // 设置脚本是否允许自动打开弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);//是否支持放大和缩小
        settings.setBuiltInZoomControls(true);//是否使用内置缩放
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true); // 调整到适合webview的大小
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        // Headers and cookies are prepared for this exact URL before loadUrl starts the first
        // request.
        Map<String, String> extraHeaders = setHeaders();
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        // 设置WebViewClient，处理页面加载事件
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * Reads the stored JWT on every call and sends an empty authorization value when none is
     * stored; version, os and broversion all carry the same OS version value.
     */
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(SurveyListWebViewActivity.this));
        return extraHeaders;
    }

    /**
     * Asks for the course detail of cwid with the stored JWT; the result goes to
     * courseDetailHttpListener with what set to 0.
     */
    public void toPlayVideoActivityOrLiveActivity(final String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        final Request<CourseDetailEntity> request = new JavaBeanRequest<>("http://api.app.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);

        request(0, request, courseDetailHttpListener, true, false);
    }


    /**
     * Time of the last detail response that was acted on; starting at 0 means the first response
     * always passes the three-second check.
     */
    private long clickThreadTimeMillis = 0;
    /**
     * File types that open a non-video detail screen; any type not in the list goes to the video
     * screen.
     */
    private List<String> typeLists = new ArrayList<>();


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
        // With the empty entry, an empty type counts as listed and reaches the no-content branch
        // instead of the video branch.
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }

    /**
     * 回调
     */
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // Responses within 3000 ms of the last handled one are dropped: handled at t, another
            // at t+1500 is ignored, one at t+3200 is handled.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                if (courseDetailEntity != null) {
                    // islive "0" routes by file type and "1" opens the live screen; any other
                    // value, null included, opens nothing.
                    String islive = courseDetailEntity.getData().getIslive();
                    if ("0".equals(islive)) {
                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);
                    } else if ("1".equals(islive)) {
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle());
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
     * Holds the last accepted detail response; handCourseType reads its fields, so it must be
     * assigned before that call.
     */
    private CourseDetailEntity courseDetailEntity;


    /**
     * Routes a non-live course by type: "mp3" to the audio screen, "" to the no-content screen,
     * another listed type such as "pdf" to the document screen, and an unlisted type such as "mp4"
     * to the video screen.
     */
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        // A null type is not in the list, so it takes the video branch.
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {
                Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else {
                if (TextUtils.isEmpty(type)) {
                    Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailNOContentActivity.class);
                    intent.putExtra("cwid", cwid);
                    intent.putExtra("key", key);
                    intent.putExtra("notice", notice);
                    intent.putExtra("folderid", folderid);
                    intent.putExtra("courseName", title);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailOfficesActivity.class);
                    intent.putExtra("cwid", cwid);
                    intent.putExtra("key", key);
                    intent.putExtra("notice", notice);
                    intent.putExtra("folderid", folderid);
                    intent.putExtra("courseName", title);
                    startActivity(intent);
                }
            }
        } else {
            // Only the video screen also receives crid; ism3u8 is "1" when the course has a thumb
            // and "0" when it is empty or null.
            Intent intent = new Intent(SurveyListWebViewActivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * Opens the live screen with the same course fields, the key and the student rid.
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
        Intent intent = new Intent(SurveyListWebViewActivity.this, CourseDetailLiveActivity.class);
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
        // The hardware back key behaves like the back arrow and always reports the event as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_modular_webview.canGoBack()) {
                web_modular_webview.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
            result = true;
        } else {
            // 系统默认的操作
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
