/*
 * Drives the in-class homework panel. getHomeWorkList posts the given exam ids, and
 * homeworkListListener then fills the adapter and builds statusList, one HomeWorkItem per exam
 * holding its eid, title and answer status. Tapping a row opens the detail panel and calls
 * initWebView, which rebuilds the WebView and loads either the done or the to-do exam page
 * depending on that status. The page's own navigation and the back button feed results back
 * through upDataStatus, which rewrites the matching item's status and hands statusList to the
 * adapter again. statusList, currentEid and the current WebView are shared by these callbacks, so
 * row taps rely on the list response having arrived first.
 */
package com.welberia.ebanhui_android.wedigt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.Examv2listAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ExamListEntity;
import com.privomex.android.entity.HomeWorkItem;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileX5ChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveHomeWorkController {
    private final BaseActivity activity;
    /**
     * Detail panel shown while an exam page is open; it is hidden by back, or when the page
     * navigates to the exam list.
     */
    private RelativeLayout rlHomeWorkDetail;
    public ListView listViewHomework;
    public ImageView ivNoHomeWork;
    private ImageView ivHomeWorkBack;
    //课时作业点击背景
    private FrameLayout flClickContainer;
    private TextView tvHomeWorkTitle;

    /**
     * Filled in the same order as the adapter's rows from the same response list, so a row
     * position indexes it directly.
     */
    private List<HomeWorkItem> statusList;
    private Examv2listAdapter examv2listAdapter;

    private FrameLayout flWebContainer;
    public PushFileX5ChromeClient chromeClient;
    /**
     * Eid of the exam now loaded; shouldOverrideUrlLoading reports against it because the URL it
     * intercepts ends in examnew.html and carries no eid.
     */
    private int currentEid;
    private LinearLayout homework_gif;
    private ImageView imageView;
    /**
     * Set true when a page starts and false on an error; onPageFinished reveals the WebView only
     * while it is still true, so a failed load keeps the placeholder image on screen.
     */
    private boolean loadSuccess;

    /**
     * Null until the first row is tapped, then replaced by a new instance on every initWebView
     * call.
     */
    public WebView web_modular_webview;

    /**
     * Looks up every child view inside flHomeworkContainer and binds the adapter at once, so the
     * list can render as soon as data arrives. activity must be a BaseActivity, or the cast
     * throws, because requests go through its request method.
     */
    public LiveHomeWorkController(Activity activity, FrameLayout flHomeworkContainer) {
        this.activity = (BaseActivity) activity;
        flClickContainer = (FrameLayout) flHomeworkContainer.findViewById(R.id.fl_click_container);
        rlHomeWorkDetail = (RelativeLayout) flHomeworkContainer.findViewById(R.id.rl_homeWork_detail);
        listViewHomework = (ListView) flHomeworkContainer.findViewById(R.id.listView_homeWork);
        examv2listAdapter = new Examv2listAdapter(activity);
        listViewHomework.setAdapter(examv2listAdapter);
        ivNoHomeWork = (ImageView) flHomeworkContainer.findViewById(R.id.iv_no_homework);
        ivHomeWorkBack = (ImageView) flHomeworkContainer.findViewById(R.id.iv_homeWork_rec_back);
        tvHomeWorkTitle = (TextView) flHomeworkContainer.findViewById(R.id.tv_homeWork_rec_title);
        flWebContainer = (FrameLayout) flHomeworkContainer.findViewById(R.id.fl_web_container);


        //课时作业点击背景
        flClickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the overlay; the list and detail panel keep their state.
                flClickContainer.setVisibility(View.GONE);
            }
        });

//        作业列表点击监听
        listViewHomework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes statusList directly; this holds because statusList and the
                // adapter are built from one list in one order.
                int status = statusList.get(position).getStatus();
                int eid = statusList.get(position).getEid();
                String title = statusList.get(position).getTitle();
                tvHomeWorkTitle.setText(title);
                // The panel becomes visible before loading starts; initWebView then shows the
                // loading animation inside it.
                rlHomeWorkDetail.setVisibility(View.VISIBLE);
                initWebView(status, eid);
            }
        });
