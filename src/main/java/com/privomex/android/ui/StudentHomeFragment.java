/*
 * Shows the student's home page in a platform WebView and turns some in-page links into native
 * screens. initData checks connectivity and either loads the page through getData or shows the
 * no-network image and retry text. The retry listener repeats the same check. webClient catches
 * navigation. Course-folder links open StudentDetailTypeCourseActivity with a folder id cut from
 * the URL, and other patterns open the more or charge screens or a relogin dialog. Everything else
 * loads normally. Views must be bound in initView before initData or any listener uses them.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.TbaseFragment;
import com.privomex.android.R;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;

public class StudentHomeFragment extends TbaseFragment {

    @InjectView(R.id.student_home_webView)
    WebView studentHomeWeb;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    /**
     * Bound to the looper of the thread that builds the fragment, and used only for the delayed
     * re-show after a failed retry.
     */
    private Handler handler = new Handler();
    /**
     * Set in initView from DialogUtil.getInstance(), and used to create and dismiss the relogin
     * dialog.
     */
    private DialogUtil dialogUtil;//dialog

    @Override
    protected void initData() {
        // Needs the views bound by initView. With no network the page is not loaded, and only the
        // no-network image and retry text are shown.
        if (DownLoadUtil.checkNetwork(getActivity())) {
            ivNoNetwork.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            studentHomeWeb.setVisibility(View.VISIBLE);
            getData();
        } else {
            ivNoNetwork.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            studentHomeWeb.setVisibility(View.GONE);
        }

    }

    private void getData() {
        String url = "http://wap.school.example/myroom/folder.html";
        WebSettings settings = studentHomeWeb.getSettings();
        // JavaScript must stay on because onPageFinished runs javascript: URLs to remove page
        // elements.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false); // 设置禁止访问文件数据
        settings.setDisplayZoomControls(false);
        // Runs before loadUrl, so whatever CookUtil sets for this URL is in place before the load
        // starts.
        CookUtil.setCookie(getActivity(), url);
        studentHomeWeb.loadUrl(url);

        studentHomeWeb.setWebViewClient(webClient);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_student_home;
    }

    @Override
    public void initView(View view) {
        // Binds the four annotated fields through StudentHomeFragment$$ViewInjector; every later
        // method relies on this.
        ButterKnife.inject(this, view);
        setTitle("首页", false, false);
        initListener();
        dialogUtil = DialogUtil.getInstance();
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both error views are hidden at once. With no network they come back 200 ms later
                // through handler. On this path the web view itself is not hidden.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(getActivity())) {
                    studentHomeWeb.setVisibility(View.VISIBLE);
                    getData();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

            }
        });

    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("======StudentHomeFragment====" + url);

            // Returning true stops the WebView from navigating. Every branch except the last
            // leaves isOpen true. Branches are tested in order, so a URL containing both common
            // and login.html opens the course screen.
            boolean isOpen = true;//是否成功打开
            if (url.contains("common")) {
                String index = "/";
                String store = ".";
                // Takes the text between the last '/' and the last '.'. For example,
                // …/common/123.html gives 123. If no '.' follows the last '/', end is less than
                // begin and the rest of the URL is taken, so …/common/abc gives abc.
                int begin = url.lastIndexOf(index) + 1;
                int end = url.lastIndexOf(store);
                String start = url.substring(begin, end >= begin ? end : url.length());//截取/后面和.前面的字符串
                LogUtils.i("cwid============" + start);
                Intent intent = new Intent(getActivity(), StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", start);
                startActivity(intent);
            } else if (url.contains("more.html")) {
                LogUtils.i(" ====more.html========");
                Intent intent = new Intent(getActivity(), StudentMoreActivity.class);
                startActivity(intent);
            } else if (url.contains("ibuy")) {
                String index1 = "/";
                String store1 = ".";
                // Expects a '.' after the last '/', sid= before the first '&', and a final '='.
                // For example, …/ibuy/55.html?sid=7&client=android gives id 55, sid 7 (the +4
                // skips sid=) and client android.
                String start1 = url.substring(url.lastIndexOf(index1) + 1, url.lastIndexOf(store1));

                String index2 = "sid";
                String store2 = "&";
                String start2 = url.substring(url.indexOf(index2) + 4, url.indexOf(store2));

                String index3 = "=";
                String start3 = url.substring(url.lastIndexOf(index3) + 1);
                LogUtils.i("id:==" + start1 + "===sid:" + start2 + "====client:" + start3);
                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                intent.putExtra("id", start1);
                intent.putExtra("sid", start2);
                intent.putExtra("client", start3);
                startActivity(intent);

            } else if (url.contains("login.html")) {
                //重新登录
                showReloginDialog();
            } else {
                isOpen = super.shouldOverrideUrlLoading(view, url);
            }

            return isOpen;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            LogUtils.i("pageStart=====" + url);
            // The progress bar shows on every page start, including pages reached through links
            // passed to super.
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Each removal is its own javascript: call, so a missing element fails only its own
            // snippet. The progress bar is hidden after all four calls.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            super.onPageFinished(webView, url);
            pbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            webView.stopLoading();
            // Only the error views are shown here; the web view and progress bar are left as they
            // are.
            ivNoNetwork.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
        }
    };

    //需要重新登录的提示dialog
    private void showReloginDialog() {
        // Builds the dialog from relogin_dialog through the shared DialogUtil. Only the confirm
        // button gets a listener here.
        View inflate = dialogUtil.createDialog(getActivity(), R.layout.relogin_dialog);
        TextView btSure = (TextView) inflate.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();

                Intent toLogin = new Intent(getActivity(), LoginActivity.class);
                startActivity(toLogin);
                // After the dialog is dismissed and LoginActivity is started, three login-state
                // flags are set to false in shared preferences.
                SharePreUtil.saveData(getActivity(), "hasLogin", false);
                SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
                SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);


            }
        });
    }
}
