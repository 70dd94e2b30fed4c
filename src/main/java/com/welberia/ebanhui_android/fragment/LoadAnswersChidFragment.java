/*
 * Shows one filtered list of Q&A pages in a Tencent X5 WebView, chosen by a string key given to
 * newInstance. The key is kept in the arguments and in saved state, mapped to a redirect URL once
 * the view exists, and the page is loaded each time the fragmentation library reports the fragment
 * visible. Links containing "asknew/" open VpAnswerWebviewActivity for a result; an OK result sets
 * the host Main2Activity's isAnswsVisible flag, which onSupportVisible reads and then clears to
 * decide whether to reload. The WebViewClient switches between the web view, a waiting animation
 * and a no-data image as loads start, finish or fail.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.privomex.android.R;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.VpAnswerWebviewActivity;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadAnswersChidFragment extends SupportFragment {
    /**
     * Request code shared by startActivityForResult in the client and the check in
     * onActivityResult.
     */
    private static final int UPDATE_ANSWERS_MESSAGE = 0x306;
    /**
     * Used as the key both for the fragment arguments and for the saved instance state.
     */
    protected static final String BUNDLE_KEY = "/bundle/key";
    private WebView web_modular_webview;

    private ImageView iv_no_course_data;
    /**
     * url stays empty until onLazyLoadViewCreated maps mValue to an address.
     */
    private String mValue, url = "";
    private GifView iv_waiting_live;
    /**
     * Set true when a page starts and false on error, so onPageFinished only shows the content if
     * no error came in between.
     */
    private boolean loadSuccess;
    private long timeMillis;

    public static LoadAnswersChidFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadAnswersChidFragment fragment = new LoadAnswersChidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_exams_all, container, false);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
        /* 可以拿来初始化widget*/
        onLazyLoadViewCreated(view);
    }

    protected void init(Bundle savedInstanceState) {
        // Saved state wins over arguments; mValue must end up non-null because switching on a null
        // String throws NullPointerException.
        mValue = (savedInstanceState == null ? getArguments() : savedInstanceState)
                .getString(BUNDLE_KEY);
        LogUtils.w(" -- init -- ");
    }

    /*初始化控件，并根据类型选择要加载的url*/
    public void onLazyLoadViewCreated(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- ");
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        web_modular_webview = (WebView) view.findViewById(R.id.web_modular_webview);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);
        // Each key selects a type value in the list page query; any unknown key falls back to
        // type=1, the same page as "ans_hot".
        switch (mValue){
            case "ans_all":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=0";
                break;
            case "ans_hot":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=1";
                break;
            case "ans_puswade":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=2";
                break;
            case "ans_watting":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=3";
                break;
            case "ans_complete":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=4";
                break;
            case "ans_my_ans":
                try {
                    // Only this target carries a second parameter, so it is encoded; unencoded,
                    // "&my=1" would be read as a parameter of the redirect address itself.
                    url = "http://api.portal.example/Redirect/go?url=" + URLEncoder.encode("http://wap.portal.example/myroom/asknew.html?type=0&my=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case "ans_my_reply":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=5";
                break;
            case "ans_my_focus":
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=6";
                break;
            default:
                url = "http://api.portal.example/Redirect/go?url=http://wap.portal.example/myroom/asknew.html?type=1";
                break;
        }
        // The client is installed here, but nothing is loaded until onSupportVisible.
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY, mValue);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field makes the null check in onSupportVisible skip loading once the view is
        // gone.
        if (web_modular_webview != null) {
            web_modular_webview.stopLoading();
            web_modular_webview.destroy();
            web_modular_webview = null;
        }
        super.onDestroyView();
    }

    //加载网页
    private void jumpToWebView(String mUrl) {
        String url = mUrl;
        LogUtils.w(" -- url: " + url);
        // The cookie is set for this URL before the load so it is sent with the request.
        CookX5Util.setCookieHeader(getActivity(), url);
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the detail-page request code sets the flag, and only once a URL
        // has been chosen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UPDATE_ANSWERS_MESSAGE:
                    if (!TextUtils.isEmpty(url)) {
                        ((Main2Activity) getActivity()).isAnswsVisible = true;
                    }
                    break;
            }
        }
        LogUtils.w("    ---onActivityResult ");
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.w("    ---onSupportVisible --  "+ ((Main2Activity) getActivity()).isAnswsVisible);
        // Needs a key and a live web view; the host activity must be a Main2Activity or the casts
        // throw.
        if(!TextUtils.isEmpty(mValue) && web_modular_webview!= null){
            // Reloads when the flag is false, or when the flag is true but the web view is hidden;
            // so after an OK return from the detail page a visible page is kept as is.
            if(!((Main2Activity) getActivity()).isAnswsVisible || web_modular_webview.getVisibility() != View.VISIBLE){
                jumpToWebView(url);
            }
        }
        ((Main2Activity) getActivity()).isAnswsVisible = false;
    }
    private WebViewClient webClient =  new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            // The list page itself does not match, since "…/myroom/asknew.html?type=1" has no
            // slash after "asknew".
            if (url.contains("asknew/")) {
                //跳转到答疑详情界面
                Intent intent = new Intent(getActivity(), VpAnswerWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivityForResult(intent,UPDATE_ANSWERS_MESSAGE);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Start time is kept for the duration logged in onPageFinished.
            timeMillis = System.currentTimeMillis();
            loadSuccess = true;
            web_modular_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            long timeMillis1 = System.currentTimeMillis() - timeMillis;
            LogUtils.w("    ------经历的时间-："+"  "+timeMillis1);

            // If onReceivedError ran for this load, the no-data image it showed stays visible.
            if (loadSuccess){
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }
            // The same four elements are removed by injected JavaScript after every page, whether
            // it loaded or failed.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            webView.stopLoading();
            LogUtils.w("    ------onReceivedError-："+"  ");
            loadSuccess = false;
            // INVISIBLE keeps the web view's layout space; the next onPageStarted makes it visible
            // again.
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

}
