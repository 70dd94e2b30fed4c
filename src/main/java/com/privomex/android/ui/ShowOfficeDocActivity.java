/*
 * Shows one courseware item: a WebView with the course page, plus a tappable image that opens a
 * downloaded copy of its document in an external viewer app. onCreate reads the intent extras and
 * action, starts a background download for the SUPPORT_FILE action, then requests the course
 * details over HTTP. That reply fills the sharing fields and loads the course page into the
 * WebView. The download thread hands the finished file to the UI through the volatile docFilePath,
 * which showDoc reads before show picks a MIME type from fileType. A share button, a retry view,
 * an in-page back button and a relogin dialog complete the screen.
 */
package com.privomex.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.OfficeEntity;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.RealmHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.privomex.android.util.loadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowOfficeDocActivity extends BaseActivity {
    /**
     * Created in showWeb; onActivityResult passes file-chooser results to it.
     */
    private PushFileChromeClient chromeClient;
    /**
     * Pending file-chooser callbacks kept by MyWebChromeClient; while the single-Uri one is
     * non-null, further older-style chooser requests are ignored.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    private String cwid;
    private String title;
    /**
     * Only set when the intent action is SUPPORT_FILE.
     */
    private String downLoadUrl;
    private String courseName;
    private String shareer;
    private String shareLogo;
    private String foldername;
    private String crid;
    private String userKey;
    private String schoolName;
    private String summary;
    /**
     * Holds the fileName extra; show matches substrings of it, and downLoadFile uses the text
     * after its last dot as the saved file's extension.
     */
    private String fileType;
    private String action;

    @InjectView(R.id.show_office_doc__webView)
    WebView showOfficeDocWeb;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;

    @InjectView(R.id.iv_office_doc)
    ImageView ivOfficeDoc;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_webBack)
    ImageView ivWebBack;
    @InjectView(R.id.iv_share)
    ImageView ivShare;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetWork;
    @InjectView(R.id.retry)
    TextView tvRetry;

    private DialogUtil dialogUtil;
    private Dialog progressDialog;
    /**
     * handler delays the retry views and the relogin dialog; mHander only runs the share dialog
     * timeout.
     */
    private Handler handler = new Handler();
    private Handler mHander = new Handler();
    /**
     * Keeps the loading dialog up while a share runs: onStart shows it, every outcome callback
     * dismisses it, and a 3000 ms delayed task dismisses it even if no outcome callback comes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            progressDialog.show();
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHander.removeCallbacksAndMessages(this);
                    progressDialog.dismiss();
                }
            }, 3000);
            Log.i("test", "分享onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.i("test", "分享onResult");
            progressDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("test", "分享onError" + throwable.getMessage());
            progressDialog.dismiss();
            ToastUtil.showTip(ShowOfficeDocActivity.this, "分享失败", Gravity.CENTER);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "分享onCancel");
            progressDialog.dismiss();
            ToastUtil.showTip(ShowOfficeDocActivity.this, "取消分享", Gravity.CENTER);
        }
    };
    /**
     * Written by the download thread and read by showDoc on the main thread; volatile makes the
     * finished File visible across those threads. Stays null until downLoadFile finds or writes a
     * non-empty file.
     */
    private volatile File docFilePath;

    /**
     * The button is shown only while the page URL contains "ask" (see onPageStarted). Rather than
     * going back one page in history, it reloads the course page at the #item4 anchor and hides
     * itself.
     */
    @OnClick(R.id.iv_webBack)
    public void webBack() {
        if (showOfficeDocWeb.canGoBack()) {
            String mainUrl = "http://wap.courseware.example/myroom/course/" + cwid + ".html#item4";
            showOfficeDocWeb.loadUrl(mainUrl);
            ivWebBack.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the download thread has set docFilePath. Any exception from show, such as
     * when no installed app handles the view intent, is caught and reported with a toast instead
     * of ending the activity.
     */
    @OnClick(R.id.iv_office_doc)
    public void showDoc() {
        // the document has not been downloaded
        if (docFilePath == null) {
            return;
        }
        LogUtils.w("----doc ------filePath " + docFilePath.getPath() + "fileType:" + fileType);
        if (!TextUtils.isEmpty(docFilePath.getPath())) {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTip(this, "未安装第三方浏览器", Gravity.CENTER);
            }

        }
    }

    /**
     * Picks a MIME type by substring match on fileType, checked in this order: ppt, pdf, excel or
     * xls, common image types, then doc. Matching is by contains, so order decides ties:
     * "notes.pptx" hits the first branch, "notes.docx" reaches the last, and a name holding none
     * of these substrings starts nothing. Each branch sends a VIEW intent for a file Uri of
     * docFilePath in a new task.
     */
    private void show() {
        if (fileType.contains("ppt") || fileType.contains("pptx")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(docFilePath);
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            startActivity(intent);
        } else if (fileType.contains("pdf")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(docFilePath);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        } else if (fileType.contains("excel") || fileType.contains("xls") || fileType.contains("xlsx")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(docFilePath);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            startActivity(intent);
        } else if (fileType.contains("jpg") || fileType.contains("gif") || fileType.contains("png") || fileType.contains("jpeg")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(docFilePath);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
        } else if (fileType.contains("doc") || fileType.contains("docx")) {
            LogUtils.w("----doc ------");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(docFilePath);
            intent.setDataAndType(uri, "application/msword");
            startActivity(intent);
        }
    }


    @Override
    public int getLayOutId() {
        return R.layout.activity_show_office;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            cwid = intent.getStringExtra("cwid");
            title = intent.getStringExtra("title");
            crid = intent.getStringExtra("crid");
            // The stored user key is later sent as the "k" parameter of the course info request.
            userKey = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
            schoolName = (String) SharePreUtil.getData(this, "rname", "");
            summary = intent.getStringExtra("summary");
            fileType = intent.getStringExtra("fileName");
            // judge whether the file type supported
            action = intent.getAction();
            if ("NOcourse".equals(action)) {
                ivOfficeDoc.setImageResource(R.drawable.no_conent_data);
                ivOfficeDoc.setEnabled(false);
            } else if ("NO_SUPPORT_FILE".equals(action)) {
                ivOfficeDoc.setImageResource(R.drawable.not_support_z);
                ivOfficeDoc.setEnabled(false);
            } else if (AppConstance.NO_SUPPORT_SWF.equals(action)) {
                ivOfficeDoc.setImageResource(R.drawable.not_support_z);
                ivOfficeDoc.setEnabled(false);
            } else if ("SUPPORT_FILE".equals(action)) {
                ivOfficeDoc.setImageResource(R.drawable.brower_bg);
                ivOfficeDoc.setEnabled(true);
                downLoadUrl = intent.getStringExtra("downloadUrl");
                Log.i("test", "下载文档的地址===================:" + downLoadUrl + "fileName:" + fileType + "======title:" + title);
                if (!TextUtils.isEmpty(downLoadUrl)) {
                    // The download runs on a plain background thread because it does blocking
                    // network and file IO; its only output for the UI is docFilePath.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downLoadFile(fileType, downLoadUrl, cwid, title);
                        }
                    }).start();
                }
            }
        }
        // initCourseData reads the userKey and cwid set above and answers asynchronously;
        // initTitle creates progressDialog, which the share listener shows and dismisses.
        initCourseData();
        initTitle();
        initListener();
        dialogUtil = DialogUtil.getInstance();
        // The status bar colour is changed only on phones running Android 5.0 or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    /**
     * A tap disables retry, so further taps are ignored until something re-enables it. With a
     * network it reloads the course page; without one, after 300 ms it re-enables itself and shows
     * the no-network views again.
     */
    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRetry.setEnabled(false);
                if (DownLoadUtil.checkNetwork(ShowOfficeDocActivity.this)) {
                    // Only the page is reloaded here; the course details and share fields are not
                    // requested again.
                    showWeb(cwid);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setEnabled(true);
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetWork.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Posts the user key and course id. On success it stores the title, logo, uploader name and
     * folder name used for sharing, then loads the course page. A reply missing "course" or any of
     * those four keys throws JSONException before showWeb is reached.
     */
    private void initCourseData() {
        String url = "http://i.courseware.example/course/info";
        Map<String, String> params = new HashMap<String, String>();
        params.put("k", userKey);
        params.put("id", cwid);
        HttpUtil.sendRequest(HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "课件详情info" + response);
                tvRetry.setEnabled(true);
                JSONObject courseObj = new JSONObject(response).getJSONObject("course");
                courseName = courseObj.getString("title");
                shareLogo = courseObj.getString("logo");
                shareer = courseObj.getString("username");
                foldername = courseObj.getString("foldername");
                if (courseObj != null) {
                    showWeb(cwid);
                }
            }

            @Override
            public void onError(String erro) {
                tvRetry.setEnabled(true);
                // Only an error string equal to the net_error resource shows the retry and
                // no-network views; other errors just re-enable retry.
                if (erro.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetWork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the background thread. The file is saved in a File subfolder of
     * EbhApplication.fileDir as title.cwid.extension, and an existing non-empty copy is reused
     * instead of downloaded again. For fileType "slides.pptx", title "Intro" and cwId "42", the
     * target is File/Intro.42.pptx.
     */
    private void downLoadFile(String fileType, String downLoadUrl, String cwId, String title) {
        File file = new File(EbhApplication.fileDir, "File");
        Log.i("test", "下载文档地址" + downLoadUrl);
        if (!file.exists()) {
            file.mkdir();
        }
        // With no dot, lastIndexOf returns -1, so the substring starts at 0 and the whole fileType
        // becomes the extension.
        String substringType = fileType.substring(fileType.lastIndexOf(".") + 1);
        File target = new File(file, title + "." + cwId + "." + substringType);
        // title and cwId come from the intent and form the file name, so a title such as "../x"
        // would resolve outside the folder; such targets end the method without downloading.
        if (!isInsideFolder(file, target)) {
            Log.i("test", "下载失败");
            return;
        }

        // length() is 0 for a missing file as well as an empty one, so both cases download.
        if (target.length() <= 0) {
            try {
                URL url = new URL(downLoadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                // Bytes go to a .part file that is renamed only after the whole stream is copied,
                // so an interrupted download never leaves a short file under the target name for
                // the length check above to reuse later.
                File part = new File(file, target.getName() + ".part");
                try (InputStream fis = connection.getInputStream();
                     FileOutputStream stream = new FileOutputStream(part)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        stream.write(buffer, 0, len);
                    }
                } finally {
                    // Disconnects after both streams have closed, whether the copy finished or
                    // threw.
                    connection.disconnect();
                }
                // A failed rename becomes an IOException so the catch below skips the database
                // record.
                if (!part.renameTo(target)) {
                    throw new IOException("rename " + part);
                }
                Log.i("test", "下载成功");
                // The record stores the cwid as both ids, the saved path as the name, the
                // extension through setAge, the current user name and the save time in
                // milliseconds as a string.
                OfficeEntity office = new OfficeEntity();
                office.setId(cwId);
                office.setCwid(cwId);
                office.setCwname(title);
                office.setName(target.getPath());
                office.setAge(substringType);
                office.setUsername((String) SharePreUtil.getData(this, AppConstance.USER_NAME, ""));
                office.setSaveTimeMillimis(String.valueOf(System.currentTimeMillis()));
                // Adds the record only when none exists for this cwid, so a repeated download
                // leaves the existing record unchanged.
                RealmHelper realmHelper = new RealmHelper(this);
                if (!realmHelper.isOfficeExist(cwId)) {
                    realmHelper.addOffice(office);
                }
                realmHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", "下载失败");
            }

        }
        // Set for any non-empty target, freshly downloaded or already present; after a failure
        // docFilePath stays null and showDoc keeps doing nothing.
        if (target.length() > 0) {
            docFilePath = target;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base gets a trailing
     * separator so that a sibling such as File2 is not counted as inside File. An IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initTitle() {
        progressDialog = loadingDialog.getProgressDialog(this);
        tvTitle.setText(title);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share click reads courseName, shareLogo and summary as they are at tap time, so it
        // uses whatever initCourseData has stored by then.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("test", "网络图片" + shareLogo);
                UMImage thumb;
                // With no logo the bundled default icon becomes the thumbnail; otherwise the logo
                // URL is passed to UMImage.
                if (TextUtils.isEmpty(shareLogo) || shareLogo == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                    thumb = new UMImage(ShowOfficeDocActivity.this, bitmap);
                } else {
                    thumb = new UMImage(ShowOfficeDocActivity.this, shareLogo);
                }
                UMWeb web = new UMWeb("http://wap.courseware.example/myroom/course/" + cwid + ".html?crid=" + crid);
                web.setTitle(schoolName + "-" + courseName);
                web.setThumb(thumb);
                web.setDescription(summary);
                // Opens the share panel limited to the listed platforms, and reports progress to
                // umShareListener.
                new ShareAction(ShowOfficeDocActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener).open();
            }
        });
    }


    /**
     * Configures the WebView, sets cookies for the course URL through CookUtil before loadUrl,
     * then installs the view and chrome clients. It runs after every course info reply and on each
     * successful retry, so the settings and clients are applied again each time.
     */
    private void showWeb(String cwid) {
        String url = "http://wap.courseware.example/myroom/course/" + cwid + ".html";
        WebSettings webSetting = showOfficeDocWeb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // Pages are always fetched from the network rather than from the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDisplayZoomControls(false);
        CookUtil.setCookie(this, url);
        showOfficeDocWeb.loadUrl(url);
        showOfficeDocWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, four scripts remove page elements by id. pbLoading is
                // hidden then, and nothing in this class shows it again.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // URLs containing "ask" show the in-page back button and stop the keyboard from
                // resizing or panning the window; other pages pan for the keyboard. A URL with
                // "#item4", which webBack loads, hides the button.
                if (url.contains("ask")) {
                    ivWebBack.setVisibility(View.VISIBLE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                if (url.contains("#item4")) {
                    ivWebBack.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled;
                // A navigation to any URL containing login.html is cancelled, and the relogin
                // dialog appears 500 ms later; other URLs get the default handling.
                if (url.contains("login.html")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(webView, url);
                }
                return handled;
            }
        });
        chromeClient = new PushFileChromeClient(this);
        showOfficeDocWeb.setWebChromeClient(chromeClient);
    }

    /**
     * show login dialog
     */
    private void showReloginDialog() {
        // The confirm button closes the dialog, opens LoginActivity, clears the login and
        // role-selection flags in preferences and finishes this activity.
        View reloginView = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView btSure = (TextView) reloginView.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(ShowOfficeDocActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(ShowOfficeDocActivity.this, "hasLogin", false);
                SharePreUtil.saveData(ShowOfficeDocActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(ShowOfficeDocActivity.this, "hasStudentSelect", false);
                finish();
            }
        });

    }

    /**
     * Opens this app's system details page so the user can grant storage permission. On API 8 and
     * below it targets the older settings activity with the package name as an extra.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Every result goes to the share SDK first; the file-chooser request codes are then routed to
     * chromeClient, one for the single-Uri callback and one for the Android 5 Uri[] callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }
    }

    /**
     * Deletes the files directly inside EBH/File on external storage when the activity is
     * destroyed; it does not descend into subfolders.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //删除缓存文件
        File dataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "EBH/File");
        if (dataDir.exists() && dataDir.length() > 0) {
            File[] file = dataDir.listFiles();
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        }
    }


    /**
     * Serves new-window requests in the same WebView and turns page file-chooser requests into an
     * image picker, started with request code 1 or 2 defined below.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // The new window is served by showOfficeDocWeb itself; sending the message completes
            // the hand-off, and returning true accepts the request.
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(showOfficeDocWeb);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * The two shorter overloads forward here. A new request is ignored while an earlier
         * single-Uri callback is still stored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage != null)
                return;
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * The Android 5 path keeps the Uri[] callback, starts the picker and returns true to tell
         * the WebView the chooser is being handled.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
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

        /**
         * The resultCode argument becomes the request code for startActivityForResult. Without
         * write-storage permission for the checked package it shows a toast and opens the app
         * settings. With it, it prepares the compress.png path, deleting any old file, and opens a
         * chooser limited to openable images.
         */
        private void selectImage(int resultCode) {
            boolean permission = ShowOfficeDocActivity.this.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.welberia.ebanhui_android") == PackageManager.PERMISSION_GRANTED;
            if (!permission) {
                ToastUtil.showTip(ShowOfficeDocActivity.this, "请设置存储权限", Gravity.CENTER);
                getAppDetailSettingIntent();
            } else {
                // 设置压缩图片路径
                compressPath = EbhApplication.fileDir.getPath() + "temp";
                File fileTemp = new File(compressPath);
                if (!fileTemp.exists()) {
                    fileTemp.mkdirs();// 创建文件夹
                }

                compressPath = compressPath + File.separator + "compress.png";
                File image = new File(compressPath);
                if (image.exists()) {
                    image.delete();
                }

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent wrapperIntent = Intent.createChooser(intent, "File Chooser");
                startActivityForResult(wrapperIntent, resultCode);
            }
        }
    }
    /**
     * Set by selectImage; it stays empty until the first image pick is started.
     */
    String compressPath = "";
    /**
     * Request codes passed to selectImage: 1 for the older single-Uri chooser and 2 for the Uri[]
     * chooser.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

}
