/*
 * Shows a course's exam page inside an embedded WebView and handles what that page asks of the
 * app. onAttach reads the course id from the host activity, and onResume builds the exam address
 * from it and hands it to jumpToWebView. jumpToWebView routes the address through a redirect
 * service, sets headers and cookies, loads it and installs the clients. Exam list links stay in
 * this view, other links open VphomeWorkWebviewActivity, and file inputs on the page open an image
 * chooser through MyWebChromeClient. onActivityResult hands the picked image back to the page's
 * waiting callback and sets a flag that makes the next onResume skip its reload.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.InjectView;

import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.ui.VphomeWorkWebviewActivity;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VpHomworkFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays empty until onAttach finds a known host; onResume treats an empty value as no course
     * and loads nothing.
     */
    private String cwid = "";
    private String folderid;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;
    @InjectView(R.id.web_webview)
    WebView web_webview;

    @InjectView(R.id.iv_web_goback)
    ImageView iv_web_goback;
    /**
     * Set by onActivityResult and read once by onResume: when true, the next resume keeps the
     * current page instead of reloading it.
     */
    private boolean isAvaiableFrash = false;
    /**
     * Request code for the homework screen opened from links on the exam page; it differs from the
     * chooser codes 1 and 2 that onActivityResult also routes.
     */
    private static final int UPDATE_EXAMS_MESSAGE = 0x234;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_homwork;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnclickListeners() {
        // Only the go-back image is wired to this listener, and onClick relies on that.
        iv_web_goback.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(cwid) && !isAvaiableFrash) {
            // The .html suffix is appended after the placeholder, so for cwid 123 the query
            // becomes cwid=123.html.
            String moduleUrl = String.format("http://wap.learnsite.example/myroom/examnew.html?cwid=%s" + ".html", cwid);
            LogUtils.w(" --当前首页的地址: " + moduleUrl);
            jumpToWebView(web_webview, iv_no_course_data, moduleUrl);
        }
        // Cleared whether or not a reload happened, so one activity result skips only one resume.
        isAvaiableFrash = false;
    }

    @Override
    protected void jumpToWebView(WebView web_webview, ImageView iv_no_course_data, String modularUrl) {
        // Stays null only if the encoding call throws, but every Java platform must support UTF-8,
        // so the catch does not run in practice.
        String url = null;
        try {
            // The exam address travels as a single query value, so URLEncoder escapes its ':',
            // '/', '?' and '=' (for example '?' becomes %3F) to keep them from splitting the outer
            // query.
            url = "http://api.learnsite.example/Redirect/go?url=" + URLEncoder.encode(modularUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: " + url);
        CookUtil.initWebViewSettings(web_webview);
        // setHeaders runs and the cookie for the redirect address is set before loadUrl, so both
        // are in place when the first request is made with extraHeaders.
        setHeaders();
        CookUtil.setCookieHeader(getActivity(), url);
        // Shows the page and hides the no-data image; onReceivedError swaps them back.
        web_webview.setVisibility(View.VISIBLE);
        iv_no_course_data.setVisibility(View.GONE);
        web_webview.loadUrl(url, extraHeaders);
        web_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.w(" --跳转的url: " + url);

                // Matching on this substring keeps the exam list inside this view, including a
                // reload with another cwid. super returns false, so the WebView loads the link
                // itself.
                if (url.contains("examnew.html" + "?cwid=")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other link is opened in a separate homework WebView screen
                    Intent intent = new Intent(getActivity(), VphomeWorkWebviewActivity.class);
                    intent.putExtra("web_url", url);
                    // The request code lets onActivityResult recognise this return; a RESULT_OK
                    // from it sets isAvaiableFrash.
                    startActivityForResult(intent, UPDATE_EXAMS_MESSAGE);

                    // true stops this WebView from loading the link, because the new screen shows
                    // it instead.
                    return true;
                }
            }

            @Override
            public void onPageFinished(final WebView webView, String url) {
                // Each javascript: URL runs as its own script, so an element missing from the page
                // only stops that one removal and not the others.
                webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                // Turns image loading on once the page has finished, if the settings had it off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                LogUtils.w(" --当前页面的地址: " + webView.getUrl());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is hidden and the no-data image is shown in its place.
                web_webview.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
            }
        });
        // Goes through this class's override, which installs MyWebChromeClient after the base
        // setup.
        setWebChromeClient();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The branches are exclusive and cover five course detail screens. Any other host leaves
        // cwid empty, so onResume loads nothing.
        if (activity instanceof NotLiveCourseDetailMp3Activity) {
            cwid = ((NotLiveCourseDetailMp3Activity) activity).cwid;
            folderid = ((NotLiveCourseDetailMp3Activity) activity).folderid;
        } else if (activity instanceof NotLiveCourseDetailNOContentActivity) {
            cwid = ((NotLiveCourseDetailNOContentActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailNOContentActivity) activity).folderid;
        } else if (activity instanceof NotLiveCourseDetailOfficesActivity) {
            // 文档播放界面
            cwid = ((NotLiveCourseDetailOfficesActivity) activity).cwid;
            folderid = ((NotLiveCourseDetailOfficesActivity) activity).folderid;
        } else if (activity instanceof CourseDetailVideoActivity) {
            // 视频播放界面
            cwid = ((CourseDetailVideoActivity) activity).cwid;
            folderid = ((CourseDetailVideoActivity) activity).folderid;
        } else if (activity instanceof CourseDetailLiveActivity) {
            // 直播
            cwid = ((CourseDetailLiveActivity) activity).cwid;
            folderid = ((CourseDetailLiveActivity) activity).folderid;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_goback:
                relaod_Webview();
                break;
        }
    }

    /**
     * Rebuilds the same wrapped exam address that onResume passes to jumpToWebView and loads it
     * again, reusing the clients already on web_webview and the current extraHeaders.
     */
    private void relaod_Webview() {
        iv_web_goback.setVisibility(View.GONE);
        web_webview.setVisibility(View.VISIBLE);
        iv_no_course_data.setVisibility(View.GONE);
        String moduleUrl = String.format("http://wap.learnsite.example/myroom/examnew.html?cwid=%s" + ".html", cwid);

        String url = null;
        try {
            url = "http://api.learnsite.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        web_webview.loadUrl(url, extraHeaders);
    }


    protected void setWebChromeClient() {
        super.setWebChromeClient();
        web_webview.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Handles pop-up windows and file inputs for the exam page. Older WebView versions call the
     * openFileChooser overloads and newer ones call onShowFileChooser. Both paths end in
     * selectImage, with a request code that tells onActivityResult which kind of callback to
     * answer.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Instead of opening a new window, the pop-up is loaded into this same WebView: the
            // transport receives this view and the message is sent so loading goes on.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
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

        /**
         * All three overloads funnel into UploadMessage.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            UploadMessage(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // A missing accept type is passed on as an empty string.
            openFileChooser(uploadMsg, "");
        }

        // android 4.1-4.3
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        // android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the app now owns filePathCallback and must answer it;
            // onActivityResult does so with the picked Uri or null.
            UploadHighMessage(filePathCallback);
            return true;
        }

        private void UploadMessage(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While an older-style callback is still pending, new requests are dropped.
            // onActivityResult clears it when the pick returns, whether picked or cancelled, so a
            // cancel does not block later picks.
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        private void UploadHighMessage(ValueCallback<Uri[]> uploadMsg) {
            // Unlike UploadMessage, a new request here replaces any pending callback.
            mUploadCallbackAboveL = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
        }

        /**
         * The parameter serves as the chooser's request code (1 or 2), not as a result code.
         */
        private void selectImage(int resultCode) {
            if (getActivity().getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE", "com.welberia.ebanhui_android") ==
                    PackageManager.PERMISSION_GRANTED) {
            }
            // compressPath first names a temp directory under the app's file area, which is
            // created if absent. It then points at compress.png inside that directory, and any
            // earlier file there is deleted before the chooser opens.
            compressPath = EbhApplication.fileDir.getPath() + "temp";
            LogUtils.w("    p---compressPath: " + compressPath);
            File file = new File(compressPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            compressPath = compressPath + File.separator + "compress.png";
            LogUtils.w("    p---compressPath: " + compressPath);
            File f = new File(compressPath);
            if (f.exists()) {
                f.delete();
            }
            Intent intent = new Intent();
            // Asks for any image the user can open as a stream, and createChooser wraps the
            // request so the system shows a picker of apps that can supply one.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent wrapperIntent = Intent.createChooser(intent, "File Chooser");
            startActivityForResult(wrapperIntent, resultCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A homework screen counts only when it returns RESULT_OK, but either chooser code counts
        // even on cancel. After a pick, the next onResume therefore leaves the page and its file
        // input as they are instead of reloading.
        if ((resultCode == Activity.RESULT_OK && requestCode == UPDATE_EXAMS_MESSAGE) || requestCode == RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP || requestCode == RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP) {
            isAvaiableFrash = true;
        }

        // On cancel or failure, any pending callback is answered with null and cleared. This frees
        // the page's file input and lets UploadMessage accept a new request.
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            return;
        }
        // Nothing is waiting, for example after a homework screen returns OK, so there is nothing
        // to deliver.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        Uri result = null;
        // Example: with request code 2 and data carrying one content Uri, the newer callback gets
        // a one-element array, and with no data it gets null. Request code 1 passes the single
        // Uri, or null, to the older callback.
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                if (data != null) {
                    result = data.getData();
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                if (data != null) {
                    result = data.getData();
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                    mUploadCallbackAboveL = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooser request codes: 1 answers mUploadMessage and 2 answers mUploadCallbackAboveL.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

    /**
     * Pending page callbacks, at most one of each kind, set in MyWebChromeClient and answered and
     * cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Path of the temp image file, reset each time selectImage runs.
     */
    String compressPath = "";
}
