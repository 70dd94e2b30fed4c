/*
 * Plays a live class: a video stream in a container sized to 40% of the display height in
 * portrait, a web page from the live info, and a custom controller with title, elapsed time,
 * share, full-screen and exit controls. onCreate sends a course-info request and a play-info
 * request; the play-info reply carries a live key, and the request for that key returns the page
 * and stream addresses used by initWebView and startPull. Once the player is prepared, one Handler
 * drives a one-second elapsed-time counter. When the stored group ID is "6", it also drives a
 * one-second play-time counter and a once-a-minute study-log upload. The isFirst, isFullScreen,
 * status and counter fields are shared across these callbacks, and onDestroy removes the three
 * timers.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.welberia.ebanhui_android.wedigt.LivePlayController;
import com.welberia.ebanhui_android.wedigt.NEVideoView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.R;
import com.privomex.android.bean.PlayCourseInfoBean;
import com.privomex.android.bean.PlayLiveCourseInfo;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LivePlayVideoActivity extends Activity {

    @InjectView(R.id.pb_play_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.student_play_webView)
    WebView playLiveWebView;                        //网页
    @InjectView(R.id.live_play_controller)
    LivePlayController livePlayController;           //自定义controller
    @InjectView(R.id.videoView_live_play)
    NEVideoView neVideoView;
    @InjectView(R.id.rl_pullStream_container)
    RelativeLayout rlPullStreamContainer;                 //网易云直播view的容器
    @InjectView(R.id.iv_loding_result)
    ImageView ivLodingResult;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    @InjectView(R.id.iv_waiting_live)
    GifView ivWaiting;

    private DialogUtil dialogUtil;
    private PushFileChromeClient chromeClient;
    /**
     * Set true at the end of onCreate; startPull and errorListener clear it. This way the
     * not-started or ended image and the teacher-not-live dialog get their special handling only
     * on the first pass.
     */
    private boolean isFirst = false;
    private String id;
    /**
     * Login key read from shared preferences in getIntentData and sent as "k" by getLiveKey and
     * initCourseData.
     */
    private String key;                                 //钥匙
    private boolean mEnableBackgroundPlay = false;      //后台播放
    /**
     * Starts at 0 and is replaced by the "status" of each study-log reply, so each upload sends as
     * "lid" the code returned by the upload before it.
     */
    private int status = 0;                             //后台返回时长状态码
    private ImageView ivShare;                          //分享
    private TextView tvCountTime;                       //计时器
    /**
     * Flipped by each tap on the stream container; true means the controller is visible.
     */
    private boolean isShowController = true;            //是否显示controller
    private String crid;
    /**
     * Parsed by TimeUtil from the live info in startPull; systime is the time reported in that
     * reply, not the device clock.
     */
    private long starttime;                             //直播开始   时间
    private long systime;
    private long endtime;


    private PlayCourseInfoBean playVideoBean;
    private PlayLiveCourseInfo playLiveCourseInfo;
    private String courseName;
    /**
     * Filled by the initCourseData reply and read only when the share button is tapped; until then
     * they are null, and the share falls back to the bundled icon.
     */
    private String shareLogo;
    private String schoolName;
    private String shareer;
    /**
     * Share-sheet callbacks. onStart shows a waiting dialog, every other outcome dismisses it, and
     * an error or a cancel also shows a centred tip.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA p0) {
            if (dialogUtil != null) {
                dialogUtil.showDialog(LivePlayVideoActivity.this, "正在为您跳转。。。");
                LogUtils.w("分享onStart");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA p0) {
            LogUtils.w("分享onResult");
            dialogUtil.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA p0, Throwable throwable) {
            LogUtils.w("分享onError" + throwable.getMessage());
            dialogUtil.dismiss();
            ToastUtil.showTip(LivePlayVideoActivity.this, "分享失败", Gravity.CENTER);
        }

        @Override
        public void onCancel(SHARE_MEDIA p0) {
            LogUtils.w("分享onCancel");
            dialogUtil.dismiss();
            ToastUtil.showTip(LivePlayVideoActivity.this, "取消分享", Gravity.CENTER);
        }
    };
    private ImageView ivFullScreen;         //全屏
    private boolean isFullScreen = false;   //全屏标识：true:全屏    false:不全屏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject must follow setContentView, because it looks the views up in the
        // inflated layout.
        setContentView(R.layout.activity_live_play_video);
        ButterKnife.inject(this);
        // The requests start here, before initView runs; their replies use tvLiveTitle and the
        // player, which initView and initController set up.
        getIntentData();    //获取intent
        initView(); //初始化视图
        initListener();
        isFirst = true;
        // The status bar is tinted only on non-tablet devices running API 21 or newer.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= 21) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

    }

    private void initListener() {
        // The retry control is disabled while a request is in flight, and both getLiveKey
        // callbacks re-enable it. Without a network no request is sent; the hidden retry and
        // no-network views come back after 300 ms.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(LivePlayVideoActivity.this)) {
                    getLiveKey();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setEnabled(true);
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only the course ID "cwid", the "crid" used in the share link and the course name
            // come from the intent. The key and school name come from shared preferences,
            // defaulting to an empty string. A null intent sends neither request.
            key = (String) SharePreUtil.getData(LivePlayVideoActivity.this, AppConstance.KEY, "");
            id = intent.getStringExtra("cwid");
            crid =intent.getStringExtra("crid");
            schoolName =(String) SharePreUtil.getData(LivePlayVideoActivity.this, "rname", "");
            courseName = intent.getStringExtra("courseName");
            // Both requests use the same key and ID, and the code does not order their replies
            // relative to each other.
            initCourseData();
            getLiveKey();
        }
    }

    /**
     * Asks for the course's play info. The live key inside it is what getLiveInfo sends to fetch
     * the stream and page addresses.
     */
    private void getLiveKey() {
        Map<String, String> params = new HashMap<>();
        params.put("k", key);
        params.put("id", id);
        HttpUtil.sendRequest(HttpMethod.POST, "http://api.example/course", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.w("播放信息：" + response);
                tvRetry.setEnabled(true);
                // The reply is tokenised first because an empty JSON array, not an object, marks a
                // rejected key. In that case the code shows a password-changed tip, clears the two
                // select flags, opens the login screen after 500 ms and returns before Gson parses
                // anything.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) json;
                    if (jsonArray.length() == 0) {
                        ToastUtil.showTip(LivePlayVideoActivity.this, "密码已修改，请重新登录", Gravity.CENTER);
                        SharePreUtil.saveData(LivePlayVideoActivity.this, "hasTeacherSelect", false);
                        SharePreUtil.saveData(LivePlayVideoActivity.this, "hasStudentSelect", false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(LivePlayVideoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                        return;
                    }
                }
                // Any other reply is parsed as PlayCourseInfoBean; a null result leaves the retry
                // views as they were.
                playVideoBean = new Gson().fromJson(response, PlayCourseInfoBean.class);
                if (playVideoBean != null) {
                    getLiveInfo(playVideoBean);   //直播信息
                    tvLiveTitle.setText(playVideoBean.getTitle());
                    tvRetry.setVisibility(View.GONE);
                    ivNoNetwork.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                tvRetry.setEnabled(true);
                // The retry views appear only when the error text equals the net_error string
                // resource. Other errors change nothing except re-enabling retry.
                if (error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the course details used for sharing: title, logo, presenter name and folder name.
     * The title overwrites the courseName taken from the intent. A missing key makes getString
     * throw JSONException out of onResponse, and errors are ignored.
     */
    private void initCourseData() {
        Map<String, String> params = new HashMap<>();
        params.put("k", key);
        params.put("id", id);
        HttpUtil.sendRequest(HttpMethod.POST, "http://api.example/course/info", params, new ResponseListener() {

            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.w("课件详情info" + response);
                JSONObject jsonObject = new JSONObject(response);
                JSONObject course = jsonObject.getJSONObject("course");
                courseName = course.getString("title");
                shareLogo = course.getString("logo");
                shareer = course.getString("username");
                foldername = course.getString("foldername");
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //初始化NELivePlayer
        initController();
        // Sets up the player for a live stream with software decoding, ivWaiting as its buffering
        // indicator, and the two listeners that drive the timers and error handling. Buffer
        // strategy 1 and scaling mode 3 are passed to the player as they stand.
        dialogUtil = DialogUtil.getInstance();
        neVideoView.setHardwareDecoder(false);
        neVideoView.setBufferingIndicator(ivWaiting);
        neVideoView.setMediaType("livestream");                 //直播视频流
        neVideoView.setBufferStrategy(1);
        // With background play off, onPause pauses the player and onResume starts it again.
        neVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay); // false：不开启后台播放器
        neVideoView.setVideoScalingMode(3);
        neVideoView.setOnPreparedListener(prepareListener);
        neVideoView.setOnErrorListener(errorListener);
    }

    /**
     * 初始化自定义controller
     */
    private void initController() {
        // The controller is looked up again by the same ID, replacing the injected reference. Its
        // share, elapsed-time, full-screen, exit and title children are found inside it.
        livePlayController = (LivePlayController) findViewById(R.id.live_play_controller);
        ivShare = (ImageView) livePlayController.findViewById(R.id.iv_share);
        tvCountTime = (TextView) livePlayController.findViewById(R.id.tv_watch_time);
        // Portrait size is 40% of the display height and the full display width; a display
        // reporting 1920 high and 1080 wide gives a container 768 high and 1080 wide. The same
        // numbers are recomputed whenever full screen is left.
        ViewGroup.LayoutParams layoutParams = rlPullStreamContainer.getLayoutParams();
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        rlPullStreamContainer.setLayoutParams(layoutParams);

        ivFullScreen = (ImageView) livePlayController.findViewById(R.id.iv_fullScreen);
        ImageView ivFinsh = (ImageView) livePlayController.findViewById(R.id.iv_finish_live);
        tvLiveTitle = (TextView) livePlayController.findViewById(R.id.tv_live_title);
        // Each tap on the stream container flips isShowController and shows or hides the whole
        // controller.
        rlPullStreamContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowController = !isShowController;
                if (isShowController) {
                    livePlayController.setVisibility(View.VISIBLE);
                } else {
                    livePlayController.setVisibility(View.GONE);
                }
            }
        });

        // If full screen is on, the exit button first leaves it, like fullScreenListener but
        // without resetting the scaling mode. Otherwise it asks for confirmation only while the
        // stream is playing; a stream that is not playing finishes at once.
        ivFinsh.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = rlPullStreamContainer.getLayoutParams();
                    layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
                    layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
                    rlPullStreamContainer.setLayoutParams(layoutParams);

                    // The controller's params are rebuilt from a copy of its current ones with
                    // every margin zeroed, which undoes the 40 px bottom margin that full screen
                    // sets.
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(livePlayController.getLayoutParams());
                    margin.setMargins(0, 0, 0, 0);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(margin);
                    livePlayController.setLayoutParams(layoutParam);

                    ivFullScreen.setImageResource(R.drawable.enter_full_screen);
                    isFullScreen = false;
                } else {
                    if (neVideoView.isPlaying()) {
                        if (dialogUtil != null) {
                            // On confirm the dialog is dismissed, an "exiting" toast is shown, a
                            // broadcast is sent, and the activity finishes 2 seconds later. If
                            // dialogUtil is null, the tap does nothing.
                            dialogUtil.showDialog(LivePlayVideoActivity.this, "确定退出直播？", new OnMyclickListener() {
                                @Override
                                public void ok() {
                                    dialogUtil.dismiss();
                                    showToast("正在退出");
                                    Intent intent = new Intent();
                                    sendBroadcast(intent);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 2000);
                                }

                                @Override
                                public void cancel() {
                                    dialogUtil.dismiss();

                                }
                            }, true);
                        }

                    } else {
                        finish();
                    }
                }
            }
        });

        ivFullScreen.setOnClickListener(fullScreenListener);
        //分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            // The shared page links to the course ID and crid. Its thumbnail is the course logo
            // URL when initCourseData has supplied one, otherwise the bundled default icon. The
            // description uses shareer and courseName as they stand at the moment of the tap.
            @Override
            public void onClick(View view) {
                UMImage image;
                LogUtils.w("网络图片" + shareLogo);
                if (TextUtils.isEmpty(shareLogo)) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                    image = new UMImage(LivePlayVideoActivity.this, decodeResource);
                } else {
                    image = new UMImage(LivePlayVideoActivity.this, shareLogo);
                }
                UMWeb web = new UMWeb("http://m.example/myroom/course/" + id + ".html?crid="+crid);
                web.setTitle("直播课分享");
                web.setThumb(image);
                web.setDescription(shareer+"正在直播:"+courseName+"邀请您观看!");
                // The sheet offers six targets and reports back through umShareListener; results
                // returned from other apps also rely on onActivityResult forwarding them to the
                // share API.
                new ShareAction(LivePlayVideoActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open();
            }
        });
    }

    /**
     * 获取直播信息
     *
     * @param playCourseInfoBean
     */
    private void getLiveInfo(PlayCourseInfoBean playCourseInfoBean) {
        // A null bean sends nothing. Otherwise the GET sends the bean's live key with type "app".
        // A parsed reply first loads the web page and then starts the stream, both from the same
        // PlayLiveCourseInfo, which errorListener later reuses.
        if (playCourseInfoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("key", playCourseInfoBean.getLivekey());
            params.put("type", "app");
            HttpUtil.sendRequest(HttpMethod.GET, "http://api.example/live", params, new ResponseListener() {
                @Override
                public void onResponse(String response) throws JSONException, ParseException {
                    LogUtils.w("直播信息：" + response);
                    playLiveCourseInfo = new Gson().fromJson(response, PlayLiveCourseInfo.class);
                    if (null != playLiveCourseInfo) {
                        initWebView(playLiveCourseInfo);
                        startPull(playLiveCourseInfo);
                    }
                }

                @Override
                public void onError(String error) {
                    // As in getLiveKey, only the net_error text brings up the retry views.
                    if (error.equals(getResources().getString(R.string.net_error))) {
                        tvRetry.setVisibility(View.VISIBLE);
                        ivNoNetwork.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * 拉流
     *
     * @param playLiveCourseInfo
     */
    private void startPull(PlayLiveCourseInfo playLiveCourseInfo) {
        // The waiting indicator is shown up front and hidden here only in the not-started and
        // ended branches.
        ivWaiting.setVisibility(View.VISIBLE);
        starttime = TimeUtil.getSpritStringToDate(playLiveCourseInfo.getStarttime());
        systime = TimeUtil.getSpritStringToDate(playLiveCourseInfo.getSystime());
        endtime = TimeUtil.getSpritStringToDate(playLiveCourseInfo.getEndtime());
        LogUtils.w("starttime:" + starttime + "======" + "endtime:" + endtime);
        // On the first pass, a server time outside start to end replaces the indicator with an
        // image. Before start, the not-started image is shown and the method falls through, so the
        // player is still started. After end, the ended image is shown and the method returns, so
        // no stream opens. On later passes, such as retries from errorListener, the player starts
        // regardless. Example: start 100, end 200 and systime 250 on the first call shows only the
        // ended image.
        if ((systime < starttime) || (systime > endtime)) {
            if (isFirst) {
                if (systime < starttime) {
                    ivWaiting.setVisibility(View.GONE);
                    ivLodingResult.setVisibility(View.VISIBLE);
                    ivLodingResult.setImageResource(R.drawable.live_not_start_bg);
                    isFirst = false;
                } else if (systime > endtime) {
                    ivWaiting.setVisibility(View.GONE);
                    ivLodingResult.setVisibility(View.VISIBLE);
                    ivLodingResult.setImageResource(R.drawable.live_over_bg);
                    isFirst = false;
                    return;
                }
            }
            LogUtils.w("=========直播5555555555=========");
        }

        LogUtils.w("开始拉流============" + playLiveCourseInfo.getDocplay());
        // Sets the docplay address as the stream path, then calls start; the player then reports
        // through onPrepared or onError.
        neVideoView.setVideoPath(playLiveCourseInfo.getDocplay());   //设置直播播放地址
        neVideoView.start();                                    //开始播放
    }

    /**
     * 提交学习时间
     */
    public void postLearnigRecord() {
        // Uploads one study-log entry with: the key and student rid from preferences, the course
        // ID, lid from the previous reply's status, ctime as endtime minus starttime, the player's
        // current position, and ltime as the seconds counted by recordTimeRunnable. Example: start
        // 1000, end 4600 and 125 counted seconds send ctime 3600 and ltime 125. ltime keeps
        // growing and is never reset after an upload.
        LogUtils.w("PPPPPPPPPPOST" + "learingTime===============" + learingTime);
        LogUtils.w("当前时间" + "===============" + neVideoView.getCurrentPosition());
        String key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        String rid = (String) SharePreUtil.getData(this, "studentRid", "");
        Map<String, String> param = new HashMap<>();
        param.put("k", key);
        param.put("id", id);
        param.put("lid", status + "");
        param.put("ctime", (endtime - starttime) + "");
        param.put("curtime", neVideoView.getCurrentPosition() + "");
        param.put("rid", rid);
        param.put("ltime", learingTime + "");
        HttpUtil.sendRequest(HttpMethod.POST, "http://api.example/studylog", param, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.w("提交学习时间" + response);
                JSONObject jsonObject = new JSONObject(response);
                // The stored status is the only state the reply changes; a failed upload keeps the
                // previous status.
                status = jsonObject.getInt("status");
            }

            @Override
            public void onError(String error) {

            }
        });

    }


    /**
     * 切换全屏
     */
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        // Entering full screen locks landscape, sizes the container to the full display height and
        // 70% of its width, adds a 40 px bottom margin to the controller and swaps the icon. A
        // display reporting 1920 wide and 1080 high gives 1080 high by 1344 wide. Leaving restores
        // the portrait sizes. Scaling mode 3 is set in both directions.
        @Override
        public void onClick(View view) {
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams layoutParams = rlPullStreamContainer.getLayoutParams();
                layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
                layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
                rlPullStreamContainer.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(livePlayController.getLayoutParams());
                margin.setMargins(0, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(margin);
                livePlayController.setLayoutParams(layoutParam);

                ivFullScreen.setImageResource(R.drawable.enter_full_screen);
                neVideoView.setVideoScalingMode(3);
                isFullScreen = false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams layoutParams = rlPullStreamContainer.getLayoutParams();
                layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
                layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
                LogUtils.e("*** fullScreenListener ***");
                rlPullStreamContainer.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(livePlayController.getLayoutParams());
                margin.setMargins(0, 0, 0, 40);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(margin);
                livePlayController.setLayoutParams(layoutParam);

                ivFullScreen.setImageResource(R.drawable.exit_full_screen);
                neVideoView.setVideoScalingMode(3);
                isFullScreen = true;
            }
        }
    };
    /**
     * 每分钟提交学习时间
     */
    private Runnable learningRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔60秒运行一次
            LogUtils.w(neVideoView.isPlaying() + "");
            // Rescheduling before the upload keeps the 60-second chain running until onPrepared or
            // onDestroy removes it.
            handler.postDelayed(this, 1000 * 60);
            postLearnigRecord();
        }
    };
    /**
     * 记录播放器观看时长
     */
    private int learingTime = 0;
    /**
     * Ticks every second and adds one to learingTime only while the player reports that it is
     * playing, so paused time is not counted; the tick itself keeps repeating until removed.
     */
    private Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔1秒运行一次
            handler.postDelayed(this, 1000);
            if (neVideoView != null && neVideoView.isPlaying()) {
                learingTime++;
                LogUtils.w("learingTime===============" + learingTime);
            }
        }
    };

    /**
     * One Handler, created on the main thread during construction, runs all three timers and every
     * delayed navigation and finish.
     */
    private Handler handler = new Handler();
    /**
     * 准备监听：成功准备好播放器进入准备状态后调用。
     */
    private NELivePlayer.OnPreparedListener prepareListener = new NELivePlayer.OnPreparedListener() {
        // Each prepare dismisses any dialog and restarts the elapsed-time tick. Removing the
        // callbacks before posting stops a second prepare from starting a second chain, which
        // would count twice as fast. The time value is not reset, so it carries on across
        // re-prepares.
        @Override
        public void onPrepared(NELivePlayer mp) {
            LogUtils.w("准备========");
            if (dialogUtil != null) {
                dialogUtil.dismiss();
            }
            handler.removeCallbacks(countTimeRunable);
            handler.postDelayed(countTimeRunable, 1000);

            String groupId = (String) SharePreUtil.getData(LivePlayVideoActivity.this, AppConstance.GROUPID, "");
            // Study-time tracking runs only when the stored group ID equals "6". The first upload
            // goes out after 100 ms and the play-time tick starts after 1 s.
            if ("6".equals(groupId)) {
                //每分钟提交一次学习时间
                handler.removeCallbacks(learningRunnable);
                handler.removeCallbacks(recordTimeRunnable);
                handler.postDelayed(learningRunnable, 100);
                handler.postDelayed(recordTimeRunnable, 1000);
            }
        }
    };
    /**
     * 错误监听：
     */
    private NELivePlayer.OnErrorListener errorListener = new NELivePlayer.OnErrorListener() {
        // Every player error restarts the stream through startPull with the saved live info, so a
        // failing stream is retried on each error.
        @Override
        public boolean onError(NELivePlayer mp, int what, int extra) {
            LogUtils.w("=========直播44444444444====状态码=====" + what);
            LogUtils.w("=========直播====是否是第一次=====" + isFirst);
            startPull(playLiveCourseInfo);
            //当前系统时间
            long currentTime = System.currentTimeMillis() / 1000;
            LogUtils.w("当前时间=====" + currentTime + "开始时间====" + starttime + "结束时间=====" + endtime);
            // Code -10000 with the current time strictly inside the window shows the not-started
            // image, and the dialog appears only while isFirst is true. Any other code or time
            // just clears isFirst. Example: start 100, end 200, now 150 and code -10000 show the
            // image, plus the dialog the first time.
            if ((what == -10000) && (starttime < currentTime && currentTime < endtime)) {
                ivWaiting.setVisibility(View.GONE);
                ivLodingResult.setVisibility(View.VISIBLE);
                ivLodingResult.setImageResource(R.drawable.live_not_start_bg);

                if (isFirst) {
                    if (dialogUtil != null) {
                        dialogUtil.showDialog(LivePlayVideoActivity.this, "温馨提示", "老师未开启直播", new OnMyclickListener() {
                            @Override
                            public void ok() {
                                dialogUtil.dismiss();
                            }

                            @Override
                            public void cancel() {
                                dialogUtil.dismiss();
                            }
                        });
                    }
                    isFirst = false;
                }
            } else {
                isFirst = false;
            }
            return true;
        }
    };
    /**
     * 计时器
     */
    private long time = 0;
    /**
     * Adds one second to time, shows it through TimeUtil.secToTime and reposts itself; onPrepared
     * starts it and onDestroy removes it.
     */
    private Runnable countTimeRunable = new Runnable() {
        @Override
        public void run() {
            time++;
            tvCountTime.setText(TimeUtil.secToTime(time));
            //每隔1秒运行一次
            handler.postDelayed(this, 1000);
        }
    };
    private TextView tvLiveTitle;


    /**
     * 解析网页
     *
     * @param liveCourseInfo
     */
    private void initWebView(PlayLiveCourseInfo liveCourseInfo) {
        // Null info does nothing. The "im" address is written as a cookie through CookUtil and
        // then loaded. JavaScript is enabled because onPageFinished runs scripts, and the cache
        // mode always loads from the network.
        if (liveCourseInfo != null) {
            //写入cookie
            CookUtil.setCookie(LivePlayVideoActivity.this, liveCourseInfo.getIm());
            WebSettings localSettings = playLiveWebView.getSettings();
            localSettings.setJavaScriptEnabled(true); // 将js功能设为可用
            localSettings.setAllowFileAccess(false);
            // 设置webView可以使用localStorage
            localSettings.setDatabaseEnabled(true);
            localSettings.setDomStorageEnabled(true);
            localSettings.setAppCacheEnabled(true);
            localSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            localSettings.setDisplayZoomControls(false);
            playLiveWebView.loadUrl(liveCourseInfo.getIm());
            LogUtils.w("im=========" + liveCourseInfo.getIm());
            playLiveWebView.setWebViewClient(new WebViewClient() {
                // After each page load, four elements are removed by ID through separate
                // javascript: URLs, so a missing element fails only its own script; then the
                // progress bar is hidden.
                @Override
                public void onPageFinished(WebView webView, String url) {
                    // 移除页面中的部分元素
                    webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                    webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                    super.onPageFinished(webView, url);
                    pbLoding.setVisibility(View.GONE);
                }

                // Navigation to any URL containing "login.html" is blocked, and the re-login
                // dialog opens after 500 ms. Other URLs get the default handling.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean stopLoading = false;
                    if (url.contains("login.html")) {
                        //弹出重新登录对话框
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showReloginDialog();
                            }
                        }, 500);
                        stopLoading = true;
                    } else {
                        stopLoading = super.shouldOverrideUrlLoading(view, url);
                    }
                    return stopLoading;
                }

                // A page-load error shows the retry views; tapping retry calls getLiveKey, which
                // reloads both the stream and the page.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.VISIBLE);

                }
            });
            // The chrome client handles file choosing, and its results come back through
            // onActivityResult.
            chromeClient = new PushFileChromeClient(LivePlayVideoActivity.this);
            playLiveWebView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Builds the re-login dialog from its layout. Its button clears the login and select flags,
     * opens the login screen and finishes this activity.
     */
    private void showReloginDialog() {
        View view = dialogUtil.createDialog(LivePlayVideoActivity.this, R.layout.relogin_dialog);
        TextView button = (TextView) view.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(LivePlayVideoActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(LivePlayVideoActivity.this, "hasLogin", false);
                SharePreUtil.saveData(LivePlayVideoActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(LivePlayVideoActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the stream whenever the activity leaves the foreground.
        if (neVideoView != null) {
            neVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 后台播放控制
        if (!mEnableBackgroundPlay && neVideoView.isPaused()) {
            neVideoView.resume();
            neVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView and removes the three repeating runnables so none of them runs
        // after the activity is gone. dialogUtil is nulled, which the null checks in the share and
        // exit paths test.
        super.onDestroy();
        if (playLiveWebView != null) {
            playLiveWebView.destroy();
        }
        handler.removeCallbacks(recordTimeRunnable);
        handler.removeCallbacks(learningRunnable);
        handler.removeCallbacks(countTimeRunable);
        dialogUtil = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results are forwarded to the share API first. File-chooser results are then routed
        // by request code to chromeClient's upload handler for older Android or for Android 5 and
        // later.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LivePlayVideoActivity.this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }


    }

    /**
     * Volume keys keep their normal behaviour. Back in full screen returns to portrait, like the
     * exit button, and is consumed. Otherwise, while the stream plays, the key steps the WebView
     * back if it can and then asks to leave; this branch does not check which key was pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return super.onKeyDown(keyCode, event);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams layoutParams = rlPullStreamContainer.getLayoutParams();
            layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
            layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
            rlPullStreamContainer.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(livePlayController.getLayoutParams());
            margin.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(margin);
            livePlayController.setLayoutParams(layoutParam);

            ivFullScreen.setImageResource(R.drawable.enter_full_screen);
            isFullScreen = false;
            return true;
        } else if (!isFullScreen && neVideoView != null && neVideoView.isPlaying()) {
            if (playLiveWebView.canGoBack()) {
                playLiveWebView.goBack();
            }
            if (dialogUtil != null) {
                dialogUtil.showDialog(LivePlayVideoActivity.this, "确定退出直播？", new OnMyclickListener() {
                    @Override
                    public void ok() {
                        dialogUtil.dismiss();
                        showToast("正在退出");
                        Intent intent = new Intent();
                        sendBroadcast(intent);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }

                    @Override
                    public void cancel() {
                        dialogUtil.dismiss();

                    }
                }, true);
                // The key is consumed only when the dialog is shown; if dialogUtil is null, it
                // falls through to the default handling.
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A single toast is reused, so repeated calls replace its text instead of queueing new toasts.
     */
    private Toast mToast;
    /**
     * Course folder name, set from the course-info reply.
     */
    private String foldername;

    /**
     * Creates the toast once with the application context, then sets its text and shows it on the
     * main thread, posting through runOnUiThread when called from another thread.
     */
    private void showToast(final String text) {
        if (mToast == null)
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.setText(text);
                    mToast.show();
                }
            });
        } else {
            mToast.setText(text);
            mToast.show();
        }

    }
}
