/*
 * Hosts a web view that shows the learning-center page, loads it the first time the fragment
 * becomes visible and reloads it each time the fragment is shown again after being hidden. The web
 * view client routes navigation: "sorts.html" links open in a separate activity, "ebh" links
 * trigger a course-detail request by cwid through the host Main2Activity, and a successful
 * response is handed to IntentCourseDetailManager. Page callbacks switch between the web view, a
 * loading GIF and an error image, and they show a back button everywhere except on folder.html.
 * initView must run before the visibility callbacks because they load into the web view field, and
 * onDestroyView detaches and destroys that web view.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welberia.ebanhui_android.handler.IntentCourseDetailManager;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MoreWebViewctivity;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 学习中心
 */
public class LoadLearnningFragment extends SupportFragment {
    /**
     * Filled in init from the arguments set by newInstance, or from the saved state when one is
     * present.
     */
    private String mValue;
    protected static final String BUNDLE_KEY = "/bundle/key";
    /**
     * Read from SharedPreferences in initView, empty string when absent, and passed to
     * IntentCourseDetailManager along with key.
     */
    private String studentRid;
    private String key;
    private WebView web_modular_webview;
    /**
     * Set true on page start and false on error; onPageFinished only reveals the content while it
     * is still true.
     */
    private boolean loadSuccess;
    /**
     * Start time of the current page load, used only to log how long the load took.
     */
    private long timeMillis;
    private ImageView iv_no_course_data;
    private ImageView iv_page_back;
    private GifView iv_waiting_live;
    private CourseDetailEntity courseDetailEntity;

    private IntentCourseDetailManager intentManager;
    /**
     * False until the first onSupportVisible, so that callback does the initial load and
     * onHiddenChanged only reloads after that.
     */
    private boolean bolCreated;
    /**
     * Time of the last accepted course-detail response; starting at 0 lets the first response
     * through.
     */
    private long clickThreadTimeMillis = 0;

    /**
     * 启动视频或直播
     */
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // Drops responses arriving within 3000 ms of the last accepted one, e.g. last at 8000
            // and now 10000 gives 2000, so the response is ignored.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();

                courseDetailEntity = response.get();
                // A new manager is built for each accepted response, using the current student id
                // and key.
                intentManager = new IntentCourseDetailManager(getActivity(), courseDetailEntity, studentRid,
                        key);
                intentManager.dealwithType(courseDetailEntity);
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Staying true for the first two branches stops the web view from loading those URLs
            // itself.
            boolean bol = true;
            LogUtils.w("shouldOverrideUrlLoading url: " + url);
            // Course-sort pages open in MoreWebViewctivity with the fixed title instead of inside
            // this web view.
            if (url.contains("sorts.html")) {
                Intent intent = new Intent(getActivity(), MoreWebViewctivity.class);
                intent.putExtra("moduleUrl", url);
                intent.putExtra("moduleTitle", "学习中心");
                startActivity(intent);
            } else if (url.startsWith("ebh")) {
                // The cwid query parameter is read from the "ebh" link; if it is missing, null is
                // passed on to the request.
                Uri uri = Uri.parse(url);
                String cwid = uri.getQueryParameter("cwid");
                toPlayVideoActivityOrLiveActivity(cwid);
            } else {
                // All other URLs get the default handling of the base client.
                bol = super.shouldOverrideUrlLoading(view, url);
            }
            return bol;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Each new page resets the timer and success flag and shows the loading GIF over the
            // web view.
            timeMillis = System.currentTimeMillis();
            loadSuccess = true;
            web_modular_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);

            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView webView, String s) {

            long curtimeMillis = System.currentTimeMillis() - timeMillis;
            LogUtils.w("    ------经历的时间-：  " + curtimeMillis);
            LogUtils.w("    ------url-：  " + s);

            // After an error, loadSuccess is false, so the error image stays on screen even though
            // this callback still runs.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }

            // The back button is hidden on folder.html pages and shown on all others.
            if (iv_page_back != null) {
                if (s.contains("folder.html")) {
                    iv_page_back.setVisibility(View.GONE);
                } else {
                    iv_page_back.setVisibility(View.VISIBLE);
                }
            }

            // Each script is a separate javascript: load, so a missing element that makes one
            // removal fail does not stop the next one.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading stops and loadSuccess is cleared so that onPageFinished leaves the error
            // image visible.
            view.stopLoading();
            LogUtils.w("    ------onReceivedError-：  ");
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the value under BUNDLE_KEY so that init can read it back after the view is created.
     */
    public static LoadLearnningFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadLearnningFragment fragment = new LoadLearnningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_learnning, container, false);
        LogUtils.w(" -- studentRid : " + studentRid);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    protected void init(Bundle saveInstanceState) {
        // A non-null saved state is preferred over the original arguments.
        Bundle bundle = saveInstanceState == null ? getArguments() : saveInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
    }

    private void initView(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- ");
        // Credentials are read here, when the view is created, so later changes to the preferences
        // are not seen until the view is rebuilt.
        studentRid = (String) SharePreUtil.getData(getActivity(), "studentRid", "");
        key = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);
        web_modular_webview = (WebView) view.findViewById(R.id.web_modular_webview);
        iv_page_back = (ImageView) view.findViewById(R.id.iv_page_back);
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only when there is history and the current page is not folder.html;
                // the button is hidden, and onPageFinished of the previous page shows it again
                // unless that page is folder.html.
                if ((web_modular_webview != null) && web_modular_webview.canGoBack()) {
                    if (!web_modular_webview.getUrl().contains("folder.html")) {
                        web_modular_webview.goBack(); // goBack()表示返回WebView的上一页面
                        if (iv_page_back != null) {
                            iv_page_back.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);
        LogUtils.w("    ---onSupportVisible --  ");
        // Settings are applied before the client is attached and before any URL is loaded.
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * @Description 跳转到webView
     */
    private void jumpToWebView(String url) {
        String mUrl;
        mUrl = url;
        // The cookie is set before loadUrl so the first request carries it, together with the
        // headers from setHeaders.
        CookX5Util.setCookie(getActivity(), mUrl);
        LogUtils.w(" -- url: " + mUrl);
        web_modular_webview.loadUrl(mUrl, CookX5Util.setHeaders(getActivity()));
    }

    /**
     * @Description 判断是否跳转视频了播放页面或者直播页面
     */

    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);

        // The JWT stored in preferences is sent as the authorization header, or an empty string if
        // none is stored.
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.school.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        request.add("cwid", cwid);

        ((Main2Activity) getActivity()).request(0, request, courseDetailHttpListener, true, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, but only after the first visible load has
        // happened.
        if (!hidden && bolCreated) {
            LogUtils.w("    -- onHiddenChanged -- ");
            jumpToWebView(AppConstance.WEB_LEARNNING);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only the first visible event loads the page; bolCreated then stays true for the life of
        // the instance.
        if (!bolCreated) {
            LogUtils.w("    -- onSupportVisible -- ");
            jumpToWebView(AppConstance.WEB_LEARNNING);
        }
        bolCreated = true;
    }

    @Override
    public void onDestroyView() {
        // The web view is removed from its parent before destroy so that the view tree no longer
        // holds it.
        if (web_modular_webview != null) {
            web_modular_webview.stopLoading();
            if (web_modular_webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) web_modular_webview.getParent()).removeView(web_modular_webview);
            }
            web_modular_webview.destroy();
        }
        super.onDestroyView();
    }
}
