/*
 * Shows one notice in full: the notice id from the launching intent is posted with the stored key
 * and student rid, and the answer's title, author, date and HTML body fill the header and a
 * WebView. Retry and no-network views appear when the request reports the network-error text, and
 * tapping retry reloads only when a network is present. Once the page has loaded, JavaScript
 * removes a few page elements by id, and any navigation to a login page is stopped and replaced by
 * a dialog that opens the login screen with the saved sign-in flags cleared. The annotated view
 * fields are the ones the injector class fills.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.bean.DetailMessageBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MessageDetailActivity extends BaseActivity {
    @InjectView(R.id.message_webView)
    WebView messageWeb;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.tv_detail_title)
    TextView tvDetailMessageTitle;
    @InjectView(R.id.tv_message_detail_teacher)
    TextView tvTeacher;
    @InjectView(R.id.tv__detail_time)
    TextView tvDetailTime;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Set from the intent on every initData call, so each retry sends the same id again.
     */
    private String messageId;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    /**
     * Created on the main thread, so its delayed runnables touch the views on that thread.
     */
    private Handler handler=new Handler();
    private DialogUtil dialogUtil;

    @Override
    public int getLayOutId() {
        return R.layout.activity_my_detail_message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        initListener();
        // Only showReloginDialog uses dialogUtil, and that runs from a delayed post, which the
        // main looper can run only after onCreate returns and this line has set it.
        dialogUtil= DialogUtil.getInstance();
        if(!Utils.isPad(this)&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and both views hidden while an attempt runs; the response
                // and error handlers enable it again.
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(MessageDetailActivity.this)) {
                    initData();
                } else {
                    // With no network no request is sent, and the retry and no-network views come
                    // back after 300 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setEnabled(true);
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                        }
                    },300);
                }
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("消息详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent must carry this extra as a ListBean; getIntent returns the same
            // intent on each retry, so the id does not change.
            messageId = ((NoticeListEntity.DataBean.ListBean) intent.getSerializableExtra("NoticeListEntity")).getNoticeid();
        }
        // Both values fall back to empty strings when nothing is stored, and are sent as they are.
        String key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        String rid = (String) SharePreUtil.getData(this, "studentRid", "");
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("id", messageId);
        params.put("k", key);
        sendRequest(HttpMethod.POST, "http://i.example/notice/detail", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "消息详情" + response);
                // Re-enabled before parsing, so the button works again whatever the answer holds.
                tvRetry.setEnabled(true);
                DetailMessageBean detailMessagBean = new Gson().fromJson(response, DetailMessageBean.class);
                if (detailMessagBean != null) {
                    // The progress bar stays visible until onPageFinished hides it.
                    pbLoding.setVisibility(View.VISIBLE);
                    initWeb(detailMessagBean);
                    tvRetry.setVisibility(View.GONE);
                    ivNoNetwork.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                tvRetry.setEnabled(true);
                // Only an error equal to the net_error string shows the retry and no-network
                // views; any other error just re-enables the button while it stays hidden.
                if(error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initWeb(DetailMessageBean detailMessagBean) {
        WebSettings settings = messageWeb.getSettings();
        // JavaScript is needed so the javascript: URLs run in onPageFinished remove the page
        // elements.
        settings.setJavaScriptEnabled(true);
        if (detailMessagBean != null) {
            tvDetailMessageTitle.setText(detailMessagBean.getTitle());
            tvTeacher.setText(detailMessagBean.getAuthor());
            tvDetailTime.setText(detailMessagBean.getDate());
            String message = detailMessagBean.getMessage();
            // The HTML body is loaded with a null base URL and null history URL, as UTF-8 text.
            messageWeb.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
            messageWeb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each removal runs as its own script, so if one element is missing and
                    // getElementById returns null, only that script fails and the others still
                    // run.
                    view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                    view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                    view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                    view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                    super.onPageFinished(view, url);
                    // Hidden only after the page finishes, which pairs with the progress bar shown
                    // before initWeb.
                    pbLoding.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Log.i("test", "作业url" + url);
                    boolean isLogin = false;
                    // Any URL containing login.html is blocked by returning true, and the relogin
                    // dialog follows after 500 ms instead of the page.
                    if (url.contains("login.html")) {
                        isLogin=true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showReloginDialog();
                            }
                        }, 500);
                    }else{
                        // Every other URL gets the default answer, false, so the WebView loads it
                        // itself.
                        isLogin=super.shouldOverrideUrlLoading(webView, url);
                    }
                    return isLogin;
                }
            });
        }
    }

    private void showReloginDialog() {
        // createDialog returns the dialog's inflated view, where the confirm button is looked up.
        View v = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView tvConfim = (TextView) v.findViewById(R.id.bt_sure);
        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent=new Intent(MessageDetailActivity.this,LoginActivity.class);
                startActivity(intent);
                // The three saved flags are set to false and this screen finishes, leaving the
                // login screen that was just started.
                SharePreUtil.saveData(MessageDetailActivity.this,"hasLogin",false);
                SharePreUtil.saveData(MessageDetailActivity.this,"hasTeacherSelect",false);
                SharePreUtil.saveData(MessageDetailActivity.this,"hasStudentSelect",false);
                finish();
            }
        });
    }

}
