/*
 * Runs a teacher's live-push screen. It loads the course from the server, fetches a push address
 * and a chat page, previews the camera through an RESClient, and streams to the RTMP address when
 * the start button is pressed. onCreate builds the views and listeners, asks for camera and
 * microphone permission, then calls getData. That response triggers getLiveInfo, whose response
 * calls initWebView and initCameraAndrPushStreams, so liveCourseInfo and resClient stay null until
 * both requests succeed. Orientation, quality and beauty changes go through reStartWithResolution,
 * which rebuilds the same resClient from the shared resConfig and the saved texture, sw and sh.
 * handler drives the start countdown and the elapsed-time counter, and onDestroy cancels the
 * timers and releases the client.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.welberia.ebanhui_android.wedigt.LivePushController;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.R;
import com.privomex.android.bean.LiveCourseInfo;
import com.privomex.android.bean.PlayCourseInfoBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.DownLoadUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.MiuiUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESVideoChangeListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;
import me.lake.librestreaming.sample.audiofilter.SetVolumeAudioFilter;
import me.lake.librestreaming.sample.hardfilter.SkinBlurHardVideoFilter;
import me.lake.librestreaming.sample.hardfilter.WhiteningHardVideoFilter;
import me.lake.librestreaming.sample.ui.AspectTextureView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Acts as the receiver of lsMediaCapture status codes, the surface listener for the preview
 * TextureView, and the connection and video-size listener registered on resClient.
 */
