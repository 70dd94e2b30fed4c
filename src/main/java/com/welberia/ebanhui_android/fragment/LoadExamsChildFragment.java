/*
 * Shows one exam list in a WebView, chosen by a string key passed at creation, and opens other
 * links in a separate activity for a result. The key survives recreation through the arguments and
 * the saved state. onViewCreated restores the key, maps it to a url and prepares the WebView, but
 * loading waits for onSupportVisible. When the opened activity returns RESULT_OK, this fragment
 * sets a flag on Main2Activity. The next onSupportVisible skips the reload if the flag is set and
 * the page is showing, then clears the flag.
 */
package com.welberia.ebanhui_android.fragment;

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
import com.privomex.android.ui.VphomeWorkWebviewActivity;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadExamsChildFragment extends SupportFragment {
    protected static final String BUNDLE_KEY = "/bundle/key";
    /**
     * Request code that ties the detail activity's result to this fragment in onActivityResult.
     */
    private static final int UPDATE_EXAMS_MESSAGE = 773;
    private String mValue;
    private WebView web_modular_webview;
    private ImageView iv_no_course_data;
    private GifView iv_waiting_live;
    /**
     * Empty until onLazyLoadViewCreated maps mValue to a page; onActivityResult sets the host flag
     * only after that.
     */
    private String url = "";
    private long timeMillis;
    boolean loadSuccess;

    public static LoadExamsChildFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadExamsChildFragment fragment = new LoadExamsChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void init(Bundle savedInstanceState) {
        // Saved state wins over the creation arguments, so a recreated fragment uses the value
        // written by onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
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
        // Must run before onLazyLoadViewCreated, whose switch reads mValue; switching on a null
        // String throws, so the key must be present.
        init(savedInstanceState);
        onLazyLoadViewCreated(view);
    }

    public void onLazyLoadViewCreated(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- ");
        iv_no_course_data = view.findViewById(R.id.iv_no_course_data);
        web_modular_webview = view.findViewById(R.id.web_modular_webview);
        iv_waiting_live = view.findViewById(R.id.iv_waiting_live);
        // The keys "all", "fordo", "hasdo" and "wrongbooks" each pick their own list page; any
        // other key loads the "all" list.
        switch (mValue) {
            case "all":
                url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/examnew.html?action=all";
                break;
            case "fordo":
                url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/examnew.html?action=fordo";
                break;
            case "hasdo":
                url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/examnew.html?action=hasdo";
                break;
            case "wrongbooks":
                url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/examnew/errlist.html";
                break;
            default:
                url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/examnew.html?action=all";
                break;
        }
        CookX5Util.initWebViewSettings(web_modular_webview);
        // Only prepares the WebView; the first loadUrl happens in onSupportVisible.
        web_modular_webview.setWebViewClient(webClient);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY, mValue);
    }

    @Override
    public void onDestroyView() {
        // After destroy the field is null, and onSupportVisible checks for that before loading.
        if (web_modular_webview != null) {
            web_modular_webview.stopLoading();
            web_modular_webview.destroy();
            web_modular_webview = null;
        }
        super.onDestroyView();
    }


    /**
     * 跳转到 WebView加载数据
     */
    private void jumpToWebView(String mUrl) {
        // 借助 X5Util 设置 cookie，并加载到 WebView 上
        LogUtils.w(" -- url: " + mUrl);
        // The cookie is set for the exact URL before every load, not just the first.
        CookX5Util.setCookieHeader(getActivity(), mUrl);
        web_modular_webview.loadUrl(mUrl, CookX5Util.setHeaders(getActivity()));
    }


    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            boolean canOverride = true;

            // List pages (a cwid page, the three action lists and the error list) load in this
            // WebView. Any other URL opens VphomeWorkWebviewActivity and returns true, so this
            // WebView stays on the list.
            if (url.contains("examnew.html?cwid=") || url.contains("action=all") || url.contains("action=fordo") || url.contains("action=hasdo") || url.contains("errlist")) {
                canOverride = super.shouldOverrideUrlLoading(view, url);
            } else {
                Intent intent = new Intent(getActivity(), VphomeWorkWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivityForResult(intent, UPDATE_EXAMS_MESSAGE);
            }
            return canOverride;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            timeMillis = System.currentTimeMillis();
            // Assumed good until onReceivedError reports otherwise for this load.
            loadSuccess = true;

            web_modular_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            long l = System.currentTimeMillis() - timeMillis;
            LogUtils.w("    ------经历的时间-：  " + l);
            // After an error the empty-data image stays shown; only a good load hides both
            // overlays.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }

            // Runs after every finished page and removes four elements by id from the loaded
            // document.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops the rest of the load; the later onPageFinished sees loadSuccess as false and
            // leaves the error view in place.
            view.stopLoading();
            LogUtils.w("  -- onReceivedError --");
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only a successful return from the detail activity, once a url
        // has been mapped, marks the host so the next show keeps the current page.
        if (resultCode == -1 && requestCode == UPDATE_EXAMS_MESSAGE && !TextUtils.isEmpty(url)) {
            ((Main2Activity) getActivity()).isExamsVisible = true;
        }
        LogUtils.w("    ---onActivityResult ");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.w("    ---onSupportVisible --  ");
        // The host must be Main2Activity. An empty key or a destroyed WebView skips loading
        // entirely.
        if (!TextUtils.isEmpty(mValue) && web_modular_webview != null) {
            // The flag is read here and cleared after this block on every call, so it suppresses
            // at most one reload.
            if (((Main2Activity) getActivity()).isExamsVisible && (web_modular_webview.getVisibility() == View.VISIBLE)) {
                //  从详情页返回且页面正常显示时，不重新加载数据
            } else {
                //  否则重新加载数据
                jumpToWebView(url);
            }
        }
        ((Main2Activity) getActivity()).isExamsVisible = false;
    }
}
