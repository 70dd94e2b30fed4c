/*
 * Base for fragments that combines view setup, a NoHttp request queue, analytics callbacks and a
 * configured WebView loader. onCreateView inflates getLayoutResource() once, injects ButterKnife
 * views, creates a request queue of size 4 on first use, then calls initView and
 * setOnclickListeners. request() tags each queued request with one shared sign object, so
 * onDestroy can cancel them together before stopping the queue. jumpToWebView wraps a page address
 * in the redirect endpoint, loads it with a header map and a cookie, and routes some clicked link
 * patterns to overridable hooks or to AsknewDetailActivity.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.privomex.android.constance.AppConstance;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.HttpResponseListener;
import com.privomex.android.ui.AsknewDetailActivity;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

abstract public class BaseFragment extends Fragment {
    /**
     * Created in onCreateView, so request() must only be called after the view has been created.
     */
    private RequestQueue mQueue;
    /**
     * Shared cancel sign: every request queued through request() carries this object.
     */
    private Object object = new Object();
    /**
     * Rebuilt as a new map on each setHeaders() call and sent with the WebView load.
     */
    protected HashMap<String, String> extraHeaders;
    /**
     * Kept across view recreation, so the layout is inflated only on the first onCreateView and
     * reused afterwards.
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        // Injection runs on every onCreateView, including when the cached rootView is reused.
        ButterKnife.inject(this, rootView);
        if (mQueue == null) {
            mQueue = NoHttp.newRequestQueue(4);
        }
        initView();
        setOnclickListeners();
        return rootView;
    }

    abstract protected int getLayoutResource();

    abstract protected void initView();

    abstract protected void setOnclickListeners();

    //fragment中的跳转
    protected void start2OtherActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * The bundle is optional; when null the intent starts the activity with no extras.
     */
    public void start2OtherActivity(Class<?> cls, Bundle bundle) {
        Intent i = new Intent();
        i.setClass(getActivity(), cls);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    protected void setHeaders() {
        // The stored JWT defaults to an empty string, so the authorization header is always
        // present, possibly empty.
        String jwt = (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, "");
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(getActivity()));
    }

    /**
     * 跳转到webview页面
     *
     * @param web_webview
     * @param iv_no_course_data
     * @param modularUrl
     */
    protected void jumpToWebView(final WebView web_webview, final ImageView iv_no_course_data, String modularUrl) {
        // Stays null only if UTF-8 encoding throws, which Java never does because UTF-8 support is
        // required.
        String url = null;
        try {
            url = "https://api.portal.example/Redirect/go?url=" + URLEncoder.encode(modularUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: " + url);
        WebSettings webSettings = web_webview.getSettings();
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        web_webview.setHorizontalScrollBarEnabled(false);
        web_webview.setVerticalScrollBarEnabled(false);
        //允许JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许文件
        webSettings.setAllowFileAccess(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //设置缩放
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(true); //显示放大缩小
        webSettings.setLoadsImagesAutomatically(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //允许存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);

        //使用软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Headers and the cookie must be in place before loadUrl below, since both are read when
        // the request is sent.
        setHeaders();
        CookUtil.setCookieHeader(getActivity(), url);
        // Shows the page and hides the no-data image; onReceivedError reverses this.
        web_webview.setVisibility(View.VISIBLE);
        iv_no_course_data.setVisibility(View.GONE);
        web_webview.loadUrl(url, extraHeaders);
        //不用系统浏览器打开，使用webview打开自己的页面.
        web_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String ulr) {
                LogUtils.w(" --跳转的url: " + ulr);
                // Checks run in order and the first match wins: "…/asknew/add?folderid=3" skips
                // the first branch because of folderid and falls to the default load, while a URL
                // with both "#item3" and "review/add" goes to backToAnswerPager.
                if (ulr.contains("asknew/add") && !ulr.contains("folderid")) {
                    jumpToAddAnswer(view);
                } else if (ulr.contains("#item3")) {
                    backToAnswerPager(view);
                } else if (ulr.contains("review/add")) {
                    jumpToAddReviewAdd(view, ulr);
                } else if (ulr.contains("examnew/")) {
                    jumpToAddReviewAdd(view, ulr, "作业");
                } else {
                    // Unmatched URLs get the default handling so the WebView loads them itself;
                    // matched ones return true and are not loaded here.
                    return super.shouldOverrideUrlLoading(view, ulr);
                }
                return true; //表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // After every finished page, injected JavaScript removes these elements by id from
                // the loaded document.
                webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                if(!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the web view is replaced by the no-data image.
                web_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
            }
        });
        // Hook called after the client is set; empty unless a subclass overrides it.
        setWebChromeClient();
    }

    /**
     * Returns the input unchanged if encoding fails.
     */
    private static String encodeUrl(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * Empty by default; subclasses override to react to "#item3" links.
     */
    protected void backToAnswerPager(WebView view) {

    }

    protected void setWebChromeClient() {
    }
    /**
     * Empty by default; subclasses override to react to "asknew/add" links without a folderid.
     */
    protected void jumpToAddAnswer(WebView view) {

    }

    protected void jumpToAddReviewAdd(WebView view, String ulr) {
        String moduleUrl = "https://api.portal.example/Redirect/go?url=" + encodeUrl(ulr);
        Intent intent = new Intent(getActivity(), AsknewDetailActivity.class);
        intent.putExtra("web_title", "提交评论");
        intent.putExtra("web_url", moduleUrl);
        getActivity().startActivity(intent);
    }

    /**
     * Same as the two-argument overload but with a caller-chosen page title; the "examnew/" branch
     * passes its own title.
     */
    protected void jumpToAddReviewAdd(WebView view, String ulr, String title) {
        String moduleUrl = "https://api.portal.example/Redirect/go?url=" + encodeUrl(ulr);
        Intent intent = new Intent(getActivity(), AsknewDetailActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", moduleUrl);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics session follows the fragment's visible
        // lifetime.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    //请求带有取消标记，在onDestroy中撤销，避免内存泄漏
    public <T> void request(int commentsId, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isChangeHint) {
        // Tagging with the shared sign lets onDestroy cancel this request along with the rest.
        request.setCancelSign(object);
        // commentsId is passed to the queue together with the request and a HttpResponseListener
        // that wraps the callback.
        mQueue.add(commentsId, request, new HttpResponseListener<>(getActivity(), request, callback, canCancel, isChangeHint)); // 添加到请求队列
    }


    @Override
    public void onDestroy() {
        // Pending requests are cancelled first, then the queue is stopped; request() must not be
        // called afterwards.
        mQueue.cancelBySign(object);
        mQueue.stop();
        super.onDestroy();
    }
}