public class LivePushVideoActivity extends Activity implements lsMessageHandler, TextureView.SurfaceTextureListener,
        RESConnectionListener, RESVideoChangeListener {
    private static final String TAG = LivePushVideoActivity.class.getSimpleName();


    /**
     * These fields are filled by LivePushVideoActivity$$ViewInjector during ButterKnife.inject in
     * onCreate. They are null before that call and must keep the names the injector assigns.
     */
    @InjectView(R.id.fl_teacher_camera_container)
    FrameLayout fl_teacher_camera_container;
    @InjectView(R.id.teacher_live_webView)
    WebView liveWebView;
    @InjectView(R.id.pb_live_loading)
    ProgressBar pbLive;//网页加载进度条
    @InjectView(R.id.tv_countTime)
    TextView tvCountTime;
    @InjectView(R.id.rl_pushStream_container)
    RelativeLayout rlPushStreamContainer;


    /**
     * Overlay holding the control buttons, found by id in initController; a one-finger tap on the
     * camera container toggles it between visible and gone.
     */
    private LivePushController livePushController;//直播控制器

    private Toast mToast;
    private boolean m_liveStreamingInitFinished = false;
    /**
     * Set when the user confirms leaving a portrait live stream with a key press; a later
     * stop-finished code 25 then schedules finish two seconds after.
     */
    private boolean m_tryToStopLivestreaming = false;

    /**
     * Broadcast with extra LiveStreamingStopFinished=1 on each stop-finished code 25, unless a
     * network error made that case return early.
     */
    private Intent mIntentLiveStreamingStopFinished = new Intent("LiveStreamingStopFinished");

    private Handler mHandler = new Handler();
    /**
     * Screen size read once in onCreate, in the orientation at that moment. Portrait layouts use
     * height*0.35 by width and full screen swaps the two; for example, 1920 by 1080 gives a
     * 672-high portrait area.
     */
    private int mWindowHeight;
    private int mWindowWidth;


    private boolean firstComeIn = false;

    private float mCurrentDistance;
    private int mMaxZoomValue = 0;
    private int mCurrentZoomValue = 0;
    private float mLastDistance = -1;
    /**
     * True once the start button has started streaming. It decides whether restarts resume
     * streaming, whether leaving asks for confirmation, and whether stopPushAndDestory calls
     * stopStreaming.
     */
    private boolean isPublished = false;

    private ImageView ivFinsh;//教师直播间返回键
    private ImageView ivFullScreen;
    private ImageView ivNoNetwork;
    private Button btStartPushStream;
    private TextView tvLivePushTime;
    /**
     * Holds one of QUALITY_NORMAL, QUALITY_HIGH or QUALITY_SUPER_HIGHER. It starts at high, which
     * matches the bitrate and frame rate set in initCameraAndrPushStreams.
     */
    private int current_quality = QUALITY_HIGH;
    /**
     * The countdown shows 3, 2, 1, 0 from a start of 4, because each run decrements before it
     * displays.
     */
    private int countDownLiveStreamTotalTime = 4;//开始推流的倒计时
    /**
     * Each run disables the back arrow, decrements, shows the count and reposts itself one second
     * later. At zero it cancels that pending repost, hides the start button and the scheduled
     * time, re-enables the arrow and resets the counter to 4, so the next countdown after a
     * quality switch behaves the same.
     */
    private Runnable countDownLiveStreamRunnable = new Runnable() {
        @Override
        public void run() {
            ivFinsh.setEnabled(false);
            countDownLiveStreamTotalTime--;
            btStartPushStream.setText("开始倒计时：" + countDownLiveStreamTotalTime);
            // Queued before the zero check below, so at zero the removeCallbacks call is what ends
            // the loop.
            handler.postDelayed(this, 1000);
            if (countDownLiveStreamTotalTime <= 0) {
                ivFinsh.setEnabled(true);
                handler.removeCallbacks(this);
                btStartPushStream.setVisibility(View.GONE);
                tvLivePushTime.setVisibility(View.GONE);
                countDownLiveStreamTotalTime = 4;
                // Pre-sets the label to the first value the next countdown will display, which is
                // 3.
                btStartPushStream.setText("开始倒计时：" + (countDownLiveStreamTotalTime - 1));
            }
        }
    };

    private PushFileChromeClient chromeClient;
    /**
     * Gives the livekey used by getLiveInfo and the title shown in the overlay.
     */
    private PlayCourseInfoBean playVideoBean;//课程的视频信息，为了获取直播口令
    /**
     * Supplies docpub (push address), im (chat page URL) and starttime. It is null until the
     * second request succeeds, and the start button refuses to stream while it is null.
     */
    private LiveCourseInfo liveCourseInfo;//直播课信息（获取推流地址）
    private Thread mThread;
    private boolean isControllerShow = true; //控制器是否显示
    /**
     * Beauty-filter flag kept apart from the client, so reStartWithResolution can reapply the same
     * filter after recreating the stream.
     */
    private boolean neadBeauty = false;//美颜
    private boolean isFrontCamera = true;//摄像头方向，默认为前置摄像头

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push_videoview);
        ButterKnife.inject(this);

        mWindowHeight = getWindowManager().getDefaultDisplay().getHeight();
        mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        LogUtils.d("  mWindowHeight: " + mWindowHeight);
        LogUtils.d("  mWindowWidth: " + mWindowWidth);

        initView();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//亮屏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixes the window brightness at 0.7 on the 0 to 1 scale; it applies to this window only.
        params.screenBrightness = 0.7f;
        getWindow().setAttributes(params);

        //申请权限
        requestPermission();
        firstComeIn = true;
        // The status bar is recoloured only on non-tablet devices running API 21 or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            StatusBarCompat.setStatusBarColor(LivePushVideoActivity.this, getResources().getColor(R.color
                    .textColor_269));
        }
        initLiveListener();
        getData();
    }

    /**
     * Results come back through AndPermission to getMultiYes or getMultiNo, matched by
     * REQUEST_CODE_PERMISSION_MULTI. Until then checkPublishPermission stays false, and the start
     * button shows the permission dialog instead of streaming.
     */
    private void requestPermission() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                .permission(Permission.MICROPHONE, Permission.CAMERA)
                .callback(this)
                .start();
    }

    /**
     * 初始化推流参数和画面（camera 显示）
     */
    private void initCameraAndrPushStreams(boolean isPortrait, boolean bolIsPushing) {
        // Called from getLiveInfo with isPortrait true and bolIsPushing false, after
        // liveCourseInfo is set, because docpub is read below. Each call inflates and adds a new
        // preview container.
        LogUtils.w(" --initCameraAndrPushStreams()-- !!!!!!!!!!!!! ");

        //界面init
        textfure_container = LayoutInflater.from(this).inflate(R.layout.layout_camera_textfure_teacher_container,
                null);
        // The preview is placed in the injected container; stopPushAndDestory later removes
        // pushPreview from this same container.
        fl_teacher_camera_container.addView(textfure_container);
        pushPreview = (AspectTextureView) textfure_container.findViewById(R.id.video_hor_teacher_player);
        pushPreview.setKeepScreenOn(true);//不锁屏
        // onSurfaceTextureAvailable starts the preview only if resClient is non-null at that
        // moment. It always stores texture, sw and sh for later restarts.
        pushPreview.setSurfaceTextureListener(this);

        resClient = new RESClient();//直播客户端
        //初始化参数
        resConfig = RESConfig.obtain();
        resConfig.setFilterMode(1);//滤镜模式
        // These values match the QUALITY_HIGH branch of reStartWithResolution, the default
        // current_quality.
        resConfig.setTargetVideoSize(new Size(720, 480));//视频宽高
        resConfig.setBitRate(1024 * 750);//推流码率
        resConfig.setVideoFPS(15);
        resConfig.setVideoGOP(1);
        resConfig.setRenderingMode(2);//渲染模式
        resConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);//默认前置摄像头
        {
            //设置方向
            final int needRotateFrontCamera;
            final int needRotateBackCamera;
            // Reads the mounting angle of the front and back sensors, then maps it to the
            // library's rotation flags.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
            needRotateFrontCamera = info.orientation;
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            needRotateBackCamera = info.orientation;
            // In portrait, a sensor angle of 90 maps the front camera to 270 and the back to 90,
            // and any other angle maps to the opposite quarter turn; the front image is also
            // mirrored. In landscape the front uses 180 or 0 and the back 0 or 180. For example, a
            // front sensor at 270 in portrait gives FLIP_HORIZONTAL | ROATATION_90.
            // reStartWithResolution repeats this table and must stay in step with it.
            if (isPortrait) {
                resConfig.setFrontCameraDirectionMode(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL
                        | (needRotateFrontCamera == 90 ?  RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 :
                        RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90));
                resConfig.setBackCameraDirectionMode((needRotateBackCamera == 90 ?  RESConfig.DirectionMode
                        .FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270));
            }
            else{
                resConfig.setBackCameraDirectionMode((needRotateBackCamera == 90 ?  RESConfig.DirectionMode
                        .FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180));
                resConfig.setFrontCameraDirectionMode(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL
                        | (needRotateFrontCamera == 90 ?  RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 :
                        RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0));
            }
        }

        // liveCourseInfo must be non-null here; getLiveInfo calls this method only after checking
        // it.
        final String rtmpAddr = liveCourseInfo.getDocpub();
        resConfig.setRtmpAddr(rtmpAddr);

        // When prepare fails, resClient stays null. The start button then reports a bad push
        // address, and the beauty toggle, camera swap and restarts all skip their work.
        if (!resClient.prepare(resConfig)) {
            resClient = null;
            return;
        }

        Size previewSize = resClient.getVideoSize();
        // Mode 2 is passed together with the width-to-height ratio of the prepared size; a 720 by
        // 480 result gives 1.5.
        pushPreview.setAspectRatio(2, ((double) previewSize.getWidth()) / previewSize
                .getHeight());
        resClient.setConnectionListener(this);
        resClient.setVideoChangeListener(this);
        resClient.setSoftAudioFilter(new SetVolumeAudioFilter());//设置音量大小
        //准备好之后开启直播推流
        if (bolIsPushing)//默认false
        {
            // getLiveInfo passes false, so streaming waits for the start button rather than
            // starting at preview time.
            resClient.startStreaming();
        }
        LogUtils.w(" --startStreaming()-- ");
    }

    /**
     * Becomes true only through the granted callback; the start button checks it before anything
     * else that needs the camera.
     */
    private boolean checkPublishPermission;

    @PermissionYes(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiYes(@NonNull List<String> grantedPermissions) {
        // AndPermission calls this for this request code when it reports the permissions as
        // granted.
        LogUtils.w(" --申请权限成功---");
        checkPublishPermission = true;
    }

    @PermissionNo(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiNo(@NonNull List<String> deniedPermissions) {
        LogUtils.w(" --申请权限失败---");
        checkPublishPermission = false;
        // On MIUI the custom dialog is always shown and leads to that system's permission editor.
        // Elsewhere, a settings dialog under REQUEST_CODE_SETTING appears only if a permission was
        // denied with "never ask again".
        if (MiuiUtils.isMIUI()) {
            showPerssionDiaglog("提示", "请在手机设置中打开允许访问相机、录音的权限");
            return;
        }
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING)
                    .setTitle("提示")
                    .setMessage("请在手机设置中打开允许访问相机、录音的权限")
                    .setPositiveButton("设置")
                    .setNegativeButton("确定", null)
                    .show();
        }
    }

    /**
     * Non-cancelable dialog. The negative handler adds no action, and the positive one opens the
     * permission editor through MiuiUtils. The start button also shows it when permission is
     * missing.
     */
    private void showPerssionDiaglog(String title, String content) {
        new ConfirmAlertDialog(this)
                .builder()
                .setTitle(title)
                .setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MiuiUtils.jumpToPermissionsEditorActivity(LivePushVideoActivity.this);

                    }
                })
                .show();
    }

    /**
     * Shown when there is no network at start. It cannot be cancelled, and its only button
     * finishes the activity.
     */
    private void showExitDiaglog(String title, String content) {
        new ConfirmAlertDialog(LivePushVideoActivity.this)
                .builder()
                .setTitle(title)
                .setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * 开始推流
     */
    private void initLiveListener() {
        // Runs only while not yet published. It checks the network, then permission, then that the
        // push address and resClient exist. Only after all three pass does it mark the session
        // published, start the visible countdown and call startStreaming right away, so streaming
        // does not wait for the countdown. Taps after publishing do nothing.
        btStartPushStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isPublished) {
                    if (DownLoadUtil.checkNetwork(LivePushVideoActivity.this)) {
                        if(!checkPublishPermission)
                        {
                            showPerssionDiaglog("提示", "请在手机设置中打开允许访问相机、录音的权限");
                            return;
                        }
                        if (liveCourseInfo == null || TextUtils.isEmpty(liveCourseInfo.getDocpub()) || resClient == null) {
                            Toast.makeText(LivePushVideoActivity.this,"推流地址有误",Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Set before startStreaming, so restarts and exit prompts treat the
                        // session as live from this point on.
                        isPublished = true;
                        handler.post(countDownLiveStreamRunnable);
                        resClient.startStreaming();

                    } else {
                        showExitDiaglog("消息", "当前网络不畅通，请稍后尝试");
                    }
                }
            }
        });
        //点击显示/隐藏控制条
        fl_teacher_camera_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An ACTION_DOWN with one pointer flips the overlay's visibility. Returning true
                // consumes every touch, so the container keeps receiving the rest of each gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.d("test: down!!!");
                        if (event.getPointerCount() < 2) {
                            isControllerShow = !isControllerShow;
                            livePushController.setFocusable(true);
                            if (isControllerShow) {
                                livePushController.setVisibility(View.VISIBLE);
                            } else {
                                livePushController.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
                return true;
            }
        });


    }

    private boolean startAV() {
        return m_liveStreamingInitFinished;
    }

    private void stopAV() {
    }

    /**
     * 初始化直播类的参数设置
     *
     * @param isFrontCamera
     */
    private void initLiveAndConfig(lsMediaCapture.VideoQuality videoQuality, boolean isFrontCamera) {
    }

    /**
     * Course id from the "cwid" extra; it is sent in the course request and used in the share
     * link.
     */
    private String id;//课程的id
    private View textfure_container;
    private AspectTextureView pushPreview;
    /**
     * Surface and size saved by onSurfaceTextureAvailable, so reStartWithResolution can restart
     * the preview on the same surface.
     */
    protected int sw;
    protected int sh;
    protected SurfaceTexture texture;
    /**
     * Created in initCameraAndrPushStreams. resConfig is rewritten and reused by every restart.
     * resClient is null before preparation, after a failed prepare and after stopPushAndDestory.
     */
    private RESConfig resConfig;
    private RESClient resClient;

    /**
     * First of the two chained requests; it posts the stored login key with the course id. The
     * response is either an empty JSON array, meaning an invalid login, or a PlayCourseInfoBean
     * that leads on to getLiveInfo. tvRetry is re-enabled on every outcome.
     */
    private void getData() {
        LogUtils.e(" --getData--");
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("cwid");
            shareLogo = intent.getStringExtra("logo");
            courseName = intent.getStringExtra("courseName");
            shareer = intent.getStringExtra("share");
            summary = intent.getStringExtra("summary");
            // The school name comes from shared preferences under "rname", not from the intent; it
            // feeds the share title.
            schoolName = (String) SharePreUtil.getData(this, "rname", "");
            crid = intent.getStringExtra("crid");
        }
        // dialogUtil is obtained only here, so the relogin, exit and share dialogs all depend on
        // getData having run.
        dialogUtil = DialogUtil.getInstance();
        String loginKey = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        Map<String, String> params = new HashMap<>();
        params.put("k", loginKey);
        params.put("id", id);
        HttpUtil.sendRequest(HttpMethod.POST, "https://api.example/course", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("直播推流信息：" + response);

                tvRetry.setEnabled(true);
                // The body is first parsed as a generic JSON value only to detect an array;
                // anything else falls through to Gson.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) json;
                    // An empty array means the stored key was rejected. The three login flags are
                    // cleared, and the login screen opens 500 ms later while this activity
                    // finishes.
                    if (jsonArray.length() == 0) {
                        ToastUtil.showTip(LivePushVideoActivity.this, "密码已修改，请重新登录", Gravity.CENTER);
                        SharePreUtil.saveData(LivePushVideoActivity.this, "hasLogin", false);
                        SharePreUtil.saveData(LivePushVideoActivity.this, "hasTeacherSelect", false);
                        SharePreUtil.saveData(LivePushVideoActivity.this, "hasStudentSelect", false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(LivePushVideoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);

                        return;
                    }
                }

                // Any body that is not an empty array is mapped to PlayCourseInfoBean. A non-null
                // bean starts the live request and sets the overlay title.
                playVideoBean = new Gson().fromJson(response, PlayCourseInfoBean.class);
                if (playVideoBean != null) {
                    initData(playVideoBean);
                    tvLiveTitle.setText(playVideoBean.getTitle());
                }
            }

            @Override
            public void onError(String error) {
                tvRetry.setEnabled(true);
                // Only an error equal to the net_error string shows the no-network image and the
                // retry text; other errors leave the screen unchanged.
                if (error.equals(getResources().getString(R.string.net_error))) {
                    ivNoNetwork.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Injected like the view fields near the top, even though it is declared here.
     */
    @InjectView(R.id.retry)
    TextView tvRetry;


    /**
     * Sets up the chat WebView with JavaScript, DOM storage and database enabled and caching off.
     * It also installs the file-chooser client whose results onActivityResult forwards. Nothing
     * happens when liveCourseInfo is null.
     */
    private void initWebView(LiveCourseInfo liveCourseInfo) {
        if (liveCourseInfo != null) {
            WebSettings webSettings = liveWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            webSettings.setDisplayZoomControls(false);
            LogUtils.d("网页：" + liveCourseInfo.getIm());
            // The cookie for the page URL is set before loadUrl, so the first request already
            // carries it.
            CookUtil.setCookie(this, liveCourseInfo.getIm());
            liveWebView.loadUrl(liveCourseInfo.getIm());
            chromeClient = new PushFileChromeClient(this);
            liveWebView.setWebChromeClient(chromeClient);

            liveWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // After each page finishes loading, four elements are removed by id through
                    // JavaScript, then the loading bar is hidden. A missing element only raises a
                    // script error inside the page; the bar still hides.
                    view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                    view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                    view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                    view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                    super.onPageFinished(view, url);
                    pbLive.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LogUtils.d("直播私聊=====" + url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    boolean returnValue;
                    LogUtils.d("直播界面网页" + url);
                    // Any URL containing login.html is treated as a lost session. Navigation is
                    // blocked, and the relogin dialog appears 500 ms later.
                    if (url.contains("login.html")) {//被重定向了
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showReloginDialog();
                            }
                        }, 500);
                        returnValue = true;
                    } else {
                        returnValue = super.shouldOverrideUrlLoading(webView, url);
                    }
                    return returnValue;
                }
            });


        }

    }

    private void showReloginDialog() {
        // Shows a dialog whose single confirm button dismisses it, opens the login screen, clears
        // the three login flags and finishes this activity.
        View view = dialogUtil.createDialog(LivePushVideoActivity.this, R.layout.relogin_dialog);
        TextView button = (TextView) view.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(LivePushVideoActivity.this, LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(LivePushVideoActivity.this, "hasLogin", false);
                SharePreUtil.saveData(LivePushVideoActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(LivePushVideoActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    /**
     * 加载直播地址
     *
     * @param playCourseInfoBean
     */
    private void initData(PlayCourseInfoBean playCourseInfoBean) {
        getLiveInfo(playCourseInfoBean);
    }

    /**
     * 获取直播课的推流地址
     *
     * @param playCourseInfoBean
     */
    private void getLiveInfo(PlayCourseInfoBean playCourseInfoBean) {
        // Second request, keyed by the course's livekey with type=app. Its response sets
        // liveCourseInfo, then builds the web view and the camera preview in that order and shows
        // the scheduled start time. Errors are shown as a long toast.
        if (playCourseInfoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("key", playCourseInfoBean.getLivekey());
            params.put("type", "app");
            HttpUtil.sendRequest(HttpMethod.GET, "https://api.example/live", params, new ResponseListener() {
                @Override
                public void onResponse(String response) throws JSONException, ParseException {
                    LogUtils.d("直播信息：" + response);
                    liveCourseInfo = new Gson().fromJson(response, LiveCourseInfo.class);
                    if (liveCourseInfo != null) {
                        LogUtils.d("直播推流地址===" + liveCourseInfo.getDocpub());
                        initWebView(liveCourseInfo);
                        // Starts in portrait and only previews; streaming waits for the start
                        // button.
                        initCameraAndrPushStreams(true, false);//初始化相机和推流参数
                        // starttime is converted by TimeUtil to a number and formatted back into
                        // the displayed start time.
                        long spritStringToDate = TimeUtil.getSpritStringToDate(liveCourseInfo.getStarttime());
                        tvLivePushTime.setText(TimeUtil.formateTime("" + spritStringToDate));

                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(LivePushVideoActivity.this, error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void initView() {
        // initController must run before initLiveListener, because it finds btStartPushStream and
        // livePushController.
        initController();
        ivNoNetwork = (ImageView) findViewById(R.id.iv_no_network);
    }

    private void initController() {
        livePushController = (LivePushController) findViewById(R.id.live_push_controller);//直播界面控制器
        //设置视频的尺寸
        ViewGroup.LayoutParams layoutParams = rlPushStreamContainer.getLayoutParams();
        // Portrait size of the preview area: full width by 35% of the screen height. Every exit
        // from full screen restores these same numbers.
        layoutParams.height = (int) (mWindowHeight * 0.35);
        layoutParams.width = mWindowWidth;
        rlPushStreamContainer.setLayoutParams(layoutParams);

        // Children of the overlay, found inside livePushController rather than the whole layout.
        ivFinsh = (ImageView) livePushController.findViewById(R.id.iv_finish_live);
        ivFullScreen = (ImageView) livePushController.findViewById(R.id.iv_fullScreen);
        btStartPushStream = (Button) livePushController.findViewById(R.id.bt_start_pushStream);//开始推流（倒计时）
        tvLivePushTime = (TextView) livePushController.findViewById(R.id.tv_live_push_time);//直播课上课时间（推流预览）
        ivChangeCamera = (ImageView) livePushController.findViewById(R.id.iv_changeCamera);//切换摄像头
        ivChooseResolution = (ImageView) livePushController.findViewById(R.id.iv_choose_resolution);//清晰度选择
        tvLiveTitle = (TextView) livePushController.findViewById(R.id.tv_live_title);
        ivBeauty = (ImageView) livePushController.findViewById(R.id.iv_beauty);
        ivShare = (ImageView) livePushController.findViewById(R.id.iv_share);

        //添加点击事件
        ivFinsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen, the back arrow first returns to portrait. It restores the
                // portrait size, clears the overlay margins and restarts the client in portrait,
                // keeping the streaming state; the restart returns early if no client is prepared.
                // Outside full screen, it asks before leaving a live stream, or just finishes.
                if(isFullScreen)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams layoutParams = rlPushStreamContainer.getLayoutParams();
                    layoutParams.height = (int) (mWindowHeight * 0.35);
                    layoutParams.width = mWindowWidth;
                    rlPushStreamContainer.setLayoutParams(layoutParams);

                    // Copies the overlay's params with zero margins into new RelativeLayout
                    // params. The full-screen toggle and the back key repeat this same block.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(livePushController
                            .getLayoutParams());
                    params.setMargins(0, 0, 0, 0);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
                    livePushController.setLayoutParams(lp);
                    reStartWithResolution(true, isPublished);
                    ivFullScreen.setImageResource(R.drawable.enter_full_screen);
                    ivFinsh.setVisibility(View.VISIBLE);
                    isFullScreen = false;

                }else if (isPublished) {//如果正在推流，显示对话框
                    showExitDialog();
                } else {
                    finish();
                }

            }
        });

        ivFullScreen.setOnClickListener(fullScreenListener);

        ivChooseResolution.setOnClickListener(chooseResolutionListener);
        ivChangeCamera.setOnClickListener(changeCameraListener);
        ivBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips even without a client, but the filter and the icon change only
                // when resClient exists.
                neadBeauty = !neadBeauty;
                if (resClient != null) {
                    if (neadBeauty) {
                        LinkedList<BaseHardVideoFilter> filters = new LinkedList<>();
                        // Skin blur at strength 3 followed by whitening, applied as one group
                        // filter; OriginalHardVideoFilter brings back the unfiltered image.
                        filters.add(new SkinBlurHardVideoFilter(3));
                        filters.add(new WhiteningHardVideoFilter());
                        resClient.setHardVideoFilter(new HardVideoGroupFilter(filters));
                        ivBeauty.setImageResource(R.drawable.live_beauty_press_icon);
                    } else {
                        resClient.setHardVideoFilter(new OriginalHardVideoFilter(null, null));
                        ivBeauty.setImageResource(R.drawable.live_beauty_normal_icon);
                    }
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("网络图片" + shareLogo);
                UMImage imgThumb;
                // Falls back to a bundled default icon when no logo extra was passed. The link is
                // built from the course id and crid, and titled with the school and course name.
                if (TextUtils.isEmpty(shareLogo)) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                    imgThumb = new UMImage(LivePushVideoActivity.this, bmp);
                } else {
                    imgThumb = new UMImage(LivePushVideoActivity.this, shareLogo);
                }
                UMWeb web = new UMWeb("http://m.example/myroom/course/" + id + ".html?" + "crid=" + crid);
                web.setTitle("直播-" + schoolName + "-" + courseName);
                web.setThumb(imgThumb);
                web.setDescription(summary);
                // Share callbacks go to umShareListener, which shows and dismisses a progress
                // dialog.
                new ShareAction(LivePushVideoActivity.this).withMedia(web).
                        setDisplayList(SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener).open();
            }
        });
    }

    /**
     * Confirmation before leaving a live stream. Confirm dismisses the dialog and finishes, and
     * onDestroy then stops the client; cancel just closes the dialog.
     */
    private void showExitDialog() {
        //弹出对话框，询问是显示还是直接退出。
        dialogUtil.showDialog(LivePushVideoActivity.this, "您正在直播，若返回将退出直播", new
                OnMyclickListener() {
                    @Override
                    public void ok() {
                        // 退出此页面
                        dialogUtil.dismiss();
                        finish();
                    }

                    @Override
                    public void cancel() {
                        dialogUtil.dismiss();
                    }
                }, true);
    }

    /**
     * True in landscape full screen. The back key, the back arrow and fullScreenListener all read
     * it to return to portrait.
     */
    private boolean isFullScreen = false;
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving full screen restores the portrait size. Entering it requests landscape and
            // sizes the container to the screen's height by width: a 1080 by 1920 portrait screen
            // becomes 1920 wide by 1080 high. The client is then restarted in landscape so the
            // rotation flags match.
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams layoutParams = rlPushStreamContainer.getLayoutParams();
                layoutParams.height = (int) (mWindowHeight * 0.35);
                layoutParams.width = mWindowWidth;
                rlPushStreamContainer.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(livePushController.getLayoutParams
                        ());
                params.setMargins(0, 0, 0, 0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
                livePushController.setLayoutParams(lp);

                if (resClient != null) {
                    reStartWithResolution(true, isPublished);
                }

                ivFullScreen.setImageResource(R.drawable.enter_full_screen);
                isFullScreen = false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏

                ViewGroup.LayoutParams layoutParams = rlPushStreamContainer.getLayoutParams();
                layoutParams.height = mWindowWidth;
                layoutParams.width = mWindowHeight;
                rlPushStreamContainer.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(livePushController.getLayoutParams
                        ());
                params.setMargins(0, 0, 0, 0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
                livePushController.setLayoutParams(lp);


                // The restart is skipped while no client exists; isPublished decides whether
                // streaming resumes afterward.
                if (resClient != null) {
                    reStartWithResolution(false, isPublished);
                }

                ivFullScreen.setImageResource(R.drawable.exit_full_screen);
                isFullScreen = true;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels both timer runnables and everything queued on mHandler, then stops and destroys
        // the client if one exists. dialogUtil is cleared first, so callbacks that run afterward
        // find it null.
        super.onDestroy();

        dialogUtil = null;
        if (handler != null) {
            handler.removeCallbacks(countTimeRunable);
            handler.removeCallbacks(countDownLiveStreamRunnable);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (resClient != null) {
            LogUtils.w(" -- onDestroy --");
            LogUtils.w(" -- ChildCount --:  " + fl_teacher_camera_container.getChildCount());
            // Stops streaming only if the session was published, then destroys the client and
            // removes the preview view from the container.
            stopPushAndDestory();
            isPublished = false;
        }
    }

    /**
     * Reuses one toast, so new messages replace the text instead of queueing. Calls from other
     * threads are posted to the UI thread for showing.
     */
    private void showToast(final String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        }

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

    /**
     * * 0：直播失败
     * * 1：初始化直播出错
     * * 2：摄像头初始化出错
     * * 3：开始直播出错
     * * 5：音频处理出错
     * * 6：视频处理出错
     * * 7：视频预览出错
     * * 8：推流url无效
     * * 9：直播url不合法
     * * 12：麦克风被占用
     * * 17：网络极差，视频码率档次降到最低
     * * 24：直播开始
     * * 25：停止直播
     * * 26：停止抓取视频
     * * 30：切换摄像头完成
     * * 36：网速不给力
     * * 38：摄像头权限不足
     * * 41：推流url格式不正确
     * * 42：推流url为空
     */
    @Override
    public void handleMessage(int what, final Object obj) {//处理发送过来的消息
        // Handles status codes from lsMediaCapture, and most of them only show a toast. Codes 7
        // and 12 open this app's settings after 2 s. Codes 8 and 36 set hasNetError, so a later
        // stop (25) closes the screen instead of switching quality.
        LogUtils.d("直播状态码======" + what);
        switch (what) {
            case 0://直播失败
                showToast("直播失败");
                break;
            case 1://初始化直播出错
            case 2://摄像头初始化出错
                showToast("初始化直播出错,请保持网络畅通");
                break;
            case 3://开始直播出错
                showToast("开始直播出错");
                break;
            case 5://音频处理出错
                showToast("音频处理出错");
                break;
            case 6://视频处理出错
                showToast("视频处理出错");
                break;
            case 7://视频预览出错
                LogUtils.d("test: in handleMessage, MSG_START_PREVIEW_ERROR");
                showToast("网络原因或为获取相机权限视频预览出错，请设置相机权限");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAV();
                        getAppDetailSettingIntent();
                    }
                }, 2000);
                break;
            case 8://网络断开
                LogUtils.w("---MSG_RTMP_URL_ERROR--- ");
                hasNetError = true;
                showToast("网络断开，请保持网络流畅");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stopAV();
                    }
                }).start();
                break;
            case 9://直播地址不合法
                showToast("直播地址不合法");
                break;
            case 12://麦克风无法使用
                showToast("网络原因或获取不到麦克风的使用权限无法开启录音，请设置麦克风权限");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAV();
                        getAppDetailSettingIntent();
                    }
                }, 2000);

                break;
            case 17://网络极差，视频码率档次降到最低
                showToast("网络极差，视频码率档次降到最低");
                break;
            case 24://直播开始
                showToast("直播开始");
                // Removing any pending copy first keeps a single counter ticking; two copies would
                // advance time twice per second.
                handler.removeCallbacks(countTimeRunable);
                handler.postDelayed(countTimeRunable, 1000);
                break;
            case 25://停止直播
                LogUtils.d("停止直播完成。。。。。");
                // After a network error the screen closes 2 s after the stop, skipping the quality
                // switch and the broadcast below.
                if (hasNetError) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.removeCallbacksAndMessages(this);
                            finish();
                        }
                    }, 2000);

                    return;
                }
                // "which" is written by the resolution popup as 1 (standard), 2 (high) or 3
                // (super). A stop with a pending choice passes the matching quality to
                // initLiveAndConfig and shows the countdown again. It stores the choice as
                // changeRetrofit and resets which to 0, so each choice is handled once.
                int which = (int) SharePreUtil.getData(this, "which", 0);
                if (which == 1) {
                    if (isFrontCamera) {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.HIGH, true);
                    } else {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.HIGH, false);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    btStartPushStream.setVisibility(View.VISIBLE);
                    handler.post(countDownLiveStreamRunnable);//开始4s倒计时
                    showToast("正在为您切换标清模式");
                    SharePreUtil.saveData(this, "changeRetrofit", 1);
                    SharePreUtil.saveData(this, "which", 0);

                } else if (which == 2) {
                    if (isFrontCamera) {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.SUPER, true);
                    } else {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.SUPER, false);
                    }
                    btStartPushStream.setVisibility(View.VISIBLE);
                    handler.post(countDownLiveStreamRunnable);
                    showToast("正在为您切换高清模式");
                    SharePreUtil.saveData(this, "changeRetrofit", 2);
                    SharePreUtil.saveData(this, "which", 0);

                } else if (which == 3) {
                    if (isFrontCamera) {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.SUPER_HIGH, true);
                    } else {
                        LogUtils.e("*** isFrontCamera ***.");
                        initLiveAndConfig(lsMediaCapture.VideoQuality.SUPER_HIGH, false);
                    }
                    btStartPushStream.setVisibility(View.VISIBLE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    handler.post(countDownLiveStreamRunnable);
                    showToast("正在为您切换超清模式");
                    SharePreUtil.saveData(this, "changeRetrofit", 3);
                    SharePreUtil.saveData(this, "which", 0);
                }
                mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 1);
                sendBroadcast(mIntentLiveStreamingStopFinished);

                // When the user chose to leave during the stream, finish follows 2 s after the
                // stop is reported.
                if (m_tryToStopLivestreaming) {
                    stopAV();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);

                }
                break;
            case 26://停止抓取视频
                LogUtils.w("---停止抓取视频---");


                break;
            case 30://切换摄像头完成
                showToast("切换摄像头完成");

                break;
            case 36://网速不给力
                showToast("网速不给力，请保持网络畅通");
                hasNetError = true;
                break;
            case 38://摄像头权限不足
                LogUtils.d("test: in handleMessage, MSG_SET_CAMERA_ID_ERROR");
                break;
            case 41://推流url格式不正确
                showToast("推流url格式不正确");
                break;
            case 42://推流url为空
                LogUtils.d("推流url为空");
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        // On API 9 and later this opens the app-details settings page for this package. The older
        // branch targets the legacy InstalledAppDetails activity, with the package name passed as
        // an extra.
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("========返回键" + keyCode);
        // Volume keys always pass through. While the countdown keeps the back arrow disabled,
        // every other key is swallowed. Back in full screen returns to portrait, like the arrow.
        // During a portrait live stream, any other non-volume key opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //音量键不弹出退出对话框
            return super.onKeyDown(keyCode, event);

        } else if (!ivFinsh.isEnabled()) {//倒计时期间按键无效，倒计时结束后才有效
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && isFullScreen){//全屏点击返回键，变为竖屏（全屏->竖屏）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams layoutParams = rlPushStreamContainer.getLayoutParams();
            layoutParams.height = (int) (mWindowHeight * 0.35);
            layoutParams.width = mWindowWidth;
            rlPushStreamContainer.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(livePushController
                    .getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
            livePushController.setLayoutParams(lp);
            if (resClient != null) {
                reStartWithResolution(true, isPublished);
            }
            ivFullScreen.setImageResource(R.drawable.enter_full_screen);
            ivFinsh.setVisibility(View.VISIBLE);
            isFullScreen = false;
            Log.i(TAG, "========KEYCODE_BACK " + "返回键" + keyCode);

            return true;
        }else if (!isFullScreen && resClient != null && isPublished && dialogUtil !=null){//竖屏直播中，弹出对话框，退出
            dialogUtil.showDialog(LivePushVideoActivity.this, "您正在直播，若返回将退出直播", new
                    OnMyclickListener() {
                        @Override
                        public void ok() {
                            // 退出此页面
                            m_tryToStopLivestreaming = true;

                            // The flag is set before finish; the stream itself is stopped by
                            // onDestroy through stopPushAndDestory.
                            dialogUtil.dismiss();
                            finish();
                        }

                        @Override
                        public void cancel() {
                            dialogUtil.dismiss();
                        }
                    }, true);
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Share details taken from the intent extras in getData and used only to build the share link.
     */
    private String shareLogo;
    private String courseName;
    private String crid;
    private String shareer;//分享老师
    private String summary;//简介
    private String schoolName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first. File-chooser results are then routed to
        // chromeClient by request code, with separate handling for the Android 5 variant.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {//文件上传
            chromeClient.mUploadMessage(data, resultCode);

        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }

    }

    /**
     * Singleton from DialogUtil.getInstance, set in getData and cleared in onDestroy.
     */
    private DialogUtil dialogUtil;//提醒退出的弹框
    private TextView tvLiveTitle;//右上角的标题（课程名称）
    private ImageView ivShare;//直播分享
    private ImageView ivChooseResolution;//清晰度选择
    private ImageView ivChangeCamera;//切换摄像头
    private ImageView ivBeauty;//美颜

    /**
     * 友盟分享监听器
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // A progress dialog appears when sharing starts. Each outcome callback dismisses it,
            // and errors and cancels also show a centred tip.
            dialogUtil.showDialog(LivePushVideoActivity.this, "正在为您跳转。。。");
            LogUtils.d("分享onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.d("分享onResult");
            dialogUtil.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.d("分享onError" + throwable.getMessage());
            dialogUtil.dismiss();
            ToastUtil.showTip(LivePushVideoActivity.this, "分享失败", Gravity.CENTER);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.d("分享onCancel");
            dialogUtil.dismiss();
            ToastUtil.showTip(LivePushVideoActivity.this, "取消分享", Gravity.CENTER);
        }
    };

    /**
     * 设置通知栏的颜色状态（Android 5.0）
     */
    private void setStatusBarUpperAPI21() {
        Window window = getWindow();
        // Clears translucent status and lets the window draw the bar background. It then makes the
        // content view's first child fit system windows, rather than the content view itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View mChildView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (mChildView != null) {
            //注意不是设置ContentView的FitsSystemWindows, 而是设置ContentView的第一个子View
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
    }

    /**
     * Quality levels held in current_quality; reStartWithResolution maps each to a bitrate and
     * frame rate, and the popup highlights the current one.
     */
    private static final int QUALITY_NORMAL = 0;
    private static final int QUALITY_HIGH = 1;
    private static final int QUALITY_SUPER_HIGHER = 2;
    /**
     * Set by codes 8 and 36; once true, the next stop code 25 closes the activity.
     */
    private boolean hasNetError = false;
    /**
     * Seconds counted since code 24, one per tick. It is never reset here, so a later restart of
     * the counter continues from the last value.
     */
    private long time = 0;//计时的时间
    private Handler handler = new Handler();
    /**
     * Reposts itself every second until onDestroy removes it, and shows the time through
     * TimeUtil.secToTime.
     */
    private Runnable countTimeRunable = new Runnable() {
        @Override
        public void run() {
            time++;
            tvCountTime.setText(TimeUtil.secToTime(time));//将s转化为 00:00
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * The multi-permission code matches the annotations on getMultiYes and getMultiNo; the setting
     * code is passed to the system-settings dialog.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 305;
    private static final int REQUEST_CODE_SETTING = 313;

    private void stopPushAndDestory() {
        LogUtils.w(" -- stopPushAndDestory ---");

        if (resClient != null && isPublished) {
            resClient.stopStreaming();
        }

        if (resClient != null) {
            resClient.destroy();
            resClient = null;
        }

        fl_teacher_camera_container.removeView(pushPreview);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Starts the preview only when a prepared client exists. The surface and its size are
        // stored in any case, so reStartWithResolution can reuse them.
        if (resClient != null) {
            resClient.startPreview(surface, width, height);
        }
        texture = surface;
        sw = width;
        sh = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.w(" --stopPreview -- ");
        // Stops the preview. Returning false leaves the SurfaceTexture unreleased by the
        // TextureView, so its release is left to this side.
        if (resClient != null) {
            resClient.stopPreview(true);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 切换清晰度选择框
     */
    private View.OnClickListener chooseResolutionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //需要指定Layout, 宽,高.
            View pop_retrofit_type = View.inflate(LivePushVideoActivity.this, R.layout.retrofit_type_menu, null);
            final PopupWindow popupWindow = new PopupWindow(pop_retrofit_type, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            //设置popupWindow的背景，无背景的话，点击无法消失
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .shape_choose_resolution_bg));

            int[] location = new int[2];
            ivChooseResolution.getLocationOnScreen(location);
            popupWindow.showAtLocation(ivChooseResolution, Gravity.RIGHT, 0, -70);


            TextView tv_super_definition = (TextView) pop_retrofit_type.findViewById(R.id.tv_super_definition);//超清
            TextView tv_high_definition = (TextView) pop_retrofit_type.findViewById(R.id.tv_high_definition);//高清
            TextView tv_standard_definition = (TextView) pop_retrofit_type.findViewById(R.id.tv_stand_definition);//标清
            int changeRetrofit = (int) SharePreUtil.getData(LivePushVideoActivity.this, "changeRetrofit", 0);
            // The current level is tinted dark blue. The high item is set back to white when
            // another level is current.
            if (current_quality == QUALITY_NORMAL) {
                //标清
                tv_standard_definition.setTextColor(getResources().getColor(R.color.colorMoreDarkBlue));
                tv_high_definition.setTextColor(getResources().getColor(R.color.colorWhite));

            } else if (current_quality == QUALITY_HIGH) {//高清

                tv_high_definition.setTextColor(getResources().getColor(R.color.colorMoreDarkBlue));
            } else if (current_quality == QUALITY_SUPER_HIGHER) {//超清
                tv_super_definition.setTextColor(getResources().getColor(R.color.colorMoreDarkBlue));
                tv_high_definition.setTextColor(getResources().getColor(R.color.colorWhite));

            }

            //标清
            tv_standard_definition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item stores its level in "which" (1, 2 or 3), updates current_quality
                    // and restarts right away, keeping the current orientation and streaming
                    // state.
                    SharePreUtil.saveData(LivePushVideoActivity.this, "which", 1);
                    popupWindow.dismiss();
                    firstComeIn = false;

                    current_quality = QUALITY_NORMAL;
                    reStartWithResolution(!isFullScreen, isPublished);

                }
            });

            //高清
            tv_high_definition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreUtil.saveData(LivePushVideoActivity.this, "which", 2);
                    popupWindow.dismiss();
                    firstComeIn = false;
                    current_quality = QUALITY_HIGH;
                    reStartWithResolution(!isFullScreen, isPublished);
                }
            });

            //超清
            tv_super_definition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreUtil.saveData(LivePushVideoActivity.this, "which", 3);
                    popupWindow.dismiss();
                    firstComeIn = false;

                    current_quality = QUALITY_SUPER_HIGHER;

                    reStartWithResolution(!isFullScreen, isPublished);
                }
            });


        }
    };


    protected void reStartWithResolution(boolean isPortrait, boolean isPublished) {
        // Rebuilds the stream after an orientation or quality change. If live it stops streaming,
        // then stops the preview and destroys the client. It rewrites the rotation and quality
        // fields of the shared resConfig, prepares again and restarts the preview on the saved
        // surface. Last it reapplies the beauty filter and resumes streaming if the session was
        // live. Nothing happens until both client and config exist.
        if (resClient == null || resConfig == null) {
            return;
        }
        final int needRotateFrontCamera;
        final int needRotateBackCamera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        needRotateFrontCamera = info.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        needRotateBackCamera = info.orientation;

        if (isPublished) {
            resClient.stopStreaming();
        }
        resClient.stopPreview(false);
        resClient.destroy();
        if (isPortrait) {
            // Same rotation table as initCameraAndrPushStreams; the two must change together.
            resConfig.setFrontCameraDirectionMode(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL
                    | (needRotateFrontCamera == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 :
                    RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90));
            resConfig.setBackCameraDirectionMode((needRotateBackCamera == 90 ? RESConfig.DirectionMode
                    .FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270));
        } else {

            resConfig.setBackCameraDirectionMode((needRotateBackCamera == 90 ? RESConfig.DirectionMode
                    .FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180));
            resConfig.setFrontCameraDirectionMode(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL
                    | (needRotateFrontCamera == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 :
                    RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0));
        }

        // All three levels keep 720 by 480 and GOP 1 and differ only in bitrate and frame rate:
        // super uses 1024*960 at 20 fps, high 1024*750 at 15, and normal 1024*500 at 10.
        if (current_quality == QUALITY_SUPER_HIGHER) {
            resConfig.setTargetVideoSize(new Size(720, 480));
            resConfig.setBitRate(1024 * 960);
            resConfig.setVideoFPS(20);
            resConfig.setVideoGOP(1);
        } else if(current_quality == QUALITY_HIGH) {
            resConfig.setTargetVideoSize(new Size(720, 480));
            resConfig.setBitRate(1024 * 750);
            resConfig.setVideoFPS(15);
            resConfig.setVideoGOP(1);
        }else{
            resConfig.setTargetVideoSize(new Size(720, 480));
            resConfig.setBitRate(1024 * 500);
            resConfig.setVideoFPS(10);
            resConfig.setVideoGOP(1);
        }
        resClient.prepare(resConfig);
        Size s = resClient.getVideoSize();
        // Portrait restarts on the stored surface size with aspect mode 2. Landscape passes the
        // screen height as the width with mode 0, for example 1920 by 1080 on a 1080 by 1920
        // screen.
        if (isPortrait) {
            resClient.startPreview(texture, sw, sh);
            pushPreview.setAspectRatio(2, ((double) s.getWidth()) / s.getHeight());
        } else {
            resClient.startPreview(texture, mWindowHeight, mWindowWidth);
            pushPreview.setAspectRatio(0, ((double) s.getWidth()) / s.getHeight());
        }
        if (neadBeauty) {
            LinkedList<BaseHardVideoFilter> filters = new LinkedList<>();
            filters.add(new SkinBlurHardVideoFilter(3));
            filters.add(new WhiteningHardVideoFilter());
            resClient.setHardVideoFilter(new HardVideoGroupFilter(filters));
            ivBeauty.setImageResource(R.drawable.live_beauty_press_icon);
        } else {
            resClient.setHardVideoFilter(new OriginalHardVideoFilter(null, null));
            ivBeauty.setImageResource(R.drawable.live_beauty_normal_icon);
        }
        if (isPublished) {
            resClient.startStreaming();
        }
    }

    @Override
    public void onOpenConnectionResult(int result) {

    }

    @Override
    public void onWriteError(int errno) {
        if (errno == 9) {
            if (resClient != null) {
                try {
                    LogUtils.w(" -- onWriteError --");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCloseConnectionResult(int result) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Keeps the preview aspect in step with the client's output, using mode 2 here whatever
        // the orientation.
        pushPreview.setAspectRatio(2, ((double) width) / height);
    }

    private View.OnClickListener changeCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (resClient != null) {
                // Swaps cameras through the client; resConfig already holds rotation flags for
                // both the front and back camera.
                resClient.swapCamera();
            }
        }
    };
}
