/*
 * Shows a question-and-answer web page in a WebView, switches its list through a tab bar and opens
 * detail links in a separate activity. onCreateView binds the views and the tab listener. The
 * first onSupportVisible sets the cookie and loads the current url, and later un-hiding reloads
 * it. Each tab selection rewrites the shared url field and loads it at once, so un-hiding reloads
 * whichever tab was chosen last. The WebViewClient switches between the page, a waiting animation
 * and an empty-data image, and loadSuccess carries the error state from onReceivedError into
 * onPageFinished.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welberia.ebanhui_android.wedigt.GifView;
import com.privomex.android.R;
import com.privomex.android.ui.VpAnswerWebviewActivity;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadAnswersFragment extends SupportFragment {
    private TabLayout tabLayout;
    private WebView web_modular_webview;
    private ImageView iv_no_course_data;
    private GifView iv_waiting_live;
    /**
     * Start time of the current page load; it is set in onPageStarted and used only to log how
     * long the load took.
     */
    private long timeMillis;
    /**
     * Reset to true at each page start and set to false by onReceivedError, so onPageFinished can
     * tell a failed load from a good one.
     */
    private boolean loadSuccess;
    private boolean bolCreated;//  bolCreated 用来记录是否已完成首次加载

    /**
     * Page to load next. It starts as the type=0 list, which matches tab 0, and every tab
     * selection overwrites it.
     */
    private String url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=0";

    public static LoadAnswersFragment newInstance() {
        Bundle args = new Bundle();

        LoadAnswersFragment fragment = new LoadAnswersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_container, container, false);
        LogUtils.w(" -- onCreateView : ");
        initView(view);        //  初始化数据
        // Must run after initView, because the listener is attached to tabLayout, which initView
        // looks up.
        initListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only after the first load in onSupportVisible has happened; until then the
        // WebView is left for onSupportVisible to fill.
        if (!hidden && bolCreated) {
            LogUtils.w("    -- onHiddenChanged -- ");
            jumpToWebView(url);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The cookie for url is set only on this first visible pass, so later loads from
        // onHiddenChanged or a tab selection reuse it.
        if (!bolCreated) {
            LogUtils.w("    -- onSupportVisible -- ");
            CookX5Util.setCookieHeader(getActivity(), url);
            jumpToWebView(url);
        }
        // Set after the check, so any later onSupportVisible call skips the load.
        bolCreated = true;
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.fl_tab);
        web_modular_webview = view.findViewById(R.id.web_modular_webview);
        iv_no_course_data = view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = view.findViewById(R.id.iv_waiting_live);
        // Settings and the client are applied before any loadUrl call, so every load goes through
        // webClient.
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * 跳转到 WebView加载数据
     */
    private void jumpToWebView(String mUrl) {
        // 借助 CookX5Util 设置请求头，并加载到 WebView 上
        LogUtils.w(" -- url: " + mUrl);
        // Every load sends the headers built by CookX5Util, whether it comes from the first show,
        // from un-hiding or from a tab.
        web_modular_webview.loadUrl(mUrl, CookX5Util.setHeaders(getActivity()));
    }


    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            // Returning true tells the WebView not to load the URL itself.
            boolean canOverride = true;

            // A URL with "asknew/" in its path, such as .../myroom/asknew/123, opens
            // VpAnswerWebviewActivity and stays out of this WebView. The list page
            // asknew.html?type=N has no "asknew/", so it falls through to the default handling.
            if (url.contains("asknew/")) {
                Intent intent = new Intent(getActivity(), VpAnswerWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);
            } else {
                canOverride = super.shouldOverrideUrlLoading(view, url);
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
            // overlays and shows the page.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }

            // Runs after every finished page, good or failed, and removes four elements by id from
            // the loaded document.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops the rest of the load; the later onPageFinished still runs but sees loadSuccess
            // as false.
            view.stopLoading();

            LogUtils.w("    ------onReceivedError-：  ");
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);

        }
    };


    /**
     * 初始化 Tab 切换事件
     */

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to the page's type parameter. Positions 0 to 4 give type 0 to
                // 4, position 5 gives the "my" list, 6 and 7 give type 5 and 6, and any other
                // position falls back to type 1.
                switch (tab.getPosition()) {
                    case 0:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=0";
                        break;
                    case 1:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=1";
                        break;
                    case 2:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=2";
                        break;
                    case 3:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=3";
                        break;
                    case 4:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=4";
                        break;
                    case 5:
                        try {
                            String myUrl = "http://wap.learnsite.example/myroom/asknew.html?type=0&my=1";
                            // The target URL is encoded because it carries two parameters. Left
                            // raw, "&my=1" would be read as a parameter of the redirect URL.
                            // Encoded, "?" becomes %3F, "=" becomes %3D and "&" becomes %26, so
                            // the whole target travels as one url value.
                            String encodeMyUrl = URLEncoder.encode(myUrl, "UTF-8");
                            url = "http://api.learnsite.example/Redirect/go?url=" + encodeMyUrl;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=5";
                        break;
                    case 7:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=6";
                        break;
                    default:
                        url = "http://api.learnsite.example/Redirect/go?url=http://wap.learnsite.example/myroom/asknew.html?type=1";
                        break;
                }
                // Loads on every selection, including a switch back to a tab that was loaded
                // before; reselecting the current tab does nothing.
                jumpToWebView(url);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
