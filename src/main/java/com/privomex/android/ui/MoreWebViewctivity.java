/*
 * Shows a web module in an X5 WebView, keeps its own back stack of visited URLs, and turns certain
 * in-page links into native actions. onCreate reads the module URL and title from the intent and
 * loads that URL through a redirect endpoint. The WebViewClient then switches between the loading
 * GIF, the page and the no-data image, and pushes ordinary navigations onto mUrls, which the back
 * key and the back button pop. Links with the ebh scheme fetch course details over HTTP, and the
 * listener opens a live, audio, document, empty or video course screen depending on the response.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.privomex.android.util.Utils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 包含作业更多/提问更多
 */

public class MoreWebViewctivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw module URL from the intent; its host is also one of the two hosts isTrustedHost accepts.
     */
    private String moduleUrl;
    /**
     * Filled by setHeaders during the first load and reused by back2lastPage when the target host
     * matches.
     */
    private HashMap<String, String> extraHeaders;

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;

    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;

    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    @InjectView(R.id.iv_work_more)
    ImageView iv_work_more;

    @InjectView(R.id.iv_asknew_more)
    ImageView iv_asknew_more;

    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    private long startTimeMillis=0L;
    /**
     * Set true when a page starts and false on an error, so onPageFinished can tell whether to
     * reveal the page or leave the error image showing.
     */
    private boolean loadSuccess;

    /**
     * Read from shared preferences in onCreate with "" as default, and passed to course screens as
     * "crid" and "key".
     */
    private String studentRid;
    private String key;
    /**
     * Last course detail handled by the listener; handCourseType reads its fields.
     */
    private CourseDetailEntity courseDetailEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the title, the first load and setHeaders are all skipped.
        if (intent!=null){
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            jumpToWebView(moduleUrl);
        }
        iv_page_back.setOnClickListener(this);
        iv_work_more.setOnClickListener(this);
        iv_asknew_more.setOnClickListener(this);
        // The status bar is tinted only on phones and only on API 21 or higher.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
        studentRid = (String) SharePreUtil.getData(this,"studentRid", "");
        key = (String)SharePreUtil.getData(this, AppConstance.KEY,"");
        // Fills typeLists, which handCourseType needs before any course response is handled.
        initCourseDocType();
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_modular_web_viewctivity;
    }

    private void jumpToWebView(String modularUrl) {
        String url = null;
        try {
            url = "http://api.school-portal.example/Redirect/go?url=" + URLEncoder.encode(modularUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: "+url);
        WebSettings settings = web_modular_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDisplayZoomControls(true);
        // Cookies for the final URL are set before the load so the first request carries them.
        CookX5Util.setCookieHeader(this,url);
        setHeaders();
        // The first load uses the header map built by CookX5Util, not extraHeaders.
        web_modular_webview.loadUrl(url,CookX5Util.setHeaders(this));
        web_modular_webview.setWebViewClient(webClient);
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: "+url);
            if (url.startsWith("weixin")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MoreWebViewctivity.this, "跳转到微信失败", Toast.LENGTH_LONG).show();
                }
            }else if (url.contains("folder.html?type=0")){
                // 关闭当前页面
                finish();
            }else if(url.contains("ibuy/success")){ //课程添加成功
                Toast.makeText(MoreWebViewctivity.this,"添加课程成功",Toast.LENGTH_LONG).show();
                finish();
            }else if(url.startsWith("ebh")){//跳转到直播或视频课
                String cwid=Uri.parse(url).getQueryParameter("cwid");
                toPlayVideoActivityOrLiveActivity(cwid);
                LogUtils.i("  -- cwid: "+cwid);
            }else {
                // 重定向和支付宝的url不记录
                if (!url.contains("Redirect") && !url.contains("alipay")){
                    recordUrl(url);  //记录url
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            // Resetting the flag on each start lets a later page show even after an earlier page
            // failed.
            loadSuccess=true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            // startTimeMillis is set only for the folder page; other pages leave it unchanged.
            if(url.contains("myroom/folder.html")){
                startTimeMillis= SystemClock.currentThreadTimeMillis();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When onReceivedError has run for this load, the error image stays visible and the
            // page stays hidden.
            if(loadSuccess){
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }
            LogUtils.d(" -- onPageFinished --");
            // 移除页面中的多余元素
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            // Clearing the flag keeps the following onPageFinished from hiding the error image.
            loadSuccess=false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * An alternative, fuller setup: zoom without on-screen controls, wide viewport, multiple
     * windows, DOM storage, app cache, geolocation and no HTTP cache.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(false);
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
        webSetting.setDisplayZoomControls(false);
    }

    /**
     * Every value is turned into a string with "" + ...; the JWT defaults to "" when none is
     * stored, so the authorization header is then empty.
     */
    private void setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" +SystemUtil.getScrrenSize(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case here.
        switch (v.getId()) {
            case R.id.iv_page_back:
                 back2lastPage();
                break;
        }
    }

    /**
     * Example: with stack [A, B, C], popping removes C and returns B, so B loads. With stack [A],
     * popping returns null and the activity finishes.
     */
    private void back2lastPage() {
        String lastPageUrl = popLastPageUrl();
        LogUtils.w(" --lastPageUrl: "+lastPageUrl);
        if (!TextUtils.isEmpty(lastPageUrl)) {
            // The extra headers, including authorization, are sent only when the URL's host
            // matches the API host or the module's host.
            if (isTrustedHost(lastPageUrl)) {
                web_modular_webview.loadUrl(getLastPageUrl(), extraHeaders);
            } else {
                web_modular_webview.loadUrl(getLastPageUrl());
            }
        } else {
            finish();
        }
    }

    /**
     * Host comparison ignores case. A URL without a host gives false, and so does a null
     * moduleUrl, leaving the API host as the only match.
     */
    private boolean isTrustedHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase("api.school-portal.example")
                || (moduleUrl != null && host.equalsIgnoreCase(Uri.parse(moduleUrl).getHost())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键按记录的url逐级返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back2lastPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts cwid with the stored JWT to the course detail endpoint; the result arrives in
     * courseDetailHttpListener.
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: "+cwid);
        Request<CourseDetailEntity> request = new JavaBeanRequest<CourseDetailEntity>("http://api.school-portal.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String)SharePreUtil.getData(this,AppConstance.JWT,""));
        request.add("cwid",cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    private long clickThreadTimeMillis;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // Responses within 3000 ms of the last handled one are dropped. Example: handled at
            // t=10000, ignored at 11500, handled at 13000.
            if (System.currentTimeMillis()-clickThreadTimeMillis>=3000){
                clickThreadTimeMillis=System.currentTimeMillis();
                courseDetailEntity = response.get();
                // A null body is skipped, and any islive other than "0" or "1" opens nothing.
                if (courseDetailEntity!=null){
                    String islive = courseDetailEntity.getData().getIslive();
                    if ("0".equals(islive)){   //点播的课程
                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);
                    }else if ("1".equals(islive)){  //直播的课程
                        LogUtils.w(" --Live_type: "+courseDetailEntity.getData().getLive_type());
                        toLiveCourse(courseDetailEntity.getData().getCwid(),courseDetailEntity.getData().getFolderid(),courseDetailEntity.getData().getNotice(),courseDetailEntity.getData().getTitle());

                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: "+response.getException().getMessage());
        }
    };

    /**
     * Non-video course types. The empty string is included so that an empty type takes the
     * non-video branch; a null type is not matched and is treated as video.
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
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }

    /**
     * Passes the course fields plus key and crid to the live course screen.
     */
    private void toLiveCourse(String cwid,String folderid,String notice,String courseName) {
        Intent intent = new Intent(this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    /**
     * Chooses the screen by type. Example: "mp3" opens the audio screen, "" opens the
     * empty-content screen, "pdf" opens the office screen, and "mp4" is not in typeLists so it
     * opens the video screen.
     */
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) { //不属于视频
            if ("mp3".equals(type)) {
                Intent intent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice",notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) { //空的类型
                Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice",notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else { //office 类型
                Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice",notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }

        } else { //视频类型
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice",notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is "0" when the course has no thumbnail and "1" when it has one.
            if (TextUtils.isEmpty(thumb)){ //没有封面
                intent.putExtra("ism3u8","0");
            }else { //有封面
                intent.putExtra("ism3u8","1");
            }
            startActivity(intent);
        }
    }
    /**
     * The top entry is the page currently shown; entries below are the pages to go back to.
     */
    private final Stack<String> mUrls = new Stack<String>(); // 当前已打开的页面

    /**
     * Empty URLs are not pushed, and neither is a URL equal to the current top ignoring case, so
     * reloading or a repeat callback adds no duplicate.
     */
    private void recordUrl(String url) {
        if (!TextUtils.isEmpty(url) && (!url.equalsIgnoreCase(getLastPageUrl()))) {
            mUrls.push(url);
        }
    }

    /**
     * Returns the top without removing it, or null when the stack is empty.
     */
    private synchronized String getLastPageUrl() {
        String url = null;
        if (mUrls.size() > 0) {
            url = mUrls.peek();
        }
        return url;
    }

    /**
     * Drops the current page and returns the one below it, or null when nothing is left below. On
     * an empty stack it removes nothing and returns null.
     */
    public String popLastPageUrl() {
        if (mUrls.size() < 1) {
            return null;
        }
        mUrls.pop();
        if (mUrls.size() > 0) {
            return mUrls.peek();
        } else
            return null;
    }
}