//        作业返回监听
        ivHomeWorkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's history, except on a done-exam page, where it
                // closes the panel and marks the exam done.
                if (web_modular_webview.canGoBack()) {
                    String url = web_modular_webview.getUrl();
                    // The eid is the text between the last '/' and the last '.', so a URL ending
                    // in /doneexam/42.html yields "42" and sets exam 42 to status 1.
                    if (url.contains("doneexam")) {
                        String eid = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                        rlHomeWorkDetail.setVisibility(View.GONE);
                        upDataStatus(Integer.parseInt(eid), "doneexam");
                    } else {
                        web_modular_webview.goBack();
                    }
                } else {
                    // No history left: the panel closes and no status changes.
                    rlHomeWorkDetail.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Sends each element of exam as a repeated eids[] form field, with the stored JWT as
     * authorization, and hands the reply to homeworkListListener. An empty array sends no eids at
     * all.
     */
    public void getHomeWorkList(JSONArray exam) {
        Request<ExamListEntity> request = new JavaBeanRequest<>("http://api.learning.example//Examv2/eids", ExamListEntity.class);
        // The empty-string default means a missing JWT still sends the header, just with no value.
        request.addHeader("authorization", (String) SharePreUtil.getData(activity, AppConstance.JWT, ""));
        for (int i = 0; i < exam.length(); i++) {
            try {
                // Concatenation turns each element into text, so a numeric element 42 is sent as
                // "42"; a JSONException is printed and that element skipped.
                request.add("eids[]", "" + exam.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The what code 0 is passed back to the listener, which does not read it.
        activity.request(0, request, homeworkListListener, true, false);
    }

    /**
     * Builds a fresh WebView for each opened exam. The container is refilled, in stacking order,
     * with the loading animation, the centred no-data image and the WebView on top, each starting
     * hidden. status 1 loads the done-exam page; any other value, including -1 for items without
     * an answer, loads the to-do page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(int status, int eid) {
        // Stored before loading so the URL interception below reports against this exam.
        currentEid = eid;

        // Tear down the previous page before the reference is replaced, so only one WebView lives
        // in the container.
        if (web_modular_webview != null) {
            flWebContainer.removeView(web_modular_webview);
            web_modular_webview.destroy();
        }
        web_modular_webview = new WebView(activity);
        web_modular_webview.setVisibility(View.GONE);
        imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.enterprise_content_no_data);
        imageView.setVisibility(View.GONE);

        // Also clears the previous loading animation and placeholder image, which are recreated
        // here.
        flWebContainer.removeAllViews();
        homework_gif = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.homework_gif, null);
        homework_gif.setVisibility(View.GONE);
        flWebContainer.addView(homework_gif);
        flWebContainer.addView(imageView);
        flWebContainer.addView(web_modular_webview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // imageView only has LayoutParams after addView gives it the container's defaults, so this
        // copy must follow addView; it is then reshaped to wrap content and centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getLayoutParams());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        String url = null;
        // For example status 1 with eid 42 opens the doneexam page for 42; status 0 or -1 opens
        // the doexam page.
        if (status == 1) {
//          已做
            url = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew/doneexam/" + eid + ".html";
        } else {
//          未做
            url = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew/doexam/" + eid + ".html";
        }
        LogUtils.w("url: " + url);
        setHeaders();
        initWebViewSettings();
        // Runs before loadUrl, so whatever it prepares for this url applies from the first
        // request.
        CookX5Util.setCookieHeader(activity, url);
        // The header map from setHeaders goes out with this initial request.
        web_modular_webview.loadUrl(url, setHeaders());
        web_modular_webview.setWebViewClient(new WebViewClient() {

            /**** 对应h5界面点击模块 处理模块响应事件 *****/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation to a URL ending in examnew.html means the page left the exam: the
                // panel closes, the current exam is set back to status 0, and returning true stops
                // the WebView from loading it.
                boolean isShould = false;
                if (url.endsWith("examnew.html")) {
                    rlHomeWorkDetail.setVisibility(View.GONE);
                    upDataStatus(currentEid, "examnew");
                    isShould = true;
                } else {
                    isShould = super.shouldOverrideUrlLoading(view, url);
                }
                return isShould;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start resets to the loading state: animation shown, WebView and
                // placeholder hidden, and success assumed until an error says otherwise.
                loadSuccess = true;
                web_modular_webview.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                homework_gif.setVisibility(View.VISIBLE);

                LogUtils.w("    ------onPageStarted---- ");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Skipped after an error, so onReceivedError's placeholder stays visible.
                if (loadSuccess) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    homework_gif.setVisibility(View.GONE);
                }
                //隐藏同步练习页面顶部样式（试卷调查那一块）
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                //隐藏完成进度那一块
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                // Each removal runs as its own script, so an element missing from the page only
                // stops that one line, not the others.
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                //隐藏同步练习页面顶部搜索
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            }

            //            error返回
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Cleared so the onPageFinished that follows this load leaves the WebView hidden.
                loadSuccess = false;
                web_modular_webview.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                homework_gif.setVisibility(View.GONE);
                LogUtils.e("  -- onReceivedError: ");
            }
        });

        //      选择图片
        chromeClient = new PushFileX5ChromeClient(activity);
        // Stored in a public field; it replaces the client made for any previous WebView.
        web_modular_webview.setWebChromeClient(chromeClient);

    }

    /**
     * Builds a new header map on each call from device details and the stored JWT; version, os and
     * broversion all carry the same getOsVersion value.
     */
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(activity, AppConstance.JWT, "");
        Map<String, String> map = new HashMap<>();
        map.put("version", "" + SystemUtil.getOsVersion());
        map.put("os", "" + SystemUtil.getOsVersion());
        map.put("ostype", SystemUtil.OSTYPE);
        map.put("authorization", jwt);
        map.put("system", "android");
        map.put("systemversion", "" + SystemUtil.getSystemversion());
        map.put("browser", SystemUtil.OSTYPE);
        map.put("broversion", "" + SystemUtil.getOsVersion());
        map.put("vendor", "" + SystemUtil.getVendor());
        map.put("screen", "" + SystemUtil.getScrrenSize(activity));
        return map;
    }

    /**
     * JavaScript must be on for the element-removal scripts in onPageFinished; LOAD_NO_CACHE sends
     * every load to the network instead of the cache.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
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
     * Reads the exam list once it arrives: an empty list shows the no-homework image, otherwise
     * the adapter gets the rows and statusList is rebuilt beside them.
     */
    private HttpListener<ExamListEntity> homeworkListListener = new HttpListener<ExamListEntity>() {
        @Override
        public void onSucceed(int what, Response<ExamListEntity> response) {
            ExamListEntity examListEntity = response.get();
            LogUtils.w(" size: " + examListEntity.getData().getList().size());
            if (examListEntity.getData().getList().size() == 0) {
                ivNoHomeWork.setVisibility(View.VISIBLE);
                listViewHomework.setVisibility(View.GONE);
            } else {
                listViewHomework.setVisibility(View.VISIBLE);
                // A new list replaces the old one, so a repeated request does not keep earlier
                // rows.
                statusList = new ArrayList<>();
                ivNoHomeWork.setVisibility(View.GONE);
                examv2listAdapter.setData(examListEntity.getData().getList());
                ArrayList<ExamListEntity.DataBean.ListBean> list = examListEntity.getData().getList();
                for (int i = 0; i < list.size(); i++) {
                    HomeWorkItem item = new HomeWorkItem();
                    ExamListEntity.DataBean.ListBean bean = list.get(i);
                    ExamListEntity.DataBean.ListBean.UserAnswerBean userAnswer = bean.getUserAnswer();
                    int eid = bean.getExam().getEid();
                    String title = bean.getExam().getEsubject();
                    item.setTitle(title);
                    item.setEid(eid);
                    int status;
                    // Any exception while reading the answer status, such as a null userAnswer,
                    // records -1, which initWebView treats like an unanswered exam.
                    try {
                        status = userAnswer.getStatus();
                        item.setStatus(status);
                    } catch (Exception e) {
                        item.setStatus(-1);
                    }
                    statusList.add(item);
                }
                // The adapter receives the statuses after its data, so each row can show whether
                // that exam was done.
                examv2listAdapter.setStatus(statusList);
            }
        }

        @Override
        public void onFailed(int what, Response<ExamListEntity> response) {
        }
    };


    /**
     * Sets every item whose eid matches: "examnew" gives 0, "doneexam" gives 1, and any other tag
     * changes nothing; the adapter is then refreshed. For example eid 42 with "doneexam" makes
     * that row's status 1, so tapping it again opens the done page. A null statusList, before any
     * list has loaded, does nothing.
     */
    private void upDataStatus(int eid, String url) {
        if (statusList != null) {
            for (int i = 0; i < statusList.size(); i++) {
                int id = statusList.get(i).getEid();
                if (id == eid) {
                    if (url.equals("examnew")) {
                        statusList.get(i).setStatus(0);
                    }
                    if (url.equals("doneexam")) {
                        statusList.get(i).setStatus(1);
                    }
                }
            }
            examv2listAdapter.setStatus(statusList);
        }
    }
}
