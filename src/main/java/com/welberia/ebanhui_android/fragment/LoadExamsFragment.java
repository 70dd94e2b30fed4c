/*
 * Shows exam pages in an embedded WebView and switches between four page addresses by tab. The tab
 * listener and the visibility callbacks share the url field, so whichever tab was chosen last is
 * what gets reloaded when the fragment is shown again. The first onSupportVisible sets the cookie
 * and loads the page; after that, onHiddenChanged reloads when the fragment is unhidden. The
 * WebViewClient keeps exam-list links inside this view and opens all other links in a separate
 * activity. It also toggles the loading and empty-data images, and strips four elements from each
 * finished page. onCreateView must run before any of these callbacks, because they all use the
 * views it looks up.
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
import com.privomex.android.ui.VphomeWorkWebviewActivity;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadExamsFragment extends SupportFragment {

    private static final String URL_ACTION_ALL = "https://api.portal.example/Redirect/go?url=https://wap.portal.example/myroom/examnew.html?action=all";
    private static final String URL_ACTION_FORDO = "https://api.portal.example/Redirect/go?url=https://wap.portal.example/myroom/examnew.html?action=fordo";
    private static final String URL_ACTION_HASDO = "https://api.portal.example/Redirect/go?url=https://wap.portal.example/myroom/examnew.html?action=hasdo";
    private static final String URL_ACTION_ERRLIST = "https://api.portal.example/Redirect/go?url=https://wap.portal.example/myroom/examnew/errlist.html";
    private TabLayout tabLayout;
    /**
     * Address of the current tab's page, starting at the "all" list; it is read again on every
     * reload, not only when a tab changes.
     */
    private String url = URL_ACTION_ALL;
    private WebView web_modular_webview;
    private ImageView iv_no_course_data;
    private GifView iv_waiting_live;
    /**
     * Stays false until the first onSupportVisible, so the cookie setup and first load happen once
     * and onHiddenChanged cannot load before them.
     */
    private boolean bolCreated;
    /**
     * Set true when a page starts and false on an error; onPageFinished only hides the
     * placeholders while it is true, so the empty-data image stays up after a failed load.
     */
    private boolean loadSuccess;

    /**
     * The argument bundle is empty; the fragment reads nothing from it.
     */
    public static LoadExamsFragment newInstance() {
        Bundle args = new Bundle();
        LoadExamsFragment fragment = new LoadExamsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_exams, container, false);
        LogUtils.w(" -- onCreateView : ");
        // initView must come first, since initListener attaches to the tabLayout found there.
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.fl_tab);
        web_modular_webview = (WebView) view.findViewById(R.id.web_modular_webview);
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);

        // Settings and the client are applied here, before any loadUrl call can run.
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
    }


    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps tab position to a page, for example position 2 selects the "hasdo" list,
                // and any position outside 0 to 3 falls back to "all". Reselecting the current tab
                // reloads nothing, because onTabReselected is empty.
                switch (tab.getPosition()) {
                    case 0:
                        url = URL_ACTION_ALL;
                        break;
                    case 1:
                        url = URL_ACTION_FORDO;
                        break;
                    case 2:
                        url = URL_ACTION_HASDO;
                        break;
                    case 3:
                        url = URL_ACTION_ERRLIST;
                        break;
                    default:
                        url = URL_ACTION_ALL;
                        break;
                }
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the case before the first visible load, when the views have not yet received a
        // page.
        if (!hidden && bolCreated) {
            LogUtils.w("    -- onHiddenChanged -- ");
            jumpToWebView(url);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!bolCreated) {
            LogUtils.w("    -- onSupportVisible -- ");
            // The cookie is set only on this first pass; later loads rely on the headers passed in
            // jumpToWebView.
            CookX5Util.setCookieHeader(getActivity(), url);
            jumpToWebView(url);
        }
        bolCreated = true;
    }

    private void jumpToWebView(String url) {
        LogUtils.w(" -- url: "+url);
        // Every load sends the headers built by CookX5Util.setHeaders along with the address.
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(getActivity()));
    }



    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d(" --url: " + url);
            // exam list pages stay in this view; everything else opens in its own activity
            if (url.contains("examnew.html?cwid=")|| url.contains("action=all")
                    || url.contains("action=fordo") || url.contains("action=hasdo")
                    || url.contains("errlist")) {
                return super.shouldOverrideUrlLoading(webView, url);
            }else {
                Intent intent = new Intent(getActivity(), VphomeWorkWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadSuccess = true;
            web_modular_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            LogUtils.w("    ------onPageStarted---- ");
        }
        @Override
        public void onPageFinished( WebView view, String url) {
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }

            // Each script removes one element by id; if a page lacks that element, the error stays
            // inside the page script.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }



        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            loadSuccess = false;
            // INVISIBLE rather than GONE keeps the WebView's layout space while the empty-data
            // image is shown.
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
            LogUtils.w("  -- onReceivedError --");
        }
    };


}
