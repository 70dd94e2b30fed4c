/*
 * Shows one course folder's page in a WebView from the smtt SDK and sends course links tapped
 * inside it to native player or document screens. onCreate reads the folder id and title from the
 * intent, builds the page URL and reads the stored student id and key, then loads the page if a
 * network is present. The client installed in initWebViewData catches links that start with ebh,
 * takes their cwid and requests the course detail. courseDetailHttpListener then chooses live or
 * on-demand, and handCourseType maps the resource type to an activity. loadSuccess, set by the
 * page callbacks, decides whether the web view is shown again.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：   在线课程加载文件页面
 */
public class StudentDetailTypeCourseActivity extends BaseActivity {
    @InjectView(R.id.student_detail_course_webView)
    WebView web_modular_webview;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_no_network)   //没有网络
            ImageView ivNoNetWork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;

    private String name;  //文件名
    private String fid;  //文件夹fid
    /**
     * Read from shared preferences under studentRid with an empty default, and passed on as the
     * crid extra to the video and live screens.
     */
    private String studentRid;
    /**
     * Stored key from shared preferences, empty if unset, sent as the key extra to every screen
     * this activity opens.
     */
    private String key;
    /**
     * Built from fid in onCreate. It stays null when there is no intent, and it contains the text
     * null when the intent has no fid.
     */
    private String urlSuccess;
    /**
     * Last response body accepted by courseDetailHttpListener. handCourseType reads all of its
     * values from here.
     */
    private CourseDetailEntity courseDetailEntity;
    /**
     * Bound to the looper of the thread that builds the activity, and used only to delay showing
     * the retry views.
     */
    private Handler handler = new Handler();
    /**
     * Start time of the latest load. initWebView sets it and onPageFinished uses it to log the
     * elapsed milliseconds.
     */
    private long timeMillis;
    /**
     * Time of the last accepted course-detail response. Because it starts at 0, the first response
     * gets through the 3000 ms gate in onSucceed.
     */
    private long clickThreadTimeMillis = 0;
    /**
     * onPageStarted sets it to true and onReceivedError sets it to false. onPageFinished shows the
     * web view only while it is true, so a failed load stays hidden.
     */
    boolean loadSuccess;//页面加载成功
    @Override
    public int getLayOutId() {
        return R.layout.student_detaile_course_x5_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            fid = intent.getStringExtra("fid");
            // fid is used as given. A fid of 0 is later treated as having no page to load.
            urlSuccess = "http://wap.school.example/myroom/folder/common/" + fid + ".html";
        }
        LogUtils.w(" --urlSuccess: " + urlSuccess);
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
            LogUtils.w(" --K: " + (TextUtils.isEmpty(key) ? "empty" : "set"));
        initTitle();
        // With no network the page is not loaded here, and only the retry text can start the load
        // later.
        if (DownLoadUtil.checkNetwork(this)) {
            tvRetry.setVisibility(View.GONE);
            ivNoNetWork.setVisibility(View.GONE);
            //初始化web数据
            initWebView();
        } else {
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNetWork.setVisibility(View.VISIBLE);

        }

        initListener();
        // The status bar colour is set only on phones running API 21 or newer.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= 21) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));//状态栏颜色
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both error views are hidden first. With no network they come back after 200 ms
                // through handler. Otherwise the web view is shown and the page is loaded again.
                tvRetry.setVisibility(View.GONE);
                ivNoNetWork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(StudentDetailTypeCourseActivity.this)) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                    ivNoNetWork.setVisibility(View.GONE);
                    initWebView();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetWork.setVisibility(View.VISIBLE);
                        }
                    },200);
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initWebView() {
        CookX5Util.initWebViewSettings(web_modular_webview);

        // The timer is reset before every load, retries included.
        timeMillis = System.currentTimeMillis();
        initWebViewData();
    }

    private void initWebViewData() {
        // For fid 0 nothing is loaded and no client is installed; only the waiting GIF is hidden.
        if ("0".equals(fid)) {
            iv_waiting_live.setVisibility(View.GONE);
        } else {
            // Each call sets a new client that replaces the previous one. It is set before loadUrl
            // so that the callbacks for this load go through it.
            web_modular_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.i("详情网页url" +url);

                    boolean flag;
                    // Links starting with ebh are consumed by returning true, so the WebView never
                    // navigates to them. Their cwid query value, null if absent, drives the
                    // course-detail request. All other links get the default handling.
                    if (url.startsWith("ebh")) {
                        Uri uri = Uri.parse(url);
                        String cwid = uri.getQueryParameter("cwid");
                        LogUtils.i("cwid============" + cwid);
                        toPlayVideoActivityOrLiveActivity(cwid);
                        flag = true;

                    } else {
                        flag = super.shouldOverrideUrlLoading(view, url);
                    }

                    return flag;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Time since the last initWebView call; it is only logged.
                    long times = System.currentTimeMillis() - timeMillis;
                    LogUtils.w("    ------经历的时间-：  " + times);
                    // After an error loadSuccess is false, so the web view stays hidden even
                    // though this callback still runs. The waiting GIF is hidden in both cases.
                    if (loadSuccess) {
                        web_modular_webview.setVisibility(View.VISIBLE);
                        tvRetry.setVisibility(View.GONE);
                    }

                    iv_waiting_live.setVisibility(View.GONE);
                    // Each removal is a separate javascript: call, so a missing element breaks
                    // only its own snippet and the others still run.
                    webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                    LogUtils.d("    ---onPageFinished--");
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    // Stops the load and replaces the web view with the no-network image and retry
                    // text. Clearing loadSuccess keeps onPageFinished from showing the web view
                    // again.
                    webView.stopLoading();
                    loadSuccess = false;
                    web_modular_webview.setVisibility(View.GONE);
                    ivNoNetWork.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.VISIBLE);
                    iv_waiting_live.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    super.onPageStarted(webView, url, favicon);
                    // Treats the load as successful until an error says otherwise. The waiting GIF
                    // stays visible until onPageFinished or onReceivedError hides it.
                    loadSuccess = true;
                    tvRetry.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.VISIBLE);
                    LogUtils.w("    ------onPageStarted---- ");
                }
            });
            web_modular_webview.loadUrl(urlSuccess);

        }

    }


    //初始化标题栏
    private void initTitle() {
        // A null or empty name falls back to the fixed default title.
        if (TextUtils.isEmpty(name)) {
            tvTitle.setText("在线学习");
        } else {
            tvTitle.setText(name);//设置标题
        }

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    //根据cwid 调接口判断是直播或者点播
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        // The stored JWT, empty if missing, goes in the authorization header and cwid is sent as a
        // parameter. The answer arrives in courseDetailHttpListener with what set to 0.
        String url = "https://api.school.example/Course/detail";
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        LogUtils.i(" ----jwt: " + (TextUtils.isEmpty(jwt) ? "empty" : "set"));
        Request<CourseDetailEntity> threadDetailEntityRequest = new JavaBeanRequest<>(url, CourseDetailEntity.class);
        threadDetailEntityRequest.addHeader("authorization", jwt);
        threadDetailEntityRequest.add("cwid", cwid);
        request(0, threadDetailEntityRequest, courseDetailHttpListener, true, false);
    }


    /**
     * Resource types handled as non-video files. initCourseDocType fills it on every accepted
     * response, and it is only queried with contains, so repeated entries do not change routing.
     */
    private List<String> typeLists = new ArrayList<>();
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {

        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // A response that arrives within 3000 ms of the last accepted one is dropped. For
            // example, if a response is accepted at 10000, one at 12500 is ignored because 2500 <
            // 3000, and one at 13000 passes and becomes the new mark.
            if(System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                // The list is filled before any routing, because handCourseType depends on it.
                initCourseDocType();
                if (courseDetailEntity != null) {
                    LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                }
                if (courseDetailEntity != null) {
                    // Only 0 (on-demand) and 1 (live) lead to another screen; any other value
                    // leaves the user on this page.
                    String islive = courseDetailEntity.getData().getIslive();//islive:0点播;1直播
                    if ("0".equals(islive)) {
                        //点播
                        String type = courseDetailEntity.getData().getType();       //当前资源
                        //根据类型判断打开什么页面
                        handCourseType(type);
                    } else if ("1".equals(islive)) {
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        //直播

                        toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(),
                                courseDetailEntity.getData().getTitle());

                    }

                }
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            // A failure is only logged, and the page stays as it was.
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());

        }
    };

    //跳转对应的类型
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();//id
        String title = courseDetailEntity.getData().getTitle();//title
        String folderid = courseDetailEntity.getData().getFolderid(); //folderid
        String notice = courseDetailEntity.getData().getNotice();//文件夹公告：

        // Uses contains. The empty string is in the list, so an empty type reaches the no-content
        // screen. A null type is not in the list and falls to the video branch, as does any
        // unlisted type such as mp4.
        if (typeLists.contains(type)) {//文档
            if ("mp3".equals(type)) {
                //点播音频
                Intent audioIntent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                audioIntent.putExtra("cwid", cwid);
                audioIntent.putExtra("key", key);
                audioIntent.putExtra("courseName", title);//文件名字
                audioIntent.putExtra("folderid", folderid);
                audioIntent.putExtra("notice", notice);
                startActivity(audioIntent);
            } else if (TextUtils.isEmpty(type)) {
                //地址为空
                Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);//地址为空
                intent.putExtra("cwid", cwid);//id
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);//folderid
                intent.putExtra("courseName", title);//文件名字
                intent.putExtra("notice", notice);//文件夹公告
                startActivity(intent);

            } else {
                // Every other listed type, such as pdf or zip, opens the document screen.
                Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);//文档
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                startActivity(intent);
            }

        } else {
            //点播GSV
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);//GSV
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("folderid", folderid);
            intent.putExtra("notice", notice);
            intent.putExtra("courseName", title);
            // Only the video and live screens receive crid.
            intent.putExtra("crid", studentRid);//学生rid
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is 1 when the course has a thumbnail and 0 when the thumbnail is null or
            // empty.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");

            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * 跳转直播活动
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {

        // All values come from the accepted course detail, except key and crid, which come from
        // shared preferences.
        Intent intent = new Intent(this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);//文件名字
        intent.putExtra("key", key);
        LogUtils.w("   --  公告: " + notice);
        intent.putExtra("crid", studentRid);//学生rid
        startActivity(intent);
    }

    /**
     * 设置列表类型
     */
    private void initCourseDocType() {
        // The list includes the empty string, so an empty type counts as a document type. mp3 is
        // listed but handCourseType handles it separately.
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
        //wps组件 打开
        typeLists.add("wps");

    }
}
