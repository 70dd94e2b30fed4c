/*
 * Shows a course's question-and-answer web page in a WebView and opens answer pages in a separate
 * activity. onAttach takes the course id and section id from the host activity, and initView
 * builds the home URL from them. onResume loads that URL through the redirect endpoint unless a
 * just-finished child activity set isAnswsVisible. The WebViewClient sends asknew/ links to
 * VpAnswerWebviewActivity and toggles the error image and the back bar. MyWebChromeClient and
 * onActivityResult share the two pending upload callbacks, so a gallery pick is fed back to the
 * page's file input.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.ui.VpAnswerWebviewActivity;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VpAnswerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built in initView from cwid, so cwid "42" gives ...asknew.html?cwid=42.html; it is loaded on
     * each onResume that isAnswsVisible does not skip.
     */
    private String moduleUrl;//加载URL模块提问页面地址
    /**
     * Both start empty, so the URL formats still produce a string when the host is none of the
     * types onAttach checks.
     */
    private String cwid = "";//全局唯一课程id
    private String folderid = "";//课程节id

    @InjectView(R.id.web_webview)
    WebView web_webview;//加载URL模块网页
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;//无学习数据--加载失败占位图
    @InjectView(R.id.iv_web_goback)
    ImageView iv_web_goback;//webview返回到更目录

    /**
     * Request code for VpAnswerWebviewActivity; an OK result with it makes the next onResume keep
     * the current page.
     */
    private static final int UPDATE_ASK_MESSAGE = 818;//更新答帖webview页面

    /**
     * onActivityResult sets this, and Android runs it before onResume, so the resume after a child
     * activity skips the reload; onResume then clears it.
     */
    private boolean isAnswsVisible = false;//答Tab页可见状态已加载标记

    /**
     * Request codes 1 and 2 tell onActivityResult which of the two upload callbacks to answer.
     */
    private final  int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP=1;//选择照片结果码
    private final  int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP=2;//选择照片结果码
    @InjectView(R.id.ll_goback_container)
    LinearLayout ll_goback_container;
    /**
     * Each is set back to null once answered, so the page can open a chooser again.
     */
    private ValueCallback<Uri> mUploadMessage;//上传照片消息回调
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//上传照片消息回调(5.0 以上)
    /**
     * selectImage sets this to the path of compress.png inside the temp directory.
     */
    String compressPath = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_answer;
    }

    @Override
    protected void initView() {

        // Cookies are cleared here; jumpToWebView sets them again through CookUtil before its
        // first load.
        CookUtil.clearCookie();
        moduleUrl = String.format("http://wap.school.example/myroom/asknew.html?cwid=%s.html",cwid);
        LogUtils.w(" --当前首页的地址: "+moduleUrl);

    }

    @Override
    protected void setOnclickListeners() {
        iv_web_goback.setOnClickListener(this);
    }

    //获取到图片结果后调用的方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Album picks set the flag whatever their result, while an answer page sets it only when
        // it returns RESULT_OK.
        if ((resultCode == Activity.RESULT_OK&&requestCode==UPDATE_ASK_MESSAGE)||requestCode==RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP||requestCode==RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP) {
            isAnswsVisible = true;
        }
        // A cancelled or failed pick still answers the page with null, which releases its file
        // input so it can be used again.
        if (resultCode!=Activity.RESULT_OK){
            if (mUploadMessage!=null){
                mUploadMessage.onReceiveValue(null);
                mUploadMessage=null;
            }
            if (mUploadCallbackAboveL!=null){
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL=null;
            }
            return;
        }
        // Only the callback that matches the request code is answered; for example, code 2 with
        // content Uri u sends new Uri[]{u}, and no data sends null.
        if (mUploadMessage!=null||mUploadCallbackAboveL!=null){
            Uri uri = null;
            switch (requestCode){
                //处理返回的结果
                case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                    if (data!=null){
                        uri = data.getData();
                    }
                    if (mUploadMessage!=null){
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage=null;
                    }
                    break;
                case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                    if (data!=null){
                        uri = data.getData();
                    }
                    if (mUploadCallbackAboveL!=null){
                        mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
                        mUploadCallbackAboveL=null;
                    }
                    break;

            }
        }

    }

    /*-------------------webview上传照片------------------------------*/

    @Override
    protected void setWebChromeClient() {
        // Replaces the chrome client that the base class installs with one that handles file
        // choosing and new windows.
        super.setWebChromeClient();
        web_webview.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_goback:
                relaod_Webview();
                break;
        }
    }

    @Override
    protected void jumpToAddAnswer(WebView view) {
        super.jumpToAddAnswer(view);

        // This loads the add page in this WebView itself, through the redirect endpoint, with both
        // ids filled in.
        String moduleUrl = String.format("http://wap.school.example/myroom/asknew/add.html?cwid=%s&folderid=%s.html",cwid,folderid);
        String url = null;
        try {
            // UTF-8 is required on every Java platform, so this catch is not expected to run.
            url = "http://api.school.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        web_webview.loadUrl(url,extraHeaders);

    }

    @Override
    protected void backToAnswerPager(WebView view) {
        super.backToAnswerPager( view );
        //模拟本地cookie
        CookUtil.clearCookie();
        // Cookies and cache are dropped before the cookie header is set from the encoded home URL.
        // The home URL is then loaded directly, not through the redirect endpoint.
        view.clearCache(true);
        String moduleUrl = String.format("http://wap.school.example/myroom/asknew.html?cwid=%s.html",cwid);

        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(moduleUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CookUtil.setCookieHeader(getActivity(), encodeStr);
        view.loadUrl(moduleUrl,extraHeaders);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only these five host types supply ids; with any other host, cwid and folderid keep their
        // previous values.
        if (activity instanceof NotLiveCourseDetailMp3Activity) {
            cwid = ((NotLiveCourseDetailMp3Activity) activity).cwid;
            folderid = ((NotLiveCourseDetailMp3Activity) activity).folderid;
        }else if (activity instanceof NotLiveCourseDetailNOContentActivity) {
            cwid = ((NotLiveCourseDetailNOContentActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailNOContentActivity) activity).folderid;
        }else if (activity instanceof NotLiveCourseDetailOfficesActivity) {
            cwid = ((NotLiveCourseDetailOfficesActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailOfficesActivity) activity).folderid;
        }else if (activity instanceof CourseDetailVideoActivity) {
            cwid = ((CourseDetailVideoActivity) activity).cwid;
            folderid = ((CourseDetailVideoActivity) activity).folderid;
        }else if (activity instanceof CourseDetailLiveActivity) {
            cwid = ((CourseDetailLiveActivity) activity).cwid;
            folderid = ((CourseDetailLiveActivity) activity).folderid;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home page is reloaded on each resume, except right after a result that set
        // isAnswsVisible.
        if (!isAnswsVisible) {
            jumpToWebView(web_webview, iv_no_course_data, moduleUrl);
        }
        LogUtils.w(" -- onResume -- ");
        isAnswsVisible = false;
    }
    /**
     * 跳转webview模块地址
     * @param web_webview
     * @param iv_no_course_data
     * @param modularUrl
     */
    @Override
    protected void jumpToWebView(WebView web_webview, ImageView iv_no_course_data, String modularUrl) {

        String url = null;
        try {
            // The module URL is sent URL-encoded as the url parameter of the redirect endpoint, so
            // ':' becomes %3A and '/' becomes %2F.
            url = "http://api.school.example/Redirect/go?url=" + URLEncoder.encode(modularUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: " + url);
        WebSettings settings = web_webview.getSettings();
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        web_webview.setHorizontalScrollBarEnabled(false); //水平不显示
        web_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);


        // Software layer rendering is used from API 11 on, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11) {
            web_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Headers and the cookie for the redirect URL are set before loadUrl, so the first request
        // carries them.
        setHeaders();
        CookUtil.setCookieHeader(getActivity(), url);
        web_webview.loadUrl(url, extraHeaders);

        web_webview.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the link is handled here and this WebView does not load it; other
                // links get the default handling.
                boolean result = true;
                LogUtils.w(" --跳转的url: "+url);
                // An add link without folderid is rebuilt with both ids. For example, cwid 42 and
                // folderid 7 give .../asknew/add.html?cwid=42&folderid=7.html, which is wrapped in
                // the redirect and opened in VpAnswerWebviewActivity.
                if (url.contains("asknew/add") &&!url.contains("folderid")){
                    String moduleUrl = String.format("http://wap.school.example/myroom/asknew/add.html?cwid=%s&folderid=%s.html",cwid,folderid);
                    String web_url = null;
                    try {
                        web_url = "http://api.school.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    //跳转更新答帖
                    Intent intent = new Intent(getActivity(),VpAnswerWebviewActivity.class);
                    intent.putExtra("web_url",web_url);
                    startActivityForResult(intent,UPDATE_ASK_MESSAGE);

                } else if (url.contains("asknew/")){
                    Intent intent = new Intent(getActivity(),VpAnswerWebviewActivity.class);
                    intent.putExtra("web_url",url);
                    startActivityForResult(intent,UPDATE_ASK_MESSAGE);
                } else {
                    result = super.shouldOverrideUrlLoading(view,url);
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start undoes the error placeholder that onReceivedError showed.
                web_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // After every load, four page elements are removed by id through JavaScript.
                webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");

                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                if (!TextUtils.isEmpty(webView.getUrl())) {
                    // The back bar is hidden only when the current URL equals the unencoded home
                    // URL. On any other page it shows, so the user can return home through
                    // relaod_Webview.
                    if (webView.getUrl().equals(String.format("http://wap.school.example/myroom/asknew.html?cwid=%s.html",cwid))){
                        ll_goback_container.setVisibility(View.GONE);
                    } else {
                        ll_goback_container.setVisibility(View.VISIBLE);
                    }
                    LogUtils.w(" --当前页面的地址: " + webView.getUrl());
                }

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view,errorCode, description, failingUrl);
                // A load error hides the WebView and shows the placeholder until the next page
                // start.
                web_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
            }
        } );

        // Runs on every call, and so on every resume that reloads, installing a fresh
        // MyWebChromeClient each time.
        setWebChromeClient();

    }

    //刷新webview页面(返回webview--当前科目首页)
    private void relaod_Webview() {
        // The back bar is hidden at once; onPageFinished shows it again if the loaded page is not
        // the home URL.
        ll_goback_container.setVisibility(View.GONE);
        String moduleUrl = String.format("http://wap.school.example/myroom/asknew.html?cwid=%s.html",cwid);
        String url = null;
        try {
            url = "http://api.school.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        web_webview.loadUrl(url,extraHeaders);
    }


    /**
     * 处理webview中的文件上传
     */
    class MyWebChromeClient extends WebChromeClient{

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands back the same WebView as the new window, so content opened by window.open
            // loads in place.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // A second request while one is pending is ignored, and the first callback is left to
            // be answered.
            if(mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        /**
         * Both this overload and the three-argument one end in the two-argument one, so the accept
         * type and capture values are never used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser( uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /*-----------Android 5.0+-------------*/
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Overwrites any pending callback and returns true, which promises the page an answer
            // from onActivityResult.
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
        //从相册选取
        private void selectImage(int resultCode){
            PackageManager pkm = getActivity().getPackageManager();
            boolean has_permission = (PackageManager.PERMISSION_GRANTED == pkm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.welberia.ebanhui_android"));
            if (has_permission) {
            }
            // Creates the temp directory under the app file directory and deletes any old
            // compress.png, leaving compressPath pointing at that file.
            compressPath = EbhApplication.fileDir.getPath() + "temp";
            LogUtils.w("    p---compressPath: "+compressPath);
            File compressFile = new File(compressPath);
            if (!compressFile.exists()){
                compressFile.mkdirs();
            }
            compressPath = compressPath+ File.separator+"compress.png";
            LogUtils.w("    p---compressPath: "+compressPath);
            File compressImg = new File(compressPath);
            if (compressImg.exists()){
                compressImg.delete();
            }

            //从图库选取图片
            Intent intent = new Intent();
            // Opens a chooser of apps that return an openable image. The resultCode argument is
            // used as the request code that onActivityResult matches.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent wrapperIntent = Intent.createChooser(intent, "File Chooser");
            startActivityForResult(wrapperIntent, resultCode);
        }
    }

}
