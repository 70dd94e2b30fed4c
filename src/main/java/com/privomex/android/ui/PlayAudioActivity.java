/*
 * Plays one audio file, given by URL in the intent, with an IjkMediaPlayer while a WebView shows
 * the matching course page, and lets the user share that page through the share library. onCreate
 * reads the intent and stored preferences, wires the title bar, starts preparing the player and
 * posts a course-info request. The reply to that request fills the share fields and then loads the
 * web page. A handler runnable ticks once a second to move the seek bar and time labels, and
 * hasDestory stops it after destruction. The lifecycle methods pause and resume playback, and
 * onActivityResult forwards results to the share library and the web file chooser.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.privomex.android.util.loadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayAudioActivity extends BaseActivity {

    @InjectView(R.id.iv_play_or_stop)
    ImageView ivPlayOrStop;
    @InjectView(R.id.seekBar_audio)
    SeekBar seekBarAudio;
    @InjectView(R.id.tv_time_progress)
    TextView tvTimeProgress;
    @InjectView(R.id.tv_time_end)
    TextView tvEndTime;
    @InjectView(R.id.play_audio_webView)
    WebView webAudio;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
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
    /**
     * Created in initMediaPlayer only when the intent supplied a non-empty audioUrl. onResume,
     * onPause and onDestroy check it for null before use.
     */
    private IjkMediaPlayer mediaPlayer;
    /**
     * Set in onDestroy before release, so that a tick still queued on the handler neither reposts
     * itself nor reads the released player.
     */
    boolean hasDestory = false;
    /**
     * Progress tick: it reposts itself every 1000 ms first, then reads the position in
     * milliseconds and shows it both as text and as the seek bar value. When the position equals
     * totalTime exactly, it pauses, rewinds to 0 and restores the play icon. For example, a 185000
     * ms track that reports position 185000 goes back to the start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hasDestory) {
                handler.postDelayed(this, 1000);
                int currentPosition = (int) mediaPlayer.getCurrentPosition();
                tvTimeProgress.setText(TimeUtil.formatDurationForHMS(currentPosition));
                seekBarAudio.setProgress((int) mediaPlayer.getCurrentPosition());
                if (totalTime == currentPosition) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    ivPlayOrStop.setImageResource(R.drawable.play_icon);
                }
            }
        }
    };
    /**
     * Duration in milliseconds, set in onPrepared. It stays 0 until the player has been prepared.
     */
    private int totalTime;
    /**
     * Runs when the asynchronous prepare finishes, because the duration is not known before then.
     * It sets the end-time label and sets the seek bar max to the duration, so one progress unit
     * equals one millisecond.
     */
    private IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            totalTime = (int) mediaPlayer.getDuration();
            Log.i("test", "音频总时间" + totalTime);
            tvEndTime.setText(TimeUtil.formatDurationForHMS(totalTime));
            seekBarAudio.setMax((int) mediaPlayer.getDuration());
        }
    };
    /**
     * On completion it resets the icon and both time labels to 00:00. The seek bar position is
     * left as it is.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            ivPlayOrStop.setImageResource(R.drawable.play_icon);
            tvTimeProgress.setText("00:00");
            tvEndTime.setText("00:00");

        }
    };
    private String title;
    private String key;
    private String cwid;
    private String audioUrl;
    private Handler handler = new Handler();
    private String crid;
    private Dialog progressDialog;
    /**
     * onStart shows the loading dialog and schedules a dismiss after 3000 ms, so the dialog closes
     * even if no other callback arrives. onResult, onError and onCancel dismiss it at once. Error
     * and cancel also show a centred toast through runOnUiThread.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            progressDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacksAndMessages(this);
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showTip(PlayAudioActivity.this, "分享失败", Gravity.CENTER);
                }
            });

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("test", "分享onCancel");
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showTip(PlayAudioActivity.this, "取消分享", Gravity.CENTER);
                }
            });

        }
    };
    private String shareLogo;
    private PushFileChromeClient chromeClient;
    private String schoolName;
    private String shareer;
    private DialogUtil dialogUtil;
    private String courseName;
    private String summary;
    /**
     * Only user drags seek the player. The progress runnable's setProgress calls arrive with
     * fromUser false, so they do not feed back into seekTo.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private String foldername;

    @Override
    public int getLayOutId() {
        return R.layout.activity_play_audio;
    }

    /**
     * getIntentData has to run first, because initTitle, initMediaPlayer and initCourseData all
     * read the fields it fills. The player listeners are attached after initMediaPlayer has
     * created the player.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initTitle();
        initMediaPlayer();
        initCourseData();
        mediaPlayer.setOnPreparedListener(prepareListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        seekBarAudio.setOnSeekBarChangeListener(seekBarChangeListener);
        // 弹窗
        progressDialog = loadingDialog.getProgressDialog(this);
        initListener();
        dialogUtil = DialogUtil.getInstance();
        // The status bar is coloured only when Utils.isPad returns false and the API level is 21
        // or higher.
        if (!Utils.isPad(PlayAudioActivity.this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(PlayAudioActivity.this, getResources().getColor(R.color.textColor_269));
        }
    }

    /**
     * The retry control disables and hides itself and the no-network image while an attempt runs.
     * With a network it calls initWeb again, not the course-info request. Without a network it
     * shows both controls again after 300 ms.
     */
    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivNoNetWork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(PlayAudioActivity.this)) {
                    initWeb(cwid);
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
     * key and schoolName come from shared preferences with "" as the default. The other fields are
     * intent extras, which are null when the extra is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
            schoolName = (String) SharePreUtil.getData(this, "rname", "");
            cwid = intent.getStringExtra("cwid");
            title = intent.getStringExtra("title");
            audioUrl = intent.getStringExtra("audioUrl");
            crid = intent.getStringExtra("crid");
            summary = intent.getStringExtra("summary");
        }
    }

    /**
     * Posts the key and course id. On success it parses the course object, keeps its title, logo,
     * username and folder name for sharing, and then loads the web page. getJSONObject and
     * getString throw JSONException for a missing field, and onResponse declares that exception,
     * so in that case initWeb is not reached.
     */
    private void initCourseData() {
        //获取课件的详细信息
        Map<String, String> map = new HashMap<>();
        map.put("k", key);
        map.put("id", cwid);
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.course-site.example/course/info", map, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "课件详情info" + response);
                tvRetry.setEnabled(true);
                JSONObject jsonObject = new JSONObject(response);

                JSONObject info = jsonObject.getJSONObject("course");
                courseName = info.getString("title");
                shareLogo = info.getString("logo");
                shareer = info.getString("username");
                foldername = info.getString("foldername");
                if (info != null) {
                    initWeb(cwid);
                }
            }

            @Override
            public void onError(String error) {
                // Retry is re-enabled on every error. The retry controls become visible only when
                // the error text equals the net_error string resource.
                tvRetry.setEnabled(true);
                if (error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetWork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initTitle() {

        // title comes from the intent, so this must run after getIntentData.
        tvTitle.setText(title);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 分享课件的代码

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMImage thumb = null;
                Log.i("test", "网络图片" + shareLogo);
                // Uses the bundled default icon while no logo has arrived, for example when share
                // is tapped before the course-info reply. Otherwise the logo URL is passed
                // directly as the thumbnail.
                if (TextUtils.isEmpty(shareLogo)) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                    thumb = new UMImage(PlayAudioActivity.this, icon);
                } else {
                    thumb = new UMImage(PlayAudioActivity.this, shareLogo);
                }

                // The shared link is built from cwid plus crid as a query parameter. Its title is
                // schoolName and courseName joined by a dash, and either part may still be empty
                // or null at this point.
                UMWeb web = new UMWeb("http://wap.course-site.example/myroom/course/" + cwid + ".html?crid=" + crid);
                web.setTitle(schoolName + "-" + courseName);
                web.setThumb(thumb);
                web.setDescription(summary);

                // Opens the share panel with six targets. Progress and the outcome are reported to
                // umShareListener.
                new ShareAction(PlayAudioActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open();
            }
        });
    }

    /**
     * Prepares asynchronously so the UI thread is not blocked, switches to the stop icon and
     * starts the progress tick after 1000 ms. An IOException from setDataSource is only printed,
     * which leaves a player that was created but never prepared.
     */
    private void initMediaPlayer() {
        try {
            Log.i("test", "音频地址====" + audioUrl);
            if (!TextUtils.isEmpty(audioUrl)) {
                mediaPlayer = new IjkMediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
                ivPlayOrStop.setImageResource(R.drawable.stop_play_icon);
                handler.postDelayed(runnable, 1000);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 初始化web的相应代码
    private void initWeb(String cwid) {
        // JavaScript is enabled because the onPageFinished scripts below run as javascript: URLs.
        // CookUtil.setCookie is called for the same URL before loadUrl, so it runs before the
        // request.
        String webUrl = "http://wap.course-site.example/myroom/course/" + cwid + ".html";
        WebSettings webSettings = webAudio.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        CookUtil.setCookie(this, webUrl);
        webAudio.loadUrl(webUrl);

        webAudio.setWebViewClient(new WebViewClient() {

            // 页面加载完成后移除页面中不需要的元素
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Each call runs a script in the loaded page that removes one element by id. After
                // that, the loading bar is hidden.
                webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(webView, url);
                pbLoding.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean b = false;
                if (url.contains("login.html")) {
                    b = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                } else {
                    b = super.shouldOverrideUrlLoading(webView, url);
                }
                return b;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Pages whose URL contains "ask" show the web back button and stop the keyboard
                // from adjusting the window. All other pages use pan mode. A URL containing
                // "#item4", the anchor that webBack loads, hides the button again.
                super.onPageStarted(webView, url, bitmap);
                // 提问页面
                if (url.contains("ask")) {
                    ivWebBack.setVisibility(View.VISIBLE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                if (url.contains("#item4")) {
                    ivWebBack.setVisibility(View.GONE);
                }
            }
        });
        chromeClient = new PushFileChromeClient(this);
        webAudio.setWebChromeClient(chromeClient);
    }

    // 返回的点击事件
    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    // 返回键
    @OnClick(R.id.iv_webBack)
    public void webBack() {

        // Rather than stepping back through history, this reloads the course page at the #item4
        // anchor. It does so only when the WebView reports history it could go back to.
        if (webAudio.canGoBack()) {
            String webUrl = "http://wap.course-site.example/myroom/course/" + cwid + ".html" + "#item4";
            webAudio.loadUrl(webUrl);
            ivWebBack.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles by the player's current state. Starting reposts the progress tick after 500 ms, and
     * pausing removes it so the labels stop moving.
     */
    @OnClick(R.id.iv_play_or_stop)
    public void startOrStop() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ivPlayOrStop.setImageResource(R.drawable.stop_play_icon);
            handler.postDelayed(runnable, 500);
        } else {
            mediaPlayer.pause();
            handler.removeCallbacks(runnable);
            ivPlayOrStop.setImageResource(R.drawable.play_icon);

        }

    }

    // 再次登录
    private void showReloginDialog() {
        // The dialog's confirm button opens LoginActivity, stores false for the three flags
        // hasLogin, hasTeacherSelect and hasStudentSelect, and finishes this screen.
        TextView btn = (TextView) dialogUtil.createDialog(this, R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUtil.dismiss();
                Intent intent = new Intent(PlayAudioActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(PlayAudioActivity.this, "hasLogin", false);
                SharePreUtil.saveData(PlayAudioActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(PlayAudioActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    /**
     * Holds whether audio was playing when the activity last paused, so that onResume restarts
     * only playback that the pause interrupted.
     */
    private boolean pause = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && pause) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Read before pause(), since isPlaying reports false once the player has paused.
            pause = mediaPlayer.isPlaying();
            mediaPlayer.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // hasDestory is set before release, so a tick already queued on the handler returns
        // without touching the player.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            hasDestory = true;
            mediaPlayer.release();
        }

    }

    // 回调返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the share library. File-chooser results are then routed by
        // request code to one of the chrome client's two upload callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }
    }
}
