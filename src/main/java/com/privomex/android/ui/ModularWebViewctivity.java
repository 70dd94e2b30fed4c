/*
 * Shows one web module in a WebView. The module URL from the launching intent is wrapped as the
 * url parameter of the site's redirect address and loaded with auth and device headers plus
 * cookies. Every link the page then follows passes through webClient, which either opens a native
 * screen (course detail, ask detail, login, course playback) or lets the WebView load it and
 * records it on the mUrls stack. The back key and the back button both pop that stack, so
 * navigation history lives in mUrls rather than in the WebView. The exam flags, the folder-page
 * start time and the stack are state shared by webClient and back2lastPage.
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
import com.welberia.ebanhui_android.wedigt.PopWinAsknewShare;
import com.welberia.ebanhui_android.wedigt.PopWinHomeworkShare;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookX5Util;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DpAndPxUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.PushFileX5ChromeClient;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the back button and the two menu buttons; the popup menu items use
 * OnClickLintener instead.
 */
public class ModularWebViewctivity extends BaseActivity implements View.OnClickListener {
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
    /**
     * Raw module address from the intent; loads wrap it in the redirect address, and isModuleHost
     * compares page hosts against it.
     */
    private String moduleUrl;
    /**
     * Request code for AsknewDetailActivity; a RESULT_OK return with it reloads the current page.
     */
    private final static int UPDATE_ASK_MESSAGE = 51;
    /**
     * Document type names filled by initCourseDocType; handCourseType sends any type in it to a
     * document screen and every other type to the video screen.
     */
    private List<String> typeLists = new ArrayList<>();
    private String studentRid;
    /**
     * Public request code; a RESULT_OK result with it reloads the current page.
     */
    public final static int CONSTAT_UPDATE_FORM_PAYMENT = 33;
    /**
     * Built by setHeaders; sent with the first load, with back loads to the module's own host, and
     * with every menu load.
     */
    private HashMap<String, String> extraHeaders;
    private PopWinHomeworkShare popWinHomeworkShare;
    private PopWinAsknewShare popWinAsknewShare;
    private DialogUtil dialogUtil;
    private String key;
    /**
     * Kept so onActivityResult can pass file-chooser results back to the page.
     */
    private PushFileX5ChromeClient chromeClient;
    /**
     * elapsedRealtime of the last page start on myroom/folder.html; the 'more' branch of webClient
     * measures against it.
     */
    private long startTimeMillis = 0;
    private boolean isError = false;
    /**
     * Set once a 'doneexam' URL is seen; the next back press then clears history and reloads the
     * module start page.
     */
    private boolean isDoneexam = false;
    /**
     * Set when a 'doexam' URL is seen; a later URL ending in examnew.html then clears the history.
     */
    private boolean isDoexam = false;
    /**
     * True from page start until onReceivedError; onPageFinished reveals the WebView only while it
     * holds.
     */
    private boolean loadSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtil = DialogUtil.getInstance();
        Intent intent = getIntent();
        // studentRid and key are read after the load starts; they are only used later, when a
        // course screen is opened.
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            jumpToWebView(moduleUrl);
            // At most one menu button is made visible: examnew wins if the URL contains both
            // words, and with neither, this code makes neither visible.
            if (moduleUrl.contains("examnew")) {
                iv_work_more.setVisibility(View.VISIBLE);
            } else if (moduleUrl.contains("asknew")){
                iv_asknew_more.setVisibility(View.VISIBLE);
            }
        }
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        iv_page_back.setOnClickListener(this);
        iv_work_more.setOnClickListener(this);
        iv_asknew_more.setOnClickListener(this);

        // The status bar tint is applied only on phones running API 21 or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both request codes reload the current page rather than moduleUrl, so the user stays on
        // the page they left.
        if (resultCode == RESULT_OK) {
            if (requestCode == CONSTAT_UPDATE_FORM_PAYMENT) {
                if (!TextUtils.isEmpty(moduleUrl)) {
                    web_modular_webview.reload();
                }
            } else if (requestCode == UPDATE_ASK_MESSAGE) {
                if (!TextUtils.isEmpty(moduleUrl)) {
                    web_modular_webview.reload();
                }
            }
        }
        LogUtils.w("    ---onActivityResult ");
        // File-chooser results are forwarded to chromeClient whatever the result code; the two
        // request codes go to two different chromeClient methods.
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(intent, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(intent,resultCode);
        }
        LogUtils.w("    ---onActivityResult ");
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_modular_web_viewctivity;
    }


    /**
     * Headers and settings are prepared before loadUrl so the first request carries them, and the
     * cookie is set for the exact redirect URL. The module URL is percent-encoded so characters
     * such as '&' and '=' in it stay inside the url parameter instead of splitting the redirect
     * query.
     */
    private void jumpToWebView(String moduleUrl) {
        String url = null;
        try {
            // Java always supports UTF-8, so in practice the catch does not run and url is
            // non-null.
            url = "https://api.course-site.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: " + url);
        //加载url并设置cookie与请求头
        setHeaders();
        initWebViewSettings();
        CookX5Util.setCookieHeader(ModularWebViewctivity.this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        // This one webClient handles every later navigation the page triggers.
        web_modular_webview.setWebViewClient(webClient);
        //文件选择
        chromeClient = new PushFileX5ChromeClient(this);
        web_modular_webview.setWebChromeClient(chromeClient);
    }


    /**
     * JavaScript must stay enabled for the javascript: URLs that onPageFinished loads.
     */
    private void initWebViewSettings() {
        com.tencent.smtt.sdk.WebSettings webSetting = web_modular_webview.getSettings();
        //设置支持javascript
        webSetting.setJavaScriptEnabled(true);
        // 让JavaScript自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许访问文件数据
        webSetting.setAllowFileAccess(true);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 设置内置的缩放控件。
        webSetting.setBuiltInZoomControls(true);
        // 使用宽视口
        webSetting.setUseWideViewPort(true);
        // 支持多窗口
        webSetting.setSupportMultipleWindows(true);
        // 隐藏缩放按钮
        webSetting.setDisplayZoomControls(false);
    }

    /**
     * Rebuilds extraHeaders from scratch; the JWT saved in preferences becomes the authorization
     * header, or an empty value when none is saved. The "" + concatenation turns each helper
     * result into a string, so a null result becomes "null".
     */
    private void setHeaders() {
        String jwt = (String) SharePreUtil.getData(ModularWebViewctivity.this, AppConstance.JWT, "");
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
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));
    }

    /**
     * Routes each navigation the page triggers. Branches are tested in order and the first match
     * wins, so a URL containing both 'common' and 'asknew/' opens the course screen. Returning
     * true cancels the WebView load; the other paths let it load and may record the URL in mUrls.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            // The course id is the last path segment without its extension. Example:
            // '.../common/8812.html' puts cwidStart at '8' and cwidEnd at the dot, so fid is
            // '8812'; with no dot after the last slash, as in '.../common/8812', the substring
            // runs to the end.
            if (url.contains("common")) {
                int cwidStart = url.lastIndexOf("/") + 1;
                int cwidEnd = url.lastIndexOf(".");
                String cwid = url.substring(cwidStart, cwidEnd > cwidStart ? cwidEnd : url.length());
                Intent intent = new Intent(ModularWebViewctivity.this, StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", cwid);
                startActivity(intent);
                LogUtils.i("=====common=====" + url);
                return true;
            } else if (url.contains("more")) {
                // A 'more' link within 1000 ms of a folder page start replaces the top history
                // entry instead of stacking on it: pop, then record. Example: start at t=5000 and
                // 'more' at t=5600 give l=600, so the entry is swapped. Later than that, the super
                // result is dropped and the URL falls through to the general recording checks
                // below.
                long l = SystemClock.elapsedRealtime() - startTimeMillis;
                LogUtils.w("    --LLl " + l);
                if (l <= 1000) {
                    popLastPageUrl();
                    recordUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                super.shouldOverrideUrlLoading(view, url);
            } else if (url.contains("login.html")) {
                // The login page is not loaded; the relogin dialog is shown and the WebView stays
                // where it is.
                showReloginDialog();
                return true;
            } else if (url.startsWith("weixin")) {
                // weixin-scheme URLs go to whatever app handles them through ACTION_VIEW; if none
                // does, startActivity throws and the toast is shown.
                try {
                    Intent intent = new Intent();
                    intent.setAction(intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ModularWebViewctivity.this, "跳转到微信失败", Toast.LENGTH_LONG).show();
                }
                LogUtils.i("=====common=====" + url);
                return true;
            } else if (url.startsWith("ebh")) {
                // These links carry the course id in the cwid query parameter; the course detail
                // is fetched and the matching screen opens when the response arrives.
                Uri parse = Uri.parse(url);
                String cwid = parse.getQueryParameter("cwid");
                toPlayVideoActivityOrLiveActivity(cwid);
                LogUtils.i("cwid============" + cwid);
                return true;
            } else if (url.contains("asknew/")) {
                // Ask detail pages open natively; starting for a result lets a RESULT_OK return
                // reload this page.
                Intent intent = new Intent(ModularWebViewctivity.this, AsknewDetailActivity.class);
                intent.putExtra("web_url", url);
                startActivityForResult(intent, UPDATE_ASK_MESSAGE);
                LogUtils.i("=====common=====" + url);
                return true;
            } else if (url.contains("folder.html?type=0")) {
                // The folder type=0 page acts as a root: history is emptied before it loads, and
                // the page itself is not recorded because this branch returns before recordUrl.
                if (mUrls != null && mUrls.size() > 0)
                    mUrls.clear();
                return super.shouldOverrideUrlLoading(view, url);
            }
            // A URL is recorded only if it matches none of these markers: Redirect hops, asknew
            // paths with a further '/' (filterNone_Ask), the three examnew action filters, ask
            // list types and the last keyword.
            if (!url.contains("Redirect") && !filterNone_Ask(url) && !url.contains("action=all") && !url.contains("action=fordo") && !url.contains("action=hasdo") && !url.contains("asknew.html?type=") && !url.contains("alipay"))
                recordUrl(url);
            // Exam flags are set after recording, so the exam page itself can be in history;
            // back2lastPage checks isDoneexam before anything else.
            if (url.contains("doneexam")) {
                isDoneexam = true;
            }

            // Reaching the exam list after a 'doexam' page wipes the whole stack, including the
            // list URL just recorded above, so the next back press finishes the activity.
            if (url.endsWith("examnew.html") && isDoexam) {
                mUrls.clear();
                isDoexam = false;
                LogUtils.i("=======isDoexam===" + isDoexam);
            }

            if (url.contains("doexam")) {
                isDoexam = true;
                LogUtils.i("=======isDoexam===" + isDoexam);
            }
            LogUtils.i("==========" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Each load starts hidden behind the waiting animation; onPageFinished reveals the WebView
        // only if no error arrived in between.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            loadSuccess = true;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            // Records the folder page's start time for the 'more' window in
            // shouldOverrideUrlLoading.
            if (url.contains("myroom/folder.html")) {
                startTimeMillis = SystemClock.elapsedRealtime();
            }
        }

        // The javascript: loads remove four elements by id from the finished page; they run even
        // after an error.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        // Stops the load and switches to the no-data image; clearing loadSuccess keeps
        // onPageFinished from showing the WebView over it.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_page_back:
                back2lastPage();
                break;
            case R.id.iv_work_more:
                // Each popup is built once and then reused; its focus listener closes it when its
                // content loses focus.
                if (popWinHomeworkShare == null) {
                    OnClickLintener paramOnClickListener = new OnClickLintener();
                    //申明自定义的弹出窗体
                    popWinHomeworkShare = new PopWinHomeworkShare(ModularWebViewctivity.this, paramOnClickListener, DpAndPxUtil.dip2px(ModularWebViewctivity.this, 84), DpAndPxUtil.dip2px(ModularWebViewctivity.this, 188));
                    popWinHomeworkShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            //窗体失去焦点时关闭它
                            if (!hasFocus) {
                                popWinHomeworkShare.dismiss();
                            }
                        }
                    });
                }
                //让弹出窗体可以获得焦点
                popWinHomeworkShare.setFocusable(true);
                //在按钮下方向左偏移显示
                popWinHomeworkShare.showAsDropDown(iv_work_more, -DpAndPxUtil.dip2px(ModularWebViewctivity.this, 65), 0);
                popWinHomeworkShare.update();
                break;
            case R.id.iv_asknew_more:
                if (popWinAsknewShare == null) {
                    OnClickLintener paramOnClickListener = new OnClickLintener();
                    //申明自定义的弹出窗体
                    popWinAsknewShare = new PopWinAsknewShare(ModularWebViewctivity.this, paramOnClickListener, DpAndPxUtil.dip2px(ModularWebViewctivity.this, 84), DpAndPxUtil.dip2px(ModularWebViewctivity.this, 360));
                    popWinAsknewShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            //窗体失去焦点时关闭它
                            if (!hasFocus) {
                                popWinAsknewShare.dismiss();
                            }
                        }
                    });
                }
                //让弹出窗体可以获得焦点
                popWinAsknewShare.setFocusable(true);
                //在按钮下方向左偏移显示
                popWinAsknewShare.showAsDropDown(iv_asknew_more, -DpAndPxUtil.dip2px(ModularWebViewctivity.this, 65), 0);
                popWinAsknewShare.update();
                break;
            default:
                break;
        }
    }

    /**
     * Pops the current page, then picks one of four outcomes. Example: stack [A, B, C] with C
     * showing pops C and loads B, leaving B on top so the next press goes to A. With one entry or
     * none, lastPageUrl is null and the activity finishes. After a 'doneexam' page the stack is
     * cleared and the module start page is reloaded instead. isDoexam is reset on every back
     * press.
     */
    private void back2lastPage() {
        String lastPageUrl = popLastPageUrl();
        LogUtils.w(" --lastPageUrl: " + lastPageUrl);
        isDoexam = false;
        if (isDoneexam) {
            isDoneexam = false;
            mUrls.clear();
            String url = null;
            try {
                url = "https://api.course-site.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            web_modular_webview.loadUrl(url, extraHeaders);
        } else if (TextUtils.isEmpty(lastPageUrl) || filterNone_AskNumber(lastPageUrl)) {
            // A numeric ask detail page on top, such as '.../asknew/123.html', also ends the
            // activity.
            finish();
        } else if (isModuleHost(getLastPageUrl())) {
            // getLastPageUrl returns the same top entry that popLastPageUrl just returned;
            // headers, including authorization, are sent only to pages on the module's own host.
            web_modular_webview.loadUrl(getLastPageUrl(), extraHeaders);
        } else {
            web_modular_webview.loadUrl(getLastPageUrl());
        }
    }

    /**
     * Case-insensitive host match against moduleUrl; a null URL, a URL without a host, or a null
     * moduleUrl gives false.
     */
    private boolean isModuleHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && moduleUrl != null && host.equalsIgnoreCase(Uri.parse(moduleUrl).getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the system never finishes the activity directly;
        // back2lastPage decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back2lastPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by both popups: maps the tapped menu item to a redirect URL, closes whichever popups
     * exist, and loads the URL with extraHeaders. An unmatched id leaves url empty and still calls
     * loadUrl.
     */
    class OnClickLintener implements View.OnClickListener {
        public void onClick(View v) {
            String url = "";
            switch (v.getId()) {
                case R.id.tv_ans_all:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=0";
                    break;
                case R.id.tv_ans_hot:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=1";
                    break;
                case R.id.tv_ans_puswade:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=2";
                    break;
                case R.id.tv_ans_watting_ans:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=3";
                    break;
                case R.id.tv_ans_complete:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=4";
                    break;
                case R.id.tv_ans_my_ans:
                    // This target holds '&my=1', so it is percent-encoded; left raw, the '&' would
                    // end the redirect's url parameter. The other targets have a single query
                    // parameter and are passed unencoded.
                    try {
                        url = "https://api.course-site.example/Redirect/go?url=" + URLEncoder.encode("http://wap.course-site.example/myroom/asknew.html?type=0&my=1", "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_ans_my_reply:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=5";
                    break;
                case R.id.tv_ans_my_focus:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/asknew.html?type=6";
                    break;
                case R.id.tv_work_all:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/examnew.html?action=all";
                    break;
                case R.id.tv_work_fordo:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/examnew.html?action=fordo";
                    break;
                case R.id.tv_work_hasdo:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/examnew.html?action=hasdo";
                    break;
                case R.id.tv_work_errlist:
                    url = "https://api.course-site.example/Redirect/go?url=http://wap.course-site.example/myroom/examnew/errlist.html";
                    break;
                default:
                    break;
            }
            if (popWinHomeworkShare != null) {
                popWinHomeworkShare.dismiss();
            }
            if (popWinAsknewShare != null) {
                popWinAsknewShare.dismiss();
            }
            web_modular_webview.loadUrl(url, extraHeaders);
        }
    }

    //常用问题：asknew.html?type=0
    //热门问答：asknew.html?type=1
    //求点评的问题：asknew.html?type=2
    //等待解答的问题 :asknew.html?type=3
    //已完成的解答问题:asknew.html?type=4
    //我的问题:asknew.html?type=0&my=1
    //我的解答:asknew.html?type=5
    //我的关注:asknew.html?type=6
    //全部作业:examnew.html?action=all
    //待做作业: examnew.html?action=fordo
    //已做作业: examnew.html?action=hasdo
    //订正作业: examnew/errlist.html

    private boolean filterNone_Ask(String url) {
        // True only for asknew URLs with a further '/' between the last 'asknew/' and the last
        // '.html'. Example: '.../asknew/12/34.html' gives suffix '12/34', so true;
        // '.../asknew/34.html' gives '34', so false. Expects '.html' after 'asknew/'.
        if (url.contains("asknew/")) {
            String suffix = url.substring(url.lastIndexOf("asknew/") + "asknew/".length(), url.lastIndexOf(".html"));
            LogUtils.w("      是否包含中文:  " + suffix);
            if (suffix.contains("/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the segment between the last 'asknew/' and the last '.html' is all digits;
     * '[0-9]*' with matches() also accepts an empty segment. Example: '.../asknew/123.html' gives
     * '123', so true; '.../asknew/list.html' gives false.
     */
    private boolean filterNone_AskNumber(String url) {
        boolean isNumber = false;
        if (url.contains("asknew/")) {
            String suffix = url.substring(url.lastIndexOf("asknew/") + "asknew/".length(), url.lastIndexOf(".html"));
            Pattern pattern = java.util.regex.Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(suffix);
            if (isNum.matches()) {
                isNumber = true;
            }
        }
        return isNumber;
    }


    /**
     * Posts cwid to the course detail API with the saved JWT; routing to a screen happens in
     * courseDetailHttpListener when the response arrives.
     */
    public void toPlayVideoActivityOrLiveActivity(final String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        Request<CourseDetailEntity> courseDetailRequest = new JavaBeanRequest<>("https://api.course-site.example/Course/detail", CourseDetailEntity.class);
        courseDetailRequest.addHeader("authorization", (String) SharePreUtil.getData(ModularWebViewctivity.this, AppConstance.JWT, ""));
        courseDetailRequest.add("cwid", cwid);
        request(0, courseDetailRequest, courseDetailHttpListener, true, false);
    }

    /**
     * Time of the last handled course detail response; onSucceed ignores responses within 3
     * seconds of it.
     */
    private long clickThreadTimeMillis = 0;

    private CourseDetailEntity courseDetailEntity;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // A response less than 3000 ms after the last handled one is dropped, so repeated taps
            // open one screen. Example: handled at t, the next at t+2500 is ignored and one at
            // t+3000 is handled.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3 * 1000) {
                clickThreadTimeMillis = System.currentTimeMillis();

                courseDetailEntity = response.get();
                // typeLists must be filled before handCourseType checks membership.
                initCourseDocType();
                if (courseDetailEntity != null) {
                    String islive = courseDetailEntity.getData().getIslive();
                    // islive '0' routes by document type and '1' opens the live screen; any other
                    // value opens nothing.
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

    private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
        Intent intent = new Intent(ModularWebViewctivity.this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    /**
     * Example: 'mp3' opens the mp3 screen, 'pdf' opens the documents screen, '' opens the
     * no-content screen, and 'mp4' or null fall through to the video screen, which also gets crid
     * and ism3u8.
     */
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {
                Intent intent = new Intent(ModularWebViewctivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {
                // Reached only for the empty type, which typeLists contains; null is not in the
                // list and goes to the video branch.
                Intent intent = new Intent(ModularWebViewctivity.this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ModularWebViewctivity.this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(ModularWebViewctivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is '1' when the course has a thumbnail and '0' when it has none, whatever the
            // type.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * Appends the type names, including the empty string, each time it runs; contains() in
     * handCourseType gives the same answer with repeats.
     */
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
     * The confirm button opens LoginActivity and clears the three saved login-state flags; this
     * activity is not finished here.
     */
    private void showReloginDialog() {
        final View dialogLayout = dialogUtil.createDialog(ModularWebViewctivity.this, R.layout.relogin_dialog);
        TextView bt_sure = (TextView) dialogLayout.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModularWebViewctivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasLogin", false);
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasStudentSelect", false);
            }
        });
    }

    /**
     * History of recorded page URLs; the top entry is the page currently shown.
     */
    private final Stack<String> mUrls = new Stack<String>();


    /**
     * Skips empty URLs and a case-insensitive repeat of the top entry, so loads of the same page
     * do not stack duplicates. Example: with '.../a.html' on top, recording '.../A.html' is
     * ignored.
     */
    private void recordUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(getLastPageUrl())) {
            mUrls.push(url);
        }
    }

    private synchronized String getLastPageUrl() {
        if (mUrls.size() > 0) {
            return mUrls.peek();
        } else
            return null;
    }


    /**
     * Drops the top entry and returns the new top, the page to go back to; returns null when the
     * stack held one entry or none. Example: [A, B] pops B and returns A; [A] pops A and returns
     * null.
     */
    public String popLastPageUrl() {
        String currUrl = null;
        if (mUrls.size() >= 1) {
            mUrls.pop();
            if (mUrls.size() > 0) {
                currUrl = mUrls.peek();
            }
        }
        return currUrl;
    }
}
