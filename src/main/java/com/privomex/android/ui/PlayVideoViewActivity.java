/*
 * Plays one course video, picked by the course id in the launching Intent, above a WebView that
 * shows the web page for the same course. onCreate builds the views and the cast dialog, reads the
 * Intent and stored login values, and asks the course-info endpoint whether the video is ready;
 * while it is not, the request repeats every 10 s. Once the video is ready, the player is set up,
 * and for role "6" it may first be hidden behind a start or end notice. For role "6" during
 * playback, two runnables on one main-thread Handler count watched seconds and post a study log
 * each minute. onDestroy removes the repeating runnables.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.interf.VideoPlayerCallback;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.welberia.ebanhui_android.wedigt.CourseStateLayout;
import com.welberia.ebanhui_android.wedigt.SimpleVideoView;
import com.welberia.ebanhui_android.wedigt.TransCodingLayout;
import com.welberia.ebanhui_android.wedigt.VerticalSeekBar2;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.R;
import com.privomex.android.bean.PlayCourseInfoBean;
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
import com.privomex.android.util.loadingDialog;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放视频主页
 */

public class PlayVideoViewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes read by InnerHandler.handleMessage; GET_POSITION_INFO_ACTION, STOP_ACTION,
     * TRANSITIONING_ACTION and ERROR_ACTION have their own cases, and the other two go to the
     * default branch, which does nothing.
     */
    public static final int ERROR_ACTION = 1030;
    public static final int GET_POSITION_INFO_ACTION = 1029;
    public static final int PAUSE_ACTION = 1026;
    public static final int PLAY_ACTION = 1025;
    public static final int STOP_ACTION = 1027;
    public static final int TRANSITIONING_ACTION = 1028;
    public static final String TAG = PlayVideoViewActivity.class.getSimpleName();
    private CourseStateLayout courseStateLayout;
    private TransCodingLayout transCodingLayout;
    private String cwid;
    /**
     * Last URL and title passed to the player in initVideoData; title is later shown in the cast
     * dialog when the video is prepared.
     */
    private String purl = "";
    private String title = "";
    private String role;
    /**
     * Key read from shared preferences in getIntentData and sent as "k" with both the course-info
     * and study-log requests; it defaults to "" if nothing is stored.
     */
    private String k;
    /**
     * Single Handler, created on the main thread with the activity, that runs every delayed and
     * repeating runnable here, so all their UI work happens on the main thread.
     */
    private Handler handler = new Handler();
    private TextView tvRetry;
    private WebView webView;
    private ImageView ivNoNetwork;
    private ImageView ivWebBack;
    private String courseUid;
    private String courseName;
    private ImageView ivTransCodingFinish;
    /**
     * "1" means the server reports the video as ready to play; it starts as the Intent extra and
     * is overwritten by each course-info response before being tested.
     */
    private String upDataIsm3u8;
    private ImageView ivCourseStartOrEndFinish;
    private TextView tvCourseStartOrEnd;
    private DialogUtil dialogUtil;
    private String schoolName;
    /**
     * True between onPause and onResume; together with isPlay it decides whether a second is
     * counted and whether rotation switches fullscreen.
     */
    private boolean isPause;
    private String crid;
    private boolean isPlay;
    /**
     * Course start as seconds since the epoch, parsed from "submitat" and compared with
     * System.currentTimeMillis() / 1000 by the countdown runnable.
     */
    private long startTime;
    private Dialog progressDialog;
    private OrientationUtils orientationUtils;
    private SimpleVideoView simpleVideoView;
    private PushFileChromeClient chromeClient;
    private Context mContext;
    /**
     * Last "status" integer from a study-log response, sent back as "lid" on the next post; it is
     * 0 until the first successful response.
     */
    private int status;
    /**
     * Instance of InnerHandler created on the main thread with the activity, so its messages are
     * handled on the main looper.
     */
    public Handler mHandler = new InnerHandler();
    private boolean isLock = false;
    private String shareLogo;
    private String summary;
    private PlayCourseInfoBean playCourseInfoBean;

    /**
     * Share callbacks: a progress dialog opens on start and closes on result, error or cancel,
     * with a 3 s fallback that dismisses it even if no callback arrives.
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
            LogUtils.w("分享onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.w("分享onResult");
            progressDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.w("分享onError" + throwable.getMessage());
            progressDialog.dismiss();
            // The toast goes through runOnUiThread so it is shown on the main thread whichever
            // thread delivers the share callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showTip(PlayVideoViewActivity.this, "分享失败", Gravity.CENTER);

                }

            });
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.w("分享onCancel");
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showTip(PlayVideoViewActivity.this, "取消分享", Gravity.CENTER);

                }

            });
        }

    };
    /**
     * 课件开始时的倒计时
     */
    private Runnable courseBeginCountDownTime = new Runnable() {
        @Override
        public void run() {
            // Compares whole seconds; once the current second reaches startTime the notice is
            // hidden and the player shown, otherwise it checks again in 10 s, so the reveal can
            // lag the real start by up to 10 s.
            long currentTimeMillis = System.currentTimeMillis();
            long time = currentTimeMillis / 1000;
            if (time == startTime || time >= startTime) {
                courseStateLayout.setVisibility(View.GONE);
                simpleVideoView.setVisibility(View.VISIBLE);
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 10 * 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every cast-dialog control and the refresh icon are registered to this listener in
        // initListener and routed by view id.
        switch (v.getId()) {
            case R.id.ll_back: //TODO 投放界面退出
                if (diviceDialog != null) {
                    diviceDialog.dismiss();
                }
                break;
            case R.id.tv_cancel://TODO 取消点击
                if (diviceDialog != null) {
                    diviceDialog.dismiss();
                }
                break;
            case R.id.tv_dlna_play: //TODO 播放或重新播放
                playOrPause();
                break;
            case R.id.tv_dlna_pause://TODO 暂停
                pause();
                break;
            case R.id.tv_dlna_exit://TODO 退出
                stop();
                if (diviceDialog != null) {
                    diviceDialog.dismiss();
                }
                break;
            case R.id.iv_reflash:
                onRefresh();
                startAnim();
                break;
        }
    }


    public void onRefresh() {

    }

    public void startAnim() {
        //逆时针 负数，顺时针正数
        RotateAnimation rotate = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        //执行完后停止旋转
        rotate.setFillAfter(true);

        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        iv_reflash.startAnimation(rotate);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Read once, when the finger lifts, rather than on every progress change.
        switch (seekBar.getId()) {
            case R.id.seekbar_audio:
                int volErrCode = seekBar.getProgress();
                break;
            case R.id.seekbar_video:
                // The video bar's max is the duration in seconds (set in onPrepared), so progress
                // 75 becomes 75000 ms.
                int setRelTimeMs = seekBar.getProgress() * 1000;
                break;
            default:
                break;
        }
    }

    private void playOrPause() {

    }

    private void pause() {

    }


    /**
     * Turns cast action codes into log lines and toasts; the toasts use the application context
     * rather than the activity.
     */
    public final class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_POSITION_INFO_ACTION:
                    Toast.makeText(com.privomex.android.EbhApplication.context, " - 获取时间: ", Toast.LENGTH_SHORT).show();
                    break;
                case STOP_ACTION:
                    Log.i(TAG, "Execute STOP_ACTION");
                    break;
                case TRANSITIONING_ACTION:
                    Log.i(TAG, "Execute TRANSITIONING_ACTION");
                    Toast.makeText(com.privomex.android.EbhApplication.context, "正在连接", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_ACTION:
                    Log.e(TAG, "Execute ERROR_ACTION");
                    Toast.makeText(com.privomex.android.EbhApplication.context, "投放失败", Toast.LENGTH_SHORT).show();
                    // On a cast error, the device-name label in the cast dialog is reset; the
                    // label is assigned in initVideoMapping.
                    if (tv_dlna_name != null) {
                        tv_dlna_name.setText("暂无投屏");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 检查数据状态
     */
    private Runnable checkTransCodingRunnable = new Runnable() {
        // Re-queries course info; the response handler posts this runnable again every 10 s while
        // the video is not ready, and removes it once it is, which makes the polling loop.
        @Override
        public void run() {
            getCourseInfoToJudgeHasTransCoding();
        }
    };

    protected LinearLayout ll_back;
    protected TextView tv_title;
    protected TextView tvCastCancel;
    protected ListView mDeviceList;
    protected SeekBar seekbar_video;
    protected VerticalSeekBar2 seekBar_audio;
    protected TextView tv_name;
    protected TextView tv_dlna_pause;
    protected TextView tv_dlna_play;
    protected TextView tv_dlna_exit;
    protected CastControllerLayout castControllerLayout;
    private TextView tv_dlna_name;
    protected TextView tv_mapping_tip;
    private ImageView iv_reflash;
    public BroadcastReceiver mTransportStateBroadcastReceiver;
    protected boolean flag_bindServices;
    /**
     * Bottom dialog built in initVideoMapping; the cast views declared around it are all looked up
     * inside this dialog, not in the activity layout.
     */
    public Dialog diviceDialog;

    private Runnable recordTimeRunnable = new Runnable() {
        // Runs every second and reposts itself first, so counting keeps going even in seconds that
        // are not counted.
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            // A second counts only while playing, not paused and not at the end (position equal to
            // duration); for example, 90 s on screen with a 10 s pause adds about 80.
            if (simpleVideoView != null && isPlay && !isPause && !(simpleVideoView.getCurrentPositionWhenPlaying() == simpleVideoView.getDuration())) {
                learingTime++;

                LogUtils.w("learingTime===============" + learingTime);
            }
        }
    };

    /**
     * 学习纪录runnable
     */
    private Runnable learningRunnable = new Runnable() {
        // Reposts itself every 60 s before sending; onPrepared starts it 100 ms after preparation,
        // so the first log goes out almost at once.
        @Override
        public void run() {
            handler.postDelayed(this, 60000);

            postLearnigRecord();

        }
    };
    /**
     * Watched-second total, only increased by recordTimeRunnable and sent as "ltime", so each post
     * carries the running total since the activity started.
     */
    private int learingTime = 0;

    /**
     * Before opening the cast dialog, picks a tip from the network type: one text for Wi-Fi, one
     * for mobile data, and one for no connection.
     */
    protected class ClingOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (diviceDialog != null) {
                // The returned type is compared with ConnectivityManager constants; any other
                // value, including no network, takes the last branch.
                int type = com.privomex.android.net.HttpUtil.getNetWorkConnectionType(mContext);
                LogUtils.w(" -- type -- " + type);
                if (type == ConnectivityManager.TYPE_WIFI) {
                    tv_mapping_tip.setText("未检测到可投屏设备，请确保您的电视和手机连接相同的WIFI，重启路由器将有助于设备发现");
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    tv_mapping_tip.setText("移动网络下无法投屏，请确保您的电视和手机连接相同的WIFI");
                } else {
                    tv_mapping_tip.setText("当前未连接网络，请您打开WIFI");
                }
                diviceDialog.show();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_view);
        // Order matters: initView must run first, because getIntentData uses tvRetry, ivNoNetwork
        // and webView, and the course response uses simpleVideoView.
        initView();

        getIntentData();

        // Must come before initListener, which attaches listeners to views found inside the cast
        // dialog; reversing them would throw a NullPointerException.
        initVideoMapping(this);

        initCallback();

        initListener();

        // Tints the status bar only on phones (not tablets) and on API 21 or higher.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {

        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });


        // Cast buttons, the back row and the refresh icon go to onClick; both seek bars report to
        // this activity's seek-bar callbacks.
        tvCastCancel.setOnClickListener(this);
        tv_dlna_play.setOnClickListener(this);
        tv_dlna_pause.setOnClickListener(this);
        tv_dlna_exit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_reflash.setOnClickListener(this);
        seekBar_audio.setOnSeekBarChangeListener(this);
        seekbar_video.setOnSeekBarChangeListener(this);


        ivCourseStartOrEndFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoViewActivity.this.finish();
            }
        });
        ivTransCodingFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoViewActivity.this.finish();
            }
        });

        //切换横竖屏
        simpleVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates the screen first, then enters window fullscreen with the action bar and
                // status bar hidden.
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                simpleVideoView.startWindowFullscreen(PlayVideoViewActivity.this, true, true);

            }
        });
        simpleVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In fullscreen, back returns to portrait and shows the cast icon only on Wi-Fi
                // (the second check overrides the first); otherwise it closes the activity.
                if (simpleVideoView.isIfCurrentIsFullscreen()) {
                    orientationUtils.backToProtVideo();
                    simpleVideoView.getIvCast().setVisibility(View.VISIBLE);

                    if (DownLoadUtil.checkWifi(PlayVideoViewActivity.this)) {
                        simpleVideoView.getIvCast().setVisibility(View.VISIBLE);
                    } else {
                        simpleVideoView.getIvCast().setVisibility(View.GONE);
                    }
                } else {
                    finish();
                }


            }
        });

        //分享
        simpleVideoView.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The thumbnail is the server logo URL when one is known, otherwise a bundled
                // bitmap; shareLogo is filled by the course response, so a share tapped before
                // that response uses the default.
                UMImage image;
                LogUtils.w("网络图片" + shareLogo);
                UMWeb web = null;
                if(TextUtils.isEmpty(shareLogo)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
                    image = new UMImage(PlayVideoViewActivity.this, bitmap);
                }else {
                    image  = new UMImage(PlayVideoViewActivity.this, shareLogo);
                }
                // The shared link is built from cwid and crid, and the title is "school-course",
                // for example "SchoolA-Lesson1" when both are set.
                web = new UMWeb("http://wap.learning.example/myroom/course/" + cwid + ".html?crid="+crid );
                web.setTitle(schoolName + "-" + courseName);//标题

                web.setThumb(image);  //缩略图
                web.setDescription(summary);//描述
                // Opens the share panel with six targets; progress and result toasts come from
                // umShareListener.
                new ShareAction(PlayVideoViewActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open();

            }
        });


        //投屏
        simpleVideoView.getIvCast().setOnClickListener(new ClingOnClickListener());

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled and hidden at once so repeated taps do nothing while the network is
                // checked.
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                boolean isNetwork = DownLoadUtil.checkNetwork(PlayVideoViewActivity.this);

                if (isNetwork) {
                    getCourseInfoToJudgeHasTransCoding();
                    initWeb();
                } else {
                    // Without network, the retry UI comes back after 300 ms, so the hide-and-show
                    // is visible as a reaction to the tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                            tvRetry.setEnabled(true);
                        }
                    }, 300);
                }


            }
        });
        ivWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hidden again here because shouldOverrideUrlLoading shows it only for URLs
                // containing "ask".
                ivWebBack.setVisibility(View.GONE);

                String url = "http://wap.learning.example/myroom/course/" + cwid + ".html#item4";
                webView.loadUrl(url);
            }
        });
    }


    private Dialog createDialog(int LayoutId) {

        // Dialog sized to the whole default display and anchored to the bottom; tapping outside or
        // pressing back cancels it.
        Dialog dialog = new Dialog(this, R.style.ActionDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(LayoutId, null);
        //初始化视图
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        params.height = getWindowManager().getDefaultDisplay().getHeight();
        win.setAttributes(params);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * 查看课件是否已转码
     */
    private void getCourseInfoToJudgeHasTransCoding() {

        // The course is looked up by the stored key and the course id from the Intent.
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("id", cwid);

        HttpUtil.sendRequest(HttpMethod.POST, "http://api.learning.example/course/info", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {

                LogUtils.w("课件详情" + response);
                // Each getString throws JSONException if its key is missing, which ends this
                // handler before the ready check and the later fields.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject course;
                String endat = "-1";
                String submitat = "-1";
                // Local purl shadows the field; the field is set only later, in initVideoData.
                String purl = "";
                if (jsonObject != null) {
                    course = jsonObject.getJSONObject("course");
                    upDataIsm3u8 = course.getString("ism3u8");

                    playCourseInfoBean = new PlayCourseInfoBean();
                    courseName = course.getString("title");

                    playCourseInfoBean.setTitle(courseName);

                    endat = course.getString("endat");
                    playCourseInfoBean.setEndat(endat);
                    submitat = course.getString("submitat");
                    playCourseInfoBean.setSubmitat(submitat);

                    String thumb = course.getString("thumb");
                    playCourseInfoBean.setThumb(thumb);
                    purl = course.getString("purl");
                    playCourseInfoBean.setPurl(purl);
                    shareLogo = course.getString("logo");

                    summary = course.getString("summary");


                    // Ready: show the player, configure it and stop polling. Not ready: show the
                    // transcoding layout and check again in 10 s.
                    if ("1".equals(upDataIsm3u8)) {

                        transCodingLayout.setVisibility(View.GONE);
                        simpleVideoView.setVisibility(View.VISIBLE);
                        initVideoData(playCourseInfoBean);

                        handler.removeCallbacks(checkTransCodingRunnable);
                    } else {
                        simpleVideoView.setVisibility(View.GONE);
                        transCodingLayout.setVisibility(View.VISIBLE);
                        handler.postDelayed(checkTransCodingRunnable, 10 * 1000);
                    }


                }


            }


            @Override
            public void onError(String error) {
                LogUtils.w("视频转码情况" + "error" + error);
                // Only an error equal to the net_error string reveals the retry UI; any other
                // error is only logged.
                if (!TextUtils.isEmpty(error)) {
                    if (error.equals(getResources().getString(R.string.net_error))) {
                        tvRetry.setVisibility(View.VISIBLE);
                        ivNoNetwork.setVisibility(View.VISIBLE);
                        tvRetry.setEnabled(true);
                    }
                }


            }
        });
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stored login values default to "" when absent; the remaining values come from Intent
            // extras.
            k = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
            role = (String) SharePreUtil.getData(this, AppConstance.GROUPID, "");
            schoolName = (String) SharePreUtil.getData(this, AppConstance.SCHOOL_NAME, "");
            cwid = intent.getStringExtra("cwid");
            LogUtils.i("    k====" + k);
            LogUtils.i("    role====" + role);
            LogUtils.i("    schoolName====" + schoolName);
            LogUtils.i("    课件id====" + cwid);
            courseName = intent.getStringExtra("courseName");
            crid = intent.getStringExtra("crid");
            courseUid = intent.getStringExtra("courseuid");
            upDataIsm3u8 = intent.getStringExtra("ism3u8");
            // The web page loads only when a network is present, but course info is always
            // requested; if it fails, its error path shows the retry UI.
            boolean isNetwork = DownLoadUtil.checkNetwork(this);
            if (isNetwork) {
                initWeb();
            } else {
                tvRetry.setVisibility(View.VISIBLE);
                ivNoNetwork.setVisibility(View.VISIBLE);
            }
            getCourseInfoToJudgeHasTransCoding();
        }
    }

    private void initWeb() {
        String url = "http://wap.learning.example/myroom/course/" + cwid + ".html";
        // JavaScript is enabled both for the page and for the element removal done in
        // onPageFinished.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        LogUtils.i("   ---视频界面网页" + url);

        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);

        // The cookie is set for this URL before loadUrl, so the first request already carries it.
        CookUtil.setCookie(this, url);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Four page elements are removed by id, each through its own javascript: load; if
                // one id is missing, only that statement fails and the others still run.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.w("拦截地址" + url);
                boolean shouldOverrideUrlLoading = false;

                // A redirect to login.html blocks the navigation by returning true and shows the
                // re-login dialog after 500 ms.
                if (url.contains("login.html")) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                    shouldOverrideUrlLoading = true;
                } else {
                    // A URL containing "ask" shows the web back button and one containing "#item4"
                    // hides it; if a URL contains both, it ends hidden because the hide runs
                    // second.
                    if (url.contains("ask")) {

                        ivWebBack.setVisibility(View.VISIBLE);
                    }
                    if (url.contains("#item4")) {

                        ivWebBack.setVisibility(View.GONE);
                    }


                    shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(webView, url);
                }


                return shouldOverrideUrlLoading;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtils.w("播放请求地址" + s);
            }
        });
        // The chrome client is kept in a field because onActivityResult passes file-chooser
        // results back to it.
        chromeClient = new PushFileChromeClient(this);
        webView.setWebChromeClient(chromeClient);

    }


    /**
     * 初始化视频数据
     *
     * @param playVideoBean
     */
    private void initVideoData(PlayCourseInfoBean playVideoBean) {
        LogUtils.w("视频信息：" + playVideoBean.toString());
        long currentTimeMillis = System.currentTimeMillis();
        long time = currentTimeMillis / 1000;
        // Both times are seconds since the epoch; Long.parseLong throws NumberFormatException if
        // either field is not numeric, and the player is then not set up.
        startTime = Long.parseLong(playVideoBean.getSubmitat());
        long endTime = Long.parseLong(playVideoBean.getEndat());
        LogUtils.w("开始时间" + playVideoBean.getSubmitat() + "==============结束时间" + playVideoBean.getEndat());
        // Time gating applies only to role "6"; an endat of "0" means no end check is made, and a
        // past end shows the end notice and returns before setUp.
        if ("6".equals(role)) {
            if (!"0".equals(playVideoBean.getEndat())) {


                if (endTime < time) {
                    courseStateLayout.setVisibility(View.VISIBLE);
                    simpleVideoView.setVisibility(View.GONE);


                    String formateEndTime = TimeUtil.formateTime(playVideoBean.getEndat());
                    tvCourseStartOrEnd.setText("已于" + formateEndTime + "结束");
                    return;
                }
            }


            // A future start shows the start notice and begins the 10 s countdown but does not
            // return, so the player is set up and ready when revealed; for example, with now =
            // 1000 and submitat = 1600, the first check of 1600 or later shows it.
            if (!"0".equals(playVideoBean.getSubmitat())) {
                if (startTime > time) {
                    courseStateLayout.setVisibility(View.VISIBLE);
                    simpleVideoView.setVisibility(View.GONE);
                    String formateStartTime = TimeUtil.formateTime(playVideoBean.getSubmitat());
                    tvCourseStartOrEnd.setText("将于" + formateStartTime + "开始");
                    handler.postDelayed(courseBeginCountDownTime, 10 * 1000);

                }
            }


        }

        purl = playVideoBean.getPurl();
        title = playVideoBean.getTitle();
        simpleVideoView.setUp(purl, true, null, playVideoBean.getTitle());

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(playVideoBean.getThumb()).into(imageView);
        simpleVideoView.setThumbImageView(imageView);


    }

    private void initCallback() {
        // isPlay becomes true on prepare, start click and resume, and false on play error, stop
        // click, start error and completion.
        simpleVideoView.setStandardVideoAllCallBack(new VideoPlayerCallback() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                LogUtils.w("准备开始播放");
                isPlay = true;
                orientationUtils.setEnable(true);

                // Seek-bar max in whole seconds, for example 125000 ms becomes 125.
                seekbar_video.setMax(simpleVideoView.getDuration() / 1000);
                LogUtils.e(" - 视频时长: " + simpleVideoView.getDuration() / 1000);


                tv_name.setText(title);
                //开始提交学习记录
                if ("6".equals(role)) {
                    // Removing before posting keeps a single copy of each loop when onPrepared
                    // fires again, such as on replay.
                    handler.removeCallbacks(learningRunnable);
                    handler.removeCallbacks(recordTimeRunnable);

                    handler.postDelayed(learningRunnable, 100);
                    handler.postDelayed(recordTimeRunnable, 1000);
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);

                isPlay = false;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                LogUtils.w("退出全屏");
                // Leaving fullscreen restores portrait, shows the share icon, and shows the cast
                // icon only on Wi-Fi.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();

                    if (DownLoadUtil.checkWifi(PlayVideoViewActivity.this)) {
                        simpleVideoView.getIvCast().setVisibility(View.VISIBLE);
                    } else {
                        simpleVideoView.getIvCast().setVisibility(View.GONE);
                    }

                    simpleVideoView.getIvShare().setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);

                LogUtils.w("进入全屏");
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                LogUtils.w("点击播放按钮");
                isPlay = true;

            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);

                LogUtils.w("暂停后重新播放");
                isPlay = true;
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                LogUtils.w("点击暂停按钮");
                isPlay = false;

            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                isPlay = false;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                LogUtils.w("播放完成");
                isPlay = false;

            }
        });
    }

    private void initVideoPlayer() {
        // The sensor stays off until onPrepared enables it, so the screen does not rotate before a
        // video is ready.
        orientationUtils = new OrientationUtils(this, simpleVideoView);//初始化方向控制器，传入视频播放器和当前Activity
        orientationUtils.setEnable(false);//取消屏幕感应旋转（手动设置旋转）
        simpleVideoView.setIsTouchWiget(true);//设置是否响应触屏滑动
        simpleVideoView.setRotateViewAuto(false);//是否旋转（跟随系统是否全局旋转flag设置）
        simpleVideoView.setLockLand(false);//一全屏就锁屏横屏
        simpleVideoView.setShowFullAnimation(false);//一全屏播放动画
        simpleVideoView.setNeedLockFull(false);//是否开启全屏锁定屏幕功能


    }


    private void initView() {

        dialogUtil = DialogUtil.getInstance();

        progressDialog = loadingDialog.getProgressDialog(this);

        simpleVideoView = (SimpleVideoView) findViewById(R.id.video_player);
        initVideoPlayer();
        transCodingLayout = (TransCodingLayout) findViewById(R.id.transCode_layout);
        courseStateLayout = (CourseStateLayout) findViewById(R.id.courseState_layout);
        webView = (WebView) findViewById(R.id.webView);
        ivNoNetwork = (ImageView) findViewById(R.id.iv_no_network);
        tvRetry = (TextView) findViewById(R.id.retry);
        ivWebBack = (ImageView) findViewById(R.id.iv_webBack);
        tvCourseStartOrEnd = (TextView) courseStateLayout.findViewById(R.id.tv_over_time);
        ivCourseStartOrEndFinish = (ImageView) courseStateLayout.findViewById(R.id.iv_start_or_over_back);
        ivTransCodingFinish = (ImageView) transCodingLayout.findViewById(R.id.iv_course_rec_back);


        // The cast icon starts visible only on Wi-Fi.
        if (DownLoadUtil.checkWifi(this)) {
            simpleVideoView.getIvCast().setVisibility(View.VISIBLE);
        } else {
            simpleVideoView.getIvCast().setVisibility(View.GONE);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the manifest declares as handled by
        // the activity; nothing happens unless the video is playing and not paused.
        super.onConfigurationChanged(newConfig);

        if (isPlay && !isPause) {
            //如果旋转了就全屏
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Landscape enters fullscreen if it is not already active; portrait leaves fullscreen
            // and re-enables sensor rotation.
            if (isLand) {
                if (!simpleVideoView.isIfCurrentIsFullscreen()) {
                    simpleVideoView.startWindowFullscreen(this, true, true);
                }
            } else {
                if (simpleVideoView.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }

            }

        }


    }

    private void showReloginDialog() {

        // The dialog is built by the shared DialogUtil instance, so dismissing goes through
        // dialogUtil as well.
        View dialog = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView btSure = (TextView) dialog.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(PlayVideoViewActivity.this, LoginActivity.class);
                startActivity(intent);
                // Clears the three login flags before finishing, so the app's next check sees the
                // user as logged out.
                SharePreUtil.saveData(PlayVideoViewActivity.this, "hasLogin", false);
                SharePreUtil.saveData(PlayVideoViewActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(PlayVideoViewActivity.this, "hasStudentSelect", false);
                PlayVideoViewActivity.this.finish();
            }
        });

    }


    public void postLearnigRecord() {

        // Logs seconds watched, the current position and the duration, the same values posted
        // below.
        LogUtils.w("当前学习时间===============" + learingTime);
        LogUtils.w("当前播放时间===============" + (simpleVideoView.getCurrentPositionWhenPlaying() / 1000));
        LogUtils.w("当前视频总时间===============" + (simpleVideoView.getDuration() / 1000));
        String rid = (String) SharePreUtil.getData(this, "studentRid", "");

        Map<String, String> params = new HashMap<String, String>();

        params.put("k", k);
        params.put("id", cwid);
        // "lid" echoes the previous response's status; it is 0 on the first post.
        params.put("lid", status + "");
        // Sent in seconds; for example 300 s into a 1200 s video with 280 s counted gives ctime
        // 1200, curtime 300, ltime 280.
        params.put("ctime", "" + simpleVideoView.getDuration() / 1000);
        params.put("curtime", "" + simpleVideoView.getCurrentPositionWhenPlaying() / 1000);
        params.put("rid", rid);
        params.put("ltime", "" + learingTime);


        HttpUtil.sendRequest(HttpMethod.POST, "http://api.learning.example/studylog", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.w("提交学习时间" + response);

                // A literal "Array" response pauses the video, stops both timers and asks for
                // login again, but only while isPlay is true; otherwise the timers keep running.
                if ("Array".equals(response)) {
                    if (isPlay) {
                        simpleVideoView.onVideoPause();
                        handler.removeCallbacks(recordTimeRunnable);
                        handler.removeCallbacks(learningRunnable);
                        showReloginDialog();
                    }
                } else {
                    // Any other response must be a JSON object with "status"; otherwise this
                    // throws JSONException and status keeps its old value.
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getInt("status");
                }


            }


            @Override
            public void onError(String error) {
                LogUtils.w("提交学习时间错误" + error);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK sees every result first; file-chooser results are then routed to the
        // chrome client by request code, with one path for older systems and one for Android 5 and
        // later.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the pause flag before resuming the player, so counting resumes only together with
        // playback.
        isPause =false;
        if (simpleVideoView != null) {
            simpleVideoView.onVideoResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback and stops second counting while the activity is in the background.
        isPause =true;
        if (simpleVideoView != null) {
            simpleVideoView.onVideoPause();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the orientation listener, then every player instance through the library's
        // global release.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }


        GSYVideoPlayer.releaseAllVideos();

        // Removes the four repeating runnables so none runs after the activity is destroyed.
        handler.removeCallbacks(courseBeginCountDownTime);
        handler.removeCallbacks(checkTransCodingRunnable);
        handler.removeCallbacks(learningRunnable);
        handler.removeCallbacks(recordTimeRunnable);

        if (flag_bindServices) {

        }

    }

    /**
     * 初始化投屏控件
     */

    protected void initVideoMapping(Context context) {
        // Builds the cast dialog and looks up each cast view inside it, so the views exist even
        // before the dialog is shown.
        diviceDialog = createDialog(R.layout.divice_layout);
        mDeviceList = (ListView) diviceDialog.findViewById(R.id.lv_device);
        tvCastCancel = (TextView) diviceDialog.findViewById(R.id.tv_cancel);
        tv_mapping_tip = (TextView) diviceDialog.findViewById(R.id.tv_mapping_tip);
        tv_title = (TextView) diviceDialog.findViewById(R.id.tv_title);

        tv_dlna_play = (TextView) diviceDialog.findViewById(R.id.tv_dlna_play);
        tv_dlna_exit = (TextView) diviceDialog.findViewById(R.id.tv_dlna_exit);
        tv_dlna_pause = (TextView) diviceDialog.findViewById(R.id.tv_dlna_pause);
        seekBar_audio = (VerticalSeekBar2) diviceDialog.findViewById(R.id.seekbar_audio);
        seekbar_video = (SeekBar) diviceDialog.findViewById(R.id.seekbar_video);
        ll_back = (LinearLayout) diviceDialog.findViewById(R.id.ll_back);
        tv_name = (TextView) diviceDialog.findViewById(R.id.tv_name);
        tv_dlna_name = (TextView) diviceDialog.findViewById(R.id.tv_dlna_name);
        iv_reflash = (ImageView) diviceDialog.findViewById(R.id.iv_reflash);
        // Kept for ClingOnClickListener, which checks the network type with it.
        this.mContext = context;

        // Both bars start at 0–100; the video bar's max is reset to the duration in seconds in
        // onPrepared.
        seekBar_audio.setMax(100);
        seekbar_video.setMax(100);

    }

    protected void initListeners() {

    }


    private void play() {

    }

    private void stop() {

    }

}
