/*
 * Drives a course page that can show a live class, a recorded file played as if it were live, or a
 * later replay, in a portrait layout or a landscape full-screen layout that is inflated on first
 * use and then reused. Course detail is fetched over HTTP, and each response compares a
 * server-adjusted clock with the start, end and replay times to move currentStatus through not
 * started, pulling, ended, replay waiting and replay. updateHandelr re-fetches detail at each time
 * boundary, while mHandelr runs the 6-second network checks, delayed player restarts, staggered
 * student stream starts and dialog dismissal. Socket messages arriving through handlerMsg keep the
 * member list, check-in, homework, attachment and raised-hand state, and when this user is given
 * the mic the page publishes camera video through RESClient or audio through LivePusher. Lifecycle
 * callbacks stop and restart players, and onDestroy clears both handler queues.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.listener.VideoListener;
import com.devlin_n.videoplayer.player.VideoModel;
import com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment;
import com.welberia.ebanhui_android.handler.SocketOnAttachmentMessageEvent;
import com.welberia.ebanhui_android.handler.SocketOnCheckEvent;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.welberia.ebanhui_android.wedigt.CustomViewPager;
import com.welberia.ebanhui_android.wedigt.LiveHomeWorkController;
import com.welberia.ebanhui_android.wedigt.LiveVolumeController;
import com.welberia.ebanhui_android.wedigt.MyFragmentPagerAdapter;
import com.welberia.ebanhui_android.widget.media.IjkVideoView;
import com.welberia.ebanhui_android.widget.media.NetworkUtils;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jutong.live.LivePusher;
import com.jutong.live.LiveStateChangeListener;
import com.privomex.android.R;
import com.privomex.android.bean.AskformicEntity;
import com.privomex.android.bean.CameraUidEntity;
import com.privomex.android.bean.ChartCloseCameraEntity;
import com.privomex.android.bean.ChartInitEntity;
import com.privomex.android.bean.ChartOpenCameraEntity;
import com.privomex.android.bean.ChartRequestRaiseEntity;
import com.privomex.android.bean.ChartSetNoticesEntity;
import com.privomex.android.bean.ChatLeaveEntity;
import com.privomex.android.bean.ChatMemberLoginEntity;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.AttachmentListEntity;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseFavoriteEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtils;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.MiuiUtils;
import com.privomex.android.util.PushFileChromeClient;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.TimeUtil;
import com.privomex.android.util.Utils;
import com.privomex.android.util.WindowUtils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESVideoChangeListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;
import me.lake.librestreaming.sample.audiofilter.SetVolumeAudioFilter;
import me.lake.librestreaming.sample.ui.AspectTextureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subjects.BehaviorSubject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the click listener for both layouts and as the listener for the camera publisher's
 * connection errors, the audio pusher's state, the preview TextureView's surface and the
 * publisher's video size. notice and currentOrientation are static, so their values outlive a
 * single instance; onDestroy puts currentOrientation back to portrait so the next instance starts
 * in the portrait layout.
 */
public class CourseDetailLiveActivity extends AbstractLiveCourseActivity implements View.OnClickListener, RESConnectionListener, LiveStateChangeListener, TextureView.SurfaceTextureListener, RESVideoChangeListener {
    /**
     * Restart codes for mHandelr. statusChange posts one of them autoConnectTime after a stream
     * stops, and dealPlayerMessage then restarts the player tied to that code. The DESKTOP and
     * CAMERA codes serve the livestream mode; the FACKER codes serve the video-on-demand mode.
     */
    private static final int MESSAGE_RESTART_DESKTOP_PLAY = 338;
    private static final int MESSAGE_RESTART_HOR_DESKTOP_PLAY = 339;
    private static final int MESSAGE_RESTART_HOR_CAMERA_PLAY = 340;
    private static final int MESSAGE_RESTART_VER_FACKER_PLAY = 341;
    private static final int MESSAGE_RESTART_HOR_FACKER_PLAY = 342;
    /**
     * Phase values held in currentStatus. -1 lasts until a detail response moves it.
     * dealDiffrenceTimes sets 0 before the start and 1 while live, and its ended branch sets 2.
     * dealReview sets 3 while a replay window has not opened yet, and startReviewPlay sets 4 once
     * it builds the replay player.
     */
    private static final int STATUS_FIRST_ACCESS_DETAIL = -1;
    private static final int STATUS_LIVE_NOT_START = 0;
    private static final int STATUS_LIVE_PULL_ING = 1;
    private static final int STATUS_LIVE_PULL_END = 2;
    private static final int STATUS_RECORD_WAITTING = 3;
    private static final int STATUS_RECORD_VIDEO = 4;
    /**
     * The only what value that updateHandelr acts on. Each delivery re-fetches course detail, so
     * every queued copy of this message is one poll.
     */
    private static final int MSG_UPDATE_COURSE_TIME = 262;
    /**
     * These equal Configuration.ORIENTATION_PORTRAIT (1) and Configuration.ORIENTATION_LANDSCAPE
     * (2). That is why currentOrientation is compared with either pair interchangeably throughout
     * the class.
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT_VERTICAL = 1;
    private static final int SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL = 2;
    /**
     * Request code for the system settings dialog that getMultiNo opens when a permission has been
     * denied permanently.
     */
    private static final int REQUEST_CODE_SETTING = 313;
    /**
     * Chat notice text. onCreate copies it from the parent, each set_notice socket message
     * replaces it, and entering full screen pushes it into the landscape chat fragment.
     */
    public static String notice = "";
    /**
     * Server clock minus device clock, in seconds. Only dealFirstAccess sets it, and getSystime
     * adds it to the device time. Because the field is static, later instances in the same process
     * reuse it until a new first response overwrites it.
     */
    private static int nativeDvalueServiceTime = 0;
    public static boolean allow_speaker = true;
    /**
     * Root container. It holds either the portrait layout or the landscape layout, never both,
     * plus the homework panel while that panel is attached.
     */
    @InjectView(R.id.fl_live_container)
    public FrameLayout fl_live_container;
    /**
     * Orientation as this activity tracks it. It is set when the layout switches rather than read
     * from the system, and reset to portrait in onDestroy.
     */
    public static int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    FrameLayout fl_videoview_container;
    ImageView iv_player_exit;
    ImageView iv_video_fullscreen;
    ImageView iv_video_share;
    ImageView iv_video_select;
    TextView iv_loding_result;
    LinearLayout iv_waiting_live;
    /**
     * Starts at the first-access value so that dealFirstAccess runs its one-time setup on the
     * first detail response.
     */
    private int currentStatus = STATUS_FIRST_ACCESS_DETAIL;
    private AspectTextureView txv_preview;
    private IjkVideoView ijkVideov_hor_camera_player;
    private IjkVideoView videov_desktop_player;
    private IjkVideoView videov_hor_desktop_player;
    private LinearLayout ll_hor_video_live_not_beginning;
    /**
     * "livestream" when live_type is not "4", and "videoondemand" when it is. Every player path
     * branches on this value.
     */
    private String mediaType = "";
    private View line_diver;
    private TextView iv_hor_loding_result;
    /**
     * starttime, endtime and systime are seconds, as returned by TimeUtil.getSpritStringToDate for
     * the liveinfo strings, and are compared with getSystime.
     */
    private long starttime;
    private long endtime;
    private long systime;
    private ImageView iv_hor_video_fullscree;

    private ChartInitEntity chartInitEntity;
    private ArrayList<ChartInitEntity.ClientListBean> client_list;
    private CourseDetailEntity.DataBean.LiveinfoBean liveinfo;
    private String live_type;
    /**
     * Main player URL chosen in dealFirstAccess: purl for video on demand, docplay for a
     * livestream.
     */
    private String video_teacher_player_url = "";
    /**
     * isCheck means this user has checked in; isputChecked means the room has check-in active. The
     * landscape sign button picks its dialog from the pair.
     */
    private boolean isCheck;
    private boolean isputChecked;
    /**
     * True while the latest raise message shows this user's hand up. It is copied into the
     * landscape chat fragment and passed to requestCheck.
     */
    private boolean is_myself_Raise;
    private LinearLayout flHorContainer;
    private LinearLayout iv_hor_waiting_live;
    private ImageView iv_hor_player_exit;
    private ImageView iv_hor_ctrolbtom_videos;
    private ImageView iv_hor_ctroltight_video;
    private ImageView iv_hor_ctrolbtom_camera;
    private ImageView iv_hor_video_hor_sign;
    private ImageView iv_camera_bg;
    private RelativeLayout ll_hor_right_container;
    private LinearLayout ll_hor_video_bottom;
    private TextView tv_inline_nums;
    /**
     * When false, statusChange handles interruption codes without consulting the network type.
     */
    private boolean isGNetWork = false;
    /**
     * If isErrorStop is true or isAutoReConnect is false, statusChange schedules no restart.
     * autoConnectTime is the restart delay in milliseconds.
     */
    private boolean isErrorStop = false;
    private boolean isAutoReConnect = true;
    private long autoConnectTime = 5000L;
    /**
     * Length of the on-demand file in milliseconds, set in onPrepared. It stays 0 until then,
     * which turns off the past-the-end check in both network loops.
     */
    private long neLivePlayerDuration = 0L;
    /**
     * Value passed to IjkVideoView.setAspectRatio for the landscape player: the tv_pop_one item
     * sets 3 and the tv_pop_scale item sets 0. It also decides which popup item is highlighted.
     */
    private int mCurrentAspectRatio = 3;
    /**
     * Emits onDestory when the activity is destroyed.
     */
    private BehaviorSubject<ActivityEvent> lifeCycle = BehaviorSubject.create();

    private PopupWindow popupWindow;
    private View popupView;

    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * Estimated server time in seconds. Example: if the first response said 5000 while the device
     * read 4990, the offset is 10, so a later device reading of 4995 returns 5005.
     */
    private long getSystime() {
        return nativeDvalueServiceTime + System.currentTimeMillis() / 1000;
    }

    /**
     * Listener for the attend report sent on entering the live phase. Both outcomes only log, so a
     * failed report is not retried.
     */
    protected HttpListener<Object> attendHttpListener = new HttpListener<Object>() {
        @Override
        public void onSucceed(int what, Response<Object> response) {
            //上报上课成功
            LogUtils.w("  --onSucceed: ");
        }

        @Override
        public void onFailed(int what, Response<Object> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Fetches course detail with the stored JWT as authorization and delivers the result to
     * courseDetailHttpListener. onCreate calls it once, and updateHandelr calls it each time a
     * poll fires.
     */
    protected void getCourseDetailInfo() {
        LogUtils.i(" ----cwid: " + cwid);
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.learnhub.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // The first response fixes the mode and timestamps through dealFirstAccess; every
            // response then runs dealDiffrenceTimes. A failure logs and polls again after 30
            // seconds.
            courseDetailEntity = response.get();
            LogUtils.w("    -- cwid : " + cwid);
            LogUtils.w("    -- key : " + key);
            // favorite and liveinfo must be set before dealFirstAccess, which reads liveinfo's
            // times and may call setCollect, which reads favorite.
            favorite = courseDetailEntity.getData().getFavorite();
            liveinfo = courseDetailEntity.getData().getLiveinfo();
            // dealFirstAccess runs first because dealDiffrenceTimes needs the clock offset and the
            // times it sets. starttime and endtime are assigned only on first access, so later
            // responses reuse them.
            dealFirstAccess();
            dealDiffrenceTimes();
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    --- onFailed: " + response.getException().getMessage());
            // Removing first keeps at most one poll pending.
            updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
            updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
        }
    };

    /**
     * One-time setup, guarded by the first-access status. If the course has not ended,
     * currentStatus is still -1 on return and dealDiffrenceTimes sets it. A response that leaves
     * the status at -1 makes the next poll repeat this setup and recompute the clock offset.
     */
    private void dealFirstAccess() {
        if (currentStatus == STATUS_FIRST_ACCESS_DETAIL) {
            // The socket connection opens only when both cwid and key are non-empty.
            if (!TextUtils.isEmpty(cwid) && !TextUtils.isEmpty(key)) {
                contectLink();
            }
            live_type = this.courseDetailEntity.getData().getLive_type();
            // Only live_type "4" plays purl as video on demand. Any other value plays the liveinfo
            // docplay stream.
            if (live_type.equals("4")) {
                video_teacher_player_url = courseDetailEntity.getData().getPurl();
                mediaType = "videoondemand";
            } else {
                video_teacher_player_url = courseDetailEntity.getData().getLiveinfo().getDocplay();
                mediaType = "livestream";
            }
            // The collect icon lives in the portrait layout, so it is set only while portrait is
            // showing.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setCollect();
            }
            starttime = TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
            systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
            endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());
            // Example: a server time of 5000 and a device time of 4990 give an offset of 10.
            nativeDvalueServiceTime = (int) (systime - System.currentTimeMillis() / 1000);
            LogUtils.w("  --systime: " + systime);
            LogUtils.w("  --nativetime: " + System.currentTimeMillis() / 1000);
            LogUtils.w("  --nativeDvalueServiceTime: " + nativeDvalueServiceTime);
            // Replaces the parsed server time with the offset clock, which reads the same second
            // at this moment.
            systime = getSystime();
            LogUtils.w("  --systime: " + systime);
            // A time exactly equal to endtime does not count as ended here, so the status stays at
            // first access.
            if (getSystime() > endtime) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setText("直播已结束");
                    iv_loding_result.setVisibility(View.VISIBLE);
                } else {
                    iv_hor_loding_result.setText("直播已结束");
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                }
                currentStatus = STATUS_LIVE_PULL_END;
            }
        }
    }

    /**
     * Sorts the current server time into before start, during, or after end. It acts only when the
     * phase differs from currentStatus, so repeated polls within one phase do not restart players,
     * resend the attend report or reschedule work.
     */
    private void dealDiffrenceTimes() {
        // A server time exactly equal to starttime counts as live; one exactly equal to endtime
        // falls through to the final (ended) branch.
        if (getSystime() < starttime) {
            LogUtils.w("  --currentStatus: " + currentStatus);
            if (currentStatus != STATUS_LIVE_NOT_START) {
                updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                // Polls again just after the start boundary. The extra 2 seconds make the next
                // check see a time past starttime. Example: starttime 60 s away gives a delay
                // of 62000 ms.
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, ((starttime - getSystime()) + 2) * 1000);
                currentStatus = STATUS_LIVE_NOT_START;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setVisibility(View.VISIBLE);
                    iv_loding_result.setText("直播未开始");
                } else {
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                    iv_hor_loding_result.setText("直播未开始");
                }
            }
        } else if (getSystime() >= starttime && getSystime() < endtime) {
            LogUtils.w("  --currentStatus: " + currentStatus);
            if (currentStatus != STATUS_LIVE_PULL_ING) {
                // Entering the live phase reports attendance once and starts the study timer: the
                // start time is saved, and redHandler receives message 1 after a random delay.
                Request<Object> requestAttend = new JavaBeanRequest<>("https://api.learnhub.example//Course/attend", Object.class);
                requestAttend.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
                requestAttend.add("cwid", courseDetailEntity.getData().getCwid());
                request(6, requestAttend, attendHttpListener, true, false);
                currentStatus = STATUS_LIVE_PULL_ING;
                updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                // Schedules the next poll 2 s after the end. Example: with endtime 3600 s away the
                // delay is 3,602,000 ms.
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, ((endtime - getSystime()) + 2) * 1000);
                startPlayTimeMillis = System.currentTimeMillis();
                // Math.random() * 90 + 130, truncated to int, gives 130 to 219 seconds; the result
                // is multiplied by 1000 for the message delay.
                int delayMillims = (int) (Math.random() * 90 + 130);
                redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);
                LogUtils.w("  --start learnning : ");
                // Starts only the player set of the layout that is showing. The other set starts
                // when the user switches layout.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setVisibility(View.GONE);
                    startVerPullStreams();
                } else {
                    iv_hor_loding_result.setVisibility(View.GONE);
                    startHorPullStreams();
                }
            }
        } else {
            // stopSubmitLearnning ensures message 3 goes to redHandler only once, on the first
            // poll after the end.
            if (!stopSubmitLearnning) {
                redHandler.sendEmptyMessage(3);
            }
            stopSubmitLearnning = true;
            LogUtils.w("  --currentStatus: " + currentStatus);
            // A review value of "1" means a replay exists. Any other value just shows the ended
            // message and marks the live stream as ended.
            if (liveinfo.getReview().equals("1")) {
                if (currentStatus != STATUS_RECORD_VIDEO) {
                    // Live playback counts as finished only when the visible message reads
                    // interrupted or ended. The status is moved to PULL_END here only in that
                    // case.
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        String ver_end = iv_loding_result.getText().toString();
                        if (iv_loding_result.getVisibility() == View.VISIBLE && (ver_end.contains("直播中断") || ver_end.contains("直播已结束"))) {
                            currentStatus = STATUS_LIVE_PULL_END;
                        }
                    } else {
                        String hor_end = iv_hor_loding_result.getText().toString();
                        if (iv_hor_loding_result.getVisibility() == View.VISIBLE && (hor_end.contains("直播中断") || hor_end.contains("直播已结束"))) {
                            currentStatus = STATUS_LIVE_PULL_END;
                        }
                    }
                    // The replay logic runs only once live playback has stopped or a replay wait
                    // is pending; otherwise the page checks again after 30 s.
                    if (currentStatus == STATUS_LIVE_PULL_END || currentStatus == STATUS_RECORD_WAITTING) {
                        dealReview();
                    } else {
                        updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
                    }
                }
            } else {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setText("直播已结束");
                    iv_loding_result.setVisibility(View.VISIBLE);
                } else {
                    iv_hor_loding_result.setText("直播已结束");
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                }
                currentStatus = STATUS_LIVE_PULL_END;
            }
        }
    }

    /**
     * Chooses among three outcomes: immediate replay, waiting for a later replay start, or course
     * closed. review_start and review_end are seconds in server time, and 0 for both means replay
     * is open without limits. Long.parseLong throws NumberFormatException if either string is not
     * a number.
     */
    private void dealReview() {
        String review_start = liveinfo.getReview_start();
        String review_end = liveinfo.getReview_end();
        if (Long.parseLong(review_start) == 0 && Long.parseLong(review_end) == 0) {
            startReviewPlay();
        } else if (getSystime() < Long.parseLong(review_start)) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
            } else {
                iv_hor_loding_result.setVisibility(View.VISIBLE);
                iv_hor_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
            }
            updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
            long delayTime = Long.parseLong(review_start) - getSystime() + 2;
            // Polls exactly at the replay start only when that start is 29 s to just under one
            // hour away (a delay of 31 s to under 3600 s). Example: review_start 600 s ahead gives
            // a delay of 602 s; 20 s ahead gives 22, so the 300 s fallback applies; two hours
            // ahead also falls back to 300.
            if (delayTime > 30 && delayTime < 60 * 60) {
                delayTime = (Long.parseLong(review_start) - getSystime() + 2);
            } else {
                //相差不超过30秒或超过一小时时，5分钟后再刷新
                delayTime = 5 * 60;
            }
            LogUtils.w(" delayTime: " + delayTime);
            updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, delayTime * 1000);
            currentStatus = STATUS_RECORD_WAITTING;
        } else if (getSystime() > Long.parseLong(review_end) && Long.parseLong(review_end) != 0) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("课程已结束");
            } else {
                iv_hor_loding_result.setVisibility(View.VISIBLE);
                iv_hor_loding_result.setText("课程已结束");
            }
        } else {
            startReviewPlay();
        }
    }

    /**
     * Builds the replay player when ism3u8 is "1". Otherwise it shows the transcoding message and
     * polls again after 30 s until the replay is ready.
     */
    private void startReviewPlay() {
        String ism3u8 = courseDetailEntity.getData().getIsm3u8();
        LogUtils.w("*** ism3u8 ***: " + ism3u8);
        if ("1".equals(ism3u8)) {
            // Set before the delay so that the live branches, and the pulling checks in onResume
            // and onStop, stop treating the page as live.
            currentStatus = STATUS_RECORD_VIDEO;
            // removeLiveStatus clears mHandelr before this post, so the rebuild scheduled here
            // survives that clear.
            int delayMillimis = removeLiveStatus();
            mHandelr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //更改播放状态
                    fl_videoview_container.removeAllViews();
                    flContainerAddView();
                    initVideoMapping(CourseDetailLiveActivity.this);
                    initListeners();
                    searchDevices();
                    initVideoData();
                    setOnclickListeners();
                }
            }, delayMillimis);
        } else {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("直播已结束，回看视频正在转码");
            } else {
                iv_hor_loding_result.setVisibility(View.VISIBLE);
                iv_hor_loding_result.setText("直播已结束，回看视频正在转码");
            }
            updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
        }
    }

    /**
     * Stops live playback and returns to portrait so the replay can take over the portrait player
     * area. It returns the delay before the rebuild: 500 ms when already in portrait, 1000 ms when
     * a landscape layout had to be torn down.
     */
    private int removeLiveStatus() {
        int delayMillimis = 500;
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowUtils.quitFullScreen(this);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;
            LogUtils.i("*** quitFullScreen  退出横屏 ***");
            if (videov_hor_desktop_player != null) {
                videov_hor_desktop_player.stopPlayback();
            }
            if (ijkVideov_hor_camera_player != null) {
                ijkVideov_hor_camera_player.stopPlayback();
            }
            // Student streams are stopped before their views are removed and the list is cleared,
            // so no player keeps running detached from its view.
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    camera_list.get(i).getVideo().stopPlayback();
                }
                ll_hor_student_camera_container.removeAllViews();
                camera_list.clear();
            }
            fl_live_container.removeAllViews();
            fl_live_container.addView(llVerContainer);
            // Drops every pending network check, restart and dialog dismissal tied to the
            // landscape players.
            mHandelr.removeCallbacksAndMessages(null);
            // Tab 1 carries the chat title with the online count. The title is not updated while
            // landscape is showing, so it is refreshed here.
            mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
            delayMillimis = 1000;
        } else {
            if (videov_desktop_player != null) {
                videov_desktop_player.stopPlayback();
            }
        }
        return delayMillimis;

    }

    /**
     * Handles a delayed restart. It removes any further copies of the same message, then restarts
     * the player only if the orientation that posted it is still showing and the page is still
     * pulling; otherwise the restart is dropped. initVideoView prepares the view again before
     * startPlay.
     */
    private void dealPlayerMessage(int msgId, int orientation, IjkVideoView player, String url, boolean needCache) {
        mHandelr.removeMessages(msgId);
        if (currentOrientation == orientation && currentStatus == STATUS_LIVE_PULL_ING) {
            player.initVideoView(this);
            startPlay(player, url, needCache);
        }
    }

    /**
     * Runs course-detail polls on the main thread.
     */
    private Handler updateHandelr = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_COURSE_TIME:
                    // dealDiffrenceTimes and the layout switches may both queue this message.
                    // Clearing the rest here means whichever copy fires first becomes the only
                    // poll.
                    updateHandelr.removeMessages(MSG_UPDATE_COURSE_TIME);
                    getCourseDetailInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MSG_CHECK_NETWORK_VERTIAL = 308;
    private static final int MSG_CHECK_NETWORK_HORIZATIAL = 309;
    private static final int MSG_DIALOG_AUTO_DISMISS = 273;

    /**
     * Main-thread queue for the network check loops, player restarts, delayed student stream
     * starts and dialog auto-dismiss. Layout switches and removeLiveStatus clear it completely.
     */
    private Handler mHandelr = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Dismisses the check-in dialog shown to an already signed-in user, 2 s after it
                // appears.
                case MSG_DIALOG_AUTO_DISMISS:
                    if (confirmAlertDialog != null) {
                        mHandelr.removeMessages(MSG_DIALOG_AUTO_DISMISS);
                        confirmAlertDialog.dismiss();
                    }
                    break;
                // Portrait check loop for video on demand. It re-posts itself every 6 s while
                // pulling but acts only in portrait. Without a network it shows the poor-network
                // message and pauses playback.
                case MSG_CHECK_NETWORK_VERTIAL:
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                    if (currentStatus == STATUS_LIVE_PULL_ING) {
                        mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 6000);
                        if (currentOrientation == SCREEN_ORIENTATION_PORTRAIT_VERTICAL) {
                            if (!HttpUtil.isNetworkConnected(CourseDetailLiveActivity.this)) {
                                iv_loding_result.setText("当前网络不通畅");
                                iv_loding_result.setVisibility(View.VISIBLE);
                                if (videov_desktop_player != null && videov_desktop_player.isPlaying()) {
                                    videov_desktop_player.pause();
                                }
                            } else {
                                iv_loding_result.setVisibility(View.GONE);
                                //已超出视频时长
                                if (neLivePlayerDuration > 0 && (getSystime() - starttime) * 1000 > neLivePlayerDuration) {
                                    if (videov_desktop_player != null) {
                                        videov_desktop_player.pause();
                                    }
                                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                                    iv_loding_result.setText("直播中断");
                                    iv_loding_result.setVisibility(View.VISIBLE);
                                    LogUtils.w("----------------------------");
                                } else if (videov_desktop_player != null) {
                                    iv_loding_result.setVisibility(View.GONE);
                                    if (!videov_desktop_player.isPlaying()) {
                                        // A stalled player is started again. startPlay seeks an
                                        // on-demand file to the current elapsed time.
                                        startPlay(videov_desktop_player, video_teacher_player_url, true);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // The same loop for the landscape player. It keeps itself going only while
                // landscape is showing, so it ends on its own after a switch.
                case MSG_CHECK_NETWORK_HORIZATIAL:
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                    if (currentStatus == STATUS_LIVE_PULL_ING && currentOrientation == SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL) {
                        mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 6000);
                        if (!HttpUtil.isNetworkConnected(CourseDetailLiveActivity.this)) {
                            iv_hor_loding_result.setText("当前网络不通畅");
                            iv_hor_loding_result.setVisibility(View.VISIBLE);
                            if (videov_hor_desktop_player != null && videov_hor_desktop_player.isPlaying()) {
                                videov_hor_desktop_player.pause();
                            }
                        } else {
                            iv_hor_loding_result.setVisibility(View.GONE);
                            //已超出视频时长
                            if (neLivePlayerDuration > 0 && (getSystime() - starttime) * 1000 > neLivePlayerDuration) {
                                if (videov_hor_desktop_player != null) {
                                    videov_hor_desktop_player.pause();
                                }
                                mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                                iv_hor_loding_result.setText("直播中断");
                                iv_hor_loding_result.setVisibility(View.VISIBLE);
                                LogUtils.w("----------------------------");
                            } else if (videov_hor_desktop_player != null) {
                                iv_hor_loding_result.setVisibility(View.GONE);
                                if (!videov_hor_desktop_player.isPlaying()) {
                                    startPlay(videov_hor_desktop_player, video_teacher_player_url, true);
                                }
                            }
                        }
                    }
                    break;
                // Each restart case maps to a player, a URL and a caching flag. The livestream
                // document players use docplay with caching, the teacher camera uses camplay
                // without caching, and the on-demand players use the main URL without caching.
                case MESSAGE_RESTART_DESKTOP_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_DESKTOP_PLAY, Configuration.ORIENTATION_PORTRAIT, videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    break;
                case MESSAGE_RESTART_HOR_DESKTOP_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_DESKTOP_PLAY, Configuration.ORIENTATION_LANDSCAPE, videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    break;
                case MESSAGE_RESTART_HOR_CAMERA_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_CAMERA_PLAY, Configuration.ORIENTATION_LANDSCAPE, ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    break;
                case MESSAGE_RESTART_VER_FACKER_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_VER_FACKER_PLAY, Configuration.ORIENTATION_PORTRAIT, videov_desktop_player, video_teacher_player_url, false);
                    break;
                case MESSAGE_RESTART_HOR_FACKER_PLAY:
                    dealPlayerMessage(MESSAGE_RESTART_HOR_FACKER_PLAY, Configuration.ORIENTATION_LANDSCAPE, videov_hor_desktop_player, video_teacher_player_url, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True once the teacher camera player has reported one of the playing codes. While it is
     * false, showing the camera also shows the placeholder image.
     */
    private boolean is_Valid_stream = false;
    private FrameLayout fl_homeWork_button;
    private ImageView iv_red_dot;
    private View audio_view;
    private ImageView iv_video_settings;
    private LiveVolumeController liveVolumeController;
    /**
     * Flags and arrays taken from the latest exam and attachment socket data. An empty array
     * clears the matching flag.
     */
    private boolean ispushed_Homework = false;
    private boolean ispushed_Attachment = false;
    private JSONArray jsonArrayExam = null;
    /**
     * True while the homework panel is attached to fl_live_container during this landscape
     * session; player_exit resets it.
     */
    private boolean is_addHomeworkView = false;
    private FrameLayout flHomeworkContainer;
    private LiveHomeWorkController liveHomeWorkController;
    private FrameLayout fl_homeWork_enclosure_button;
    private JSONArray jsonArrayAttachment = null;
    private ImageView iv_video_switch;
    private boolean mResumeAfterCall;
    private CustomPhoneStateListener customPhoneStateListener;
    private ImageView iv_enclosure_red_dot;

    /**
     * On phones running API 21 or later, sets the status bar color before super.onCreate. The
     * portrait layout must be inflated before its listeners are set and before any detail response
     * touches its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        flContainerAddVerView();
        // Reads the parent's notice through super and stores it in this class's static field of
        // the same name, which hides the parent's field.
        notice = super.notice;
        setVerOnlickListeners();
        getCourseDetailInfo();
        initViewPager();
        registerPhoneStateListener();
        //获取手机自身音量大小
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The music volume at creation is the level restored after a phone call.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.w(" -- 声音的大小 -- :  " + volume);
    }

    /**
     * Mutes the music stream while a call is ringing or active, and restores the volume saved in
     * onCreate when the call ends. If the saved volume is 0, it changes nothing in any call state.
     */
    private class CustomPhoneStateListener extends PhoneStateListener {

        private Context mContext;

        public CustomPhoneStateListener(Context context) {
            mContext = context;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.w("  -- CALL_STATE_IDLE : 电话挂断 -- ");
                    if (volume > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.w("  -- CALL_STATE_RINGING : 电话响铃 -- ");
                    LogUtils.w(" -- 声音的大小 -- :  " + volume);
                    if (volume > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.w("  -- CALL_STATE_OFFHOOK : 来电接通 或者 去电，去电接通 -- ");
                    if (volume > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers for call-state changes only when a TelephonyManager exists. onDestroy unregisters
     * with LISTEN_NONE.
     */
    private void registerPhoneStateListener() {
        customPhoneStateListener = new CustomPhoneStateListener(this);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * The last preview surface and its size, recorded whether or not a publisher exists.
     */
    protected SurfaceTexture texture;
    protected int sw;
    protected int sh;
    protected RESClient resClient;
    RESConfig resConfig;

    /**
     * Starts the camera preview on the new surface when a publisher has been prepared. With no
     * publisher, only the surface is recorded.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (resClient != null) {
            resClient.startPreview(surface, width, height);
        }
        texture = surface;
        sw = width;
        sh = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (resClient != null) {
            resClient.updatePreview(width, height);
        }
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. The publisher's
     * preview is stopped first.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.w(" --stopPreview -- ");
        if (resClient != null) {
            resClient.stopPreview(true);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Keeps the preview's shape equal to the encoded video. Example: 480 by 320 gives 1.5.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        txv_preview.setAspectRatio(0, ((double) width) / height);
    }

    /**
     * Inflates a new homework panel and attaches it. The controller is created only once and keeps
     * the first panel it was given. onClick calls this only when no panel exists yet.
     */
    public void flContainerAddHomework() {
        flHomeworkContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.course_detail_hor_live_homwork, null);
        fl_live_container.addView(flHomeworkContainer);
        if (liveHomeWorkController == null) {
            liveHomeWorkController = new LiveHomeWorkController(this, flHomeworkContainer);
        }
    }

    /**
     * Handles the ids from both layouts and from the aspect popup. The parent handles its own ids
     * first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_hor_player_exit:
                player_exit();
                break;
            case R.id.iv_hor_ctroltight_video:
                // Toggles the right-hand chat panel and its divider, and flips the arrow icon to
                // match.
                if (ll_hor_right_container.getVisibility() == View.VISIBLE) {
                    ll_hor_right_container.setVisibility(View.GONE);
                    line_diver.setVisibility(View.GONE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_leftward);
                } else {
                    ll_hor_right_container.setVisibility(View.VISIBLE);
                    line_diver.setVisibility(View.VISIBLE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_rightward);
                }
                break;
            case R.id.iv_hor_ctrolbtom_videos:
                // Hides the strip toggle when there are no student streams and this user publishes
                // nothing. It then toggles the strip and keeps the bottom bar visible.
                if ((camera_list == null || camera_list.size() <= 0) && !isPublished && !isAudioPublished) {
                    iv_hor_ctrolbtom_videos.setVisibility(View.GONE);
                } else {
                    iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
                }
                if (hor_hor_views_container.getVisibility() == View.VISIBLE) {
                    hor_hor_views_container.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_up);
                } else {
                    hor_hor_views_container.setVisibility(View.VISIBLE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_down);
                }
                if (ll_hor_video_bottom.getVisibility() == View.GONE) {
                    ll_hor_video_bottom.setVisibility(View.VISIBLE);
                }
                break;
            // Clears every overlay so only the video shows. The strip toggle stays visible so the
            // user can bring the bottom bar back.
            case R.id.iv_hor_video_fullscree:
                if (hor_hor_views_container.getVisibility() == View.VISIBLE) {
                    hor_hor_views_container.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setImageResource(R.drawable.live_video_up);
                }
                if (ll_hor_right_container.getVisibility() == View.VISIBLE) {
                    ll_hor_right_container.setVisibility(View.GONE);
                    line_diver.setVisibility(View.GONE);
                    iv_hor_ctroltight_video.setImageResource(R.drawable.live_video_leftward);
                }
                if (ll_hor_video_bottom.getVisibility() == View.VISIBLE) {
                    ll_hor_video_bottom.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_settings:
                if (player_controller_container.getVisibility() == View.VISIBLE) {
                    player_controller_container.setVisibility(View.GONE);
                } else {
                    player_controller_container.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the aspect popup above the button. createpopupView sets popupView, so the view
            // lookups must come after that call. The current ratio's item gets a different color,
            // and both items route back to onClick.
            case R.id.iv_video_switch:
                popupWindow = createpopupView(this, v);
                TextView tv_pop_one = (TextView) popupView.findViewById(R.id.tv_pop_one);
                TextView tv_pop_scale = (TextView) popupView.findViewById(R.id.tv_pop_scale);
                if (mCurrentAspectRatio == 0) {
                    tv_pop_one.setTextColor(getResources().getColor(R.color.Color_fff));
                    tv_pop_scale.setTextColor(getResources().getColor(R.color.textColot_student));
                } else {
                    tv_pop_one.setTextColor(getResources().getColor(R.color.textColot_student));
                    tv_pop_scale.setTextColor(getResources().getColor(R.color.Color_fff));
                }
                tv_pop_one.setOnClickListener(this);
                tv_pop_scale.setOnClickListener(this);
                break;
            case R.id.fl_homeWork_enclosure_button:
                LogUtils.e(" -- 时间差 : " + (SystemClock.elapsedRealtime() - preThreadTimeMillis));
                // Double-tap guard of 200 ms, measured with SystemClock.elapsedRealtime, which is
                // wall time since boot.
                if ((SystemClock.elapsedRealtime() - preThreadTimeMillis) >= 200) {
                    iv_enclosure_red_dot.setVisibility(View.GONE);
                    // If no attachment has been pushed, the dialog opens directly in its empty
                    // state. Otherwise the attachment details are fetched first.
                    if (ispushed_Attachment) {
                        getAttachmentList(jsonArrayAttachment);
                    } else {
                        Intent intent = new Intent(this, AttachmentDialogActivity.class);
                        intent.putExtra("haveAttachment", false);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    // The guard time is updated only when a tap is accepted.
                    preThreadTimeMillis = SystemClock.elapsedRealtime();
                }
                break;
            case R.id.fl_homeWork_button:
                // The panel is attached once per landscape session. It is created on first use and
                // re-attached after a layout switch has removed it.
                if (!is_addHomeworkView) {
                    is_addHomeworkView = true;
                    if (flHomeworkContainer == null) {
                        flContainerAddHomework();
                    } else {
                        fl_live_container.addView(flHomeworkContainer);
                    }
                }
                flHomeworkContainer.setVisibility(View.VISIBLE);
                iv_red_dot.setVisibility(View.GONE);
                // Shows the pushed exam list, or the no-homework state if nothing was pushed.
                if (ispushed_Homework) {
                    liveHomeWorkController.getHomeWorkList(jsonArrayExam);
                } else {
                    liveHomeWorkController.ivNoHomeWork.setVisibility(View.VISIBLE);
                    liveHomeWorkController.listViewHomework.setVisibility(View.GONE);
                }
                break;
            // Four outcomes. Check-in active and already done shows a signed-in dialog that closes
            // after 2 s. Active but not done offers check-in unless the course has ended. Not
            // active shows either the ended message or that the teacher has not started check-in.
            case R.id.iv_hor_video_hor_sign:
                if (isputChecked) {
                    if (isCheck) {
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "已签到", "开始点名", mwebSocket, false);
                        if (confirmAlertDialog != null) {
                            mHandelr.removeMessages(MSG_DIALOG_AUTO_DISMISS);
                            mHandelr.sendEmptyMessageDelayed(MSG_DIALOG_AUTO_DISMISS, 2000);
                        }
                    } else {
                        if (getSystime() > endtime) {
                            confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "直播已结束", mwebSocket, false);
                        } else {
                            confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "签到", "开始点名", mwebSocket, true);
                        }
                    }
                } else {
                    if (getSystime() > endtime) {
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "直播已结束", mwebSocket, false);
                    } else {
                        confirmAlertDialog = DialogUtils.showCheckFailDiaglog(this, "确定", "教师还未开始点名", mwebSocket, false);
                    }
                }
                LogUtils.w(" ------------ ");
                break;
            // Toggles the teacher camera overlay. The placeholder image appears along with it
            // until the camera stream reports playing.
            case R.id.iv_hor_ctrolbtom_camera:
                if (ijkVideov_hor_camera_player.getVisibility() == View.VISIBLE) {
                    ijkVideov_hor_camera_player.setVisibility(View.GONE);
                    iv_camera_bg.setVisibility(View.GONE);
                    iv_hor_ctrolbtom_camera.setBackground(getResources().getDrawable(R.drawable.bg_video_top));
                    iv_hor_ctrolbtom_camera.setImageResource(R.drawable.live_video_down);
                } else {
                    if (!is_Valid_stream) {
                        iv_camera_bg.setVisibility(View.VISIBLE);
                    }
                    ijkVideov_hor_camera_player.setVisibility(View.VISIBLE);
                    iv_hor_ctrolbtom_camera.setBackgroundColor(0);
                    iv_hor_ctrolbtom_camera.setImageResource(R.drawable.live_video_up);
                }
                break;
            // Marks a user exit before finishing, so onDestroy skips the extra stopStreaming call.
            case R.id.iv_player_exit:
                mBackPressed = true;
                finish();
                break;
            case R.id.iv_video_select:
                switchCollect();
                break;
            case R.id.iv_video_share:
                setCourseShare();
                break;
            case R.id.iv_video_fullscreen:
                // Enters landscape only from a portrait request. currentOrientation changes before
                // any helper that checks it runs.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowUtils.setFullScreen(this);
                    currentOrientation = SCREEN_ORIENTATION_LANDSCAPE_HORIZONTAL;
                    if (videov_desktop_player != null) {
                        videov_desktop_player.stopPlayback();
                    }
                    LogUtils.i("*** enterFullScreen  设置横屏 ***");
                    fl_live_container.removeAllViews();
                    // Pending portrait work is cleared here. updateHandelr is untouched, so a poll
                    // scheduled earlier still fires.
                    mHandelr.removeCallbacksAndMessages(null);
                    // The landscape layout, its listeners and its chat pager are built once; later
                    // switches re-attach the same views.
                    if (flHorContainer == null) {
                        flContainerAddHorView();
                        setHorOnlickListeners();
                        initHorViewPager();
                        LogUtils.w("----------------------------");
                    } else {
                        fl_live_container.addView(flHorContainer);
                    }
                    // Chooses the landscape state from the time and the status: not started,
                    // ended, replay waiting, or else start the landscape streams with a poll 2 s
                    // after the end.
                    if (getSystime() < starttime) {
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("直播未开始");
                    } else if (currentStatus == STATUS_LIVE_PULL_END) {
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("直播已结束");
                    } else if (currentStatus == STATUS_RECORD_WAITTING) {
                        // Adds a 30 s poll without removing the earlier one. When the first copy
                        // fires, updateHandelr cancels the other.
                        updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, 30000);
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                        iv_hor_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(courseDetailEntity.getData().getLiveinfo().getReview_start()) + "开始");
                    } else {
                        updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, ((endtime - getSystime()) + 2) * 1000);
                        startHorPullStreams();
                    }
                    // Brings the landscape chat, notice, online count and red dots up to date with
                    // the state gathered while portrait was showing.
                    if (vpHorGroupchatFragment != null)
                        vpHorGroupchatFragment.refreshListview();

                    if (vpHorGroupchatFragment != null && !TextUtils.isEmpty(notice) && vpHorGroupchatFragment.getTv_chart_notice() != null) {
                        vpHorGroupchatFragment.getTv_chart_notice().setText(notice);
                    }

                    if (tv_inline_nums != null) {
                        tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                    }

                    if (ispushed_Homework) {
                        iv_red_dot.setVisibility(View.VISIBLE);
                    } else {
                        iv_red_dot.setVisibility(View.GONE);
                    }
                    if (ispushed_Attachment) {
                        iv_enclosure_red_dot.setVisibility(View.VISIBLE);
                    } else {
                        iv_enclosure_red_dot.setVisibility(View.GONE);
                    }
                }
                break;
            // Both items apply the chosen ratio to the landscape document player and close the
            // popup.
            case R.id.tv_pop_scale:
                mCurrentAspectRatio = 0;
                videov_hor_desktop_player.setAspectRatio(mCurrentAspectRatio);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_one:
                mCurrentAspectRatio = 3;
                videov_hor_desktop_player.setAspectRatio(mCurrentAspectRatio);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the aspect popup and shows it centered above v. Example: a button at x 500 with width
     * 100 and a popup 200 wide gives x 450; y is the button's top minus the popup height. It also
     * stores popupView for onClick.
     */
    public PopupWindow createpopupView(Activity activity, View v) {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measuring with a 0 spec lets the popup report its wrap-content size before it is shown.
        popupView.measure(0, 0);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        // 显示在按钮正上方
        int[] location = new int[2];

        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
        LogUtils.w(" ------------ ");
        return popupWindow;
    }

    /**
     * In landscape, tears down landscape playback and publishing and returns to portrait. In
     * portrait, leaves the page.
     */
    private void player_exit() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowUtils.quitFullScreen(this);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT_VERTICAL;
            LogUtils.i("*** quitFullScreen  退出横屏 ***");
            mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
            is_addHomeworkView = false;
            // A livestream runs both the document player and the teacher camera player. Video on
            // demand uses only the document player.
            if (mediaType.equals("livestream")) {
                if (videov_hor_desktop_player != null) {
                    videov_hor_desktop_player.stopPlayback();
                }
                if (ijkVideov_hor_camera_player != null) {
                    ijkVideov_hor_camera_player.stopPlayback();
                }
            } else {
                videov_hor_desktop_player.stopPlayback();
            }
            // Publishing lives in the landscape student strip, so leaving landscape stops camera
            // and audio pushing. The flags keep their values, so startHorPullStreams pushes again
            // on the next switch to landscape.
            if (isPublished) {
                stopPushAndDestory();
            }
            if (isAudioPublished) {
                stopPushAudioDestory();
            }
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    camera_list.get(i).getVideo().stopPlayback();
                    LogUtils.w(" -- uid : " + camera_list.get(i).getUid());
                }
                ll_hor_student_camera_container.removeAllViews();
                camera_list.clear();
            }
            fl_live_container.removeAllViews();
            fl_live_container.addView(llVerContainer);
            mHandelr.removeCallbacksAndMessages(null);
            // Refreshes the portrait chat list after returning from landscape.
            vpGroupchatFragment.refreshListview();
            // Makes the same state choice as entering landscape, but for the portrait views.
            if (getSystime() < starttime) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("直播未开始");
            } else if (currentStatus == STATUS_LIVE_PULL_END) {
                iv_loding_result.setVisibility(View.VISIBLE);
                iv_loding_result.setText("直播已结束");
            } else if (currentStatus == STATUS_RECORD_WAITTING) {
                iv_loding_result.setVisibility(View.VISIBLE);
                String review_start = liveinfo.getReview_start();
                // Unlike in dealReview, this delay is not clamped. Example: a replay 600 s ahead
                // gives 602,000 ms.
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, ((Long.parseLong(review_start) - getSystime() + 2)) * 1000);
                iv_loding_result.setText("回看将于" + TimeUtil.formateTimeSecond(review_start) + "开始");
            } else {
                updateHandelr.sendEmptyMessageDelayed(MSG_UPDATE_COURSE_TIME, ((endtime - getSystime()) + 2) * 1000);
                startVerPullStreams();
            }
        } else {
            mBackPressed = true;
            finish();
        }
    }

    /**
     * The layout the parent uses to build the activity.
     */
    @Override
    public int getLayOutId() {
        return R.layout.activity_course_detail_live;
    }

    /**
     * Music stream volume saved in onCreate.
     */
    private int volume;

    /**
     * Wires and starts the portrait player. A livestream routes info and errors to statusChange
     * with its restart code. Video on demand also records the file length when prepared, shows the
     * interrupted message on completion and starts the 6-second network loop.
     */
    private void startVerPullStreams() {
        LogUtils.w(" --- docplay: " + courseDetailEntity.getData().getLiveinfo().getDocplay());
        if (mediaType.equals("livestream")) {
            videov_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    // These two codes are only logged; every code still goes to statusChange.
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            videov_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            startPlay(videov_desktop_player, video_teacher_player_url, true);
        } else {
            LogUtils.w("--systime - starttime--: " + (systime - starttime));
            videov_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_VER_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });
            videov_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_desktop_player, what, MESSAGE_RESTART_VER_FACKER_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            videov_desktop_player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" -- onCompletion -- ");
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                    iv_loding_result.setText("直播中断");
                    iv_loding_result.setVisibility(View.VISIBLE);
                }
            });
            videov_desktop_player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" --onPrepared--: " + iMediaPlayer.getDuration());
                    neLivePlayerDuration = iMediaPlayer.getDuration();
                }
            });
            mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 6000);
            startPlay(videov_desktop_player, video_teacher_player_url, true);
        }
        // The waiting view stays until statusChange sees a playing code.
        iv_waiting_live.setVisibility(View.VISIBLE);
        LogUtils.w("    --- start- ");
    }

    /**
     * Opens the attachment dialog whatever the outcome. Only a non-empty list is passed along with
     * haveAttachment set to true.
     */
    private HttpListener<AttachmentListEntity> attachmentsListListener = new HttpListener<AttachmentListEntity>() {
        @Override
        public void onSucceed(int what, Response<AttachmentListEntity> response) {
            LogUtils.w(" --getFavorite:--- onSucceed ");
            AttachmentListEntity attachmentListEntity = response.get();
            ArrayList<AttachmentListEntity.DataBean> attachmentList = attachmentListEntity.getData();
            Intent intent = new Intent(CourseDetailLiveActivity.this, AttachmentDialogActivity.class);
            if (attachmentList != null && attachmentList.size() != 0) {
                LogUtils.w(" --有数据:---  ");
                intent.putExtra("haveAttachment", true);
                intent.putExtra("attachmentList", attachmentListEntity);
            } else {
                LogUtils.w(" --数据列表为空:---  ");
                intent.putExtra("haveAttachment", false);
            }
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public void onFailed(int what, Response<AttachmentListEntity> response) {
            LogUtils.w(" --getFavorite:--- onFailed ");
            Intent intent = new Intent(CourseDetailLiveActivity.this, AttachmentDialogActivity.class);
            intent.putExtra("haveAttachment", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    /**
     * Requests details for each pushed attachment id, sending one repeated attids[] value per
     * element. Example: [12, 15] sends attids[]=12 and attids[]=15. An element that cannot be read
     * is skipped and the rest are still sent.
     */
    public void getAttachmentList(JSONArray Attachments) {
        Request<AttachmentListEntity> request = new JavaBeanRequest<>("https://api.learnhub.example//Attachment/list", AttachmentListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        for (int i = 0; i < Attachments.length(); i++) {
            try {
                request.add("attids[]", Attachments.get(i) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request(0, request, attachmentsListListener, true, false);
    }

    /**
     * Keeps the attachment array from a socket payload. The red dot exists only in the landscape
     * layout, so in portrait only the flag is updated, and entering landscape shows the dot from
     * it. A payload without the key leaves the earlier values in place.
     */
    private void acceptAttachmentSocket(JSONObject jsonResult) {
        try {
            jsonArrayAttachment = jsonResult.getJSONArray("attachment");
            LogUtils.w(" length: " + jsonArrayAttachment.length());
            if (jsonArrayAttachment.length() == 0) {
                ispushed_Attachment = false;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iv_enclosure_red_dot.setVisibility(View.GONE);
                }
            } else {
                ispushed_Attachment = true;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iv_enclosure_red_dot.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles exams the same way. If the homework panel is open in landscape, its list or empty
     * state is refreshed immediately.
     */
    private void acceptExamSocket(JSONObject jsonResult) {
        try {
            jsonArrayExam = jsonResult.getJSONArray("exam");
            LogUtils.w(" length: " + jsonArrayExam.length());
            if (jsonArrayExam.length() == 0) {
                ispushed_Homework = false;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iv_red_dot.setVisibility(View.GONE);
                    if (is_addHomeworkView) {
                        liveHomeWorkController.ivNoHomeWork.setVisibility(View.VISIBLE);
                        liveHomeWorkController.listViewHomework.setVisibility(View.GONE);
                    }
                }
            } else {
                ispushed_Homework = true;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iv_red_dot.setVisibility(View.VISIBLE);
                    if (is_addHomeworkView) {
                        liveHomeWorkController.getHomeWorkList(jsonArrayExam);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards file-chooser results to the homework web view's chrome client, choosing the older
     * path or the Android 5 path by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.e(" -- onActivityResult --");
        if (liveHomeWorkController != null && liveHomeWorkController.web_modular_webview != null) {
            if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE) {
                liveHomeWorkController.chromeClient.mUploadMessage(intent, resultCode);
            } else if (requestCode == PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                liveHomeWorkController.chromeClient.mUploadMessageForAndroid5(intent, resultCode);
            }
        }
    }

    /**
     * Dispatches socket messages by type, updating local state and views. The parent's handlerMsg
     * runs after every type, including unknown ones.
     */
    @Override
    protected void handlerMsg(String type, Type jsonType, Gson gson, String jsonStr, JSONObject jsonResult) {
        switch (type) {
            // The init payload sets exams and attachments, the member list, the online count and
            // the check-in state, then restarts the livestream players of the current layout.
            case "init":
                acceptExamSocket(jsonResult);
                acceptAttachmentSocket(jsonResult);
                jsonType = new TypeToken<ChartInitEntity>() {
                }.getType();
                chartInitEntity = gson.fromJson(jsonStr, jsonType);
                client_list = chartInitEntity.getClient_list();
                chatMembers = chartInitEntity.getOnline_count();
                // If check-in is active but not done, the check-in dialog is shown; if it is
                // already done, isCheck is set.
                if (chartInitEntity.getRoom_config().isCheckin()) {
                    if (!chartInitEntity.is_checkin()) {
                        DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                    } else {
                        isCheck = true;
                    }
                    isputChecked = true;
                } else {
                    isputChecked = false;
                }
                if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else if (tv_inline_nums != null) {
                    tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                }
                // Pending on-demand restarts are dropped on every init.
                mHandelr.removeMessages(MESSAGE_RESTART_VER_FACKER_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_FACKER_PLAY);
                // On a livestream, the players are re-initialized against the docplay and camplay
                // URLs. In landscape, the student strip is also rebuilt from the new member list.
                if (currentStatus == STATUS_LIVE_PULL_ING) {
                    if (mediaType.equals("livestream")) {
                        mHandelr.removeMessages(MESSAGE_RESTART_DESKTOP_PLAY);
                        mHandelr.removeMessages(MESSAGE_RESTART_HOR_DESKTOP_PLAY);
                        mHandelr.removeMessages(MESSAGE_RESTART_HOR_CAMERA_PLAY);
                        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            videov_desktop_player.initVideoView(CourseDetailLiveActivity.this);
                            startPlay(videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                        } else {
                            videov_hor_desktop_player.initVideoView(this);
                            startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                            ijkVideov_hor_camera_player.initVideoView(this);
                            startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                            // Old student players are stopped before their views go, so the
                            // rebuild below starts from an empty strip.
                            if (camera_list != null && camera_list.size() > 0) {
                                for (int i = 0; i < camera_list.size(); i++) {
                                    camera_list.get(i).getVideo().stopPlayback();
                                }
                                ll_hor_student_camera_container.removeAllViews();
                                camera_list.clear();
                            }
                            disStudentCameras();
                            hideCtrolbtom();
                        }
                    }
                }

                // Copies the portrait chat state into the landscape fragment 100 ms later. If
                // mHandelr is cleared before then, the copy is cancelled.
                if (vpHorGroupchatFragment != null && vpGroupchatFragment != null) {
                    mHandelr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vpHorGroupchatFragment.chartInitEntity = vpGroupchatFragment.chartInitEntity;
                            vpHorGroupchatFragment.msgLinkShowEntities = vpGroupchatFragment.msgLinkShowEntities;
                            vpHorGroupchatFragment.flag_display_notice = vpGroupchatFragment.flag_display_notice;
                            vpHorGroupchatFragment.mSocket = mwebSocket;
                            vpHorGroupchatFragment.is_myself_Raise = is_myself_Raise;
                        }
                    }, 100);
                }
                break;
            case "set_notice":
                jsonType = new TypeToken<ChartSetNoticesEntity>() {
                }.getType();
                ChartSetNoticesEntity chartSetNoticesEntity = gson.fromJson(jsonStr, jsonType);
                notice = chartSetNoticesEntity.getNotice();
                break;
            // Updates the online count in whichever layout is showing and appends the new member
            // to client_list.
            case "login":
                jsonType = new TypeToken<ChatMemberLoginEntity>() {
                }.getType();
                ChatMemberLoginEntity memberLoginEntity = gson.fromJson(jsonStr, jsonType);
                chatMembers = memberLoginEntity.getOnline_count();
                if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else if (tv_inline_nums != null) {
                    tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                }
                LogUtils.e("*** ---login ***" + chatMembers);
                ChartInitEntity.ClientListBean clientListBean = new ChartInitEntity.ClientListBean();
                clientListBean.setUid(memberLoginEntity.getUserinfo().getUid());
                clientListBean.setAssistant(memberLoginEntity.isAssistant());
                clientListBean.setAvatar(memberLoginEntity.getAvatar());
                clientListBean.setRealname(memberLoginEntity.getUserinfo().getRealname());
                clientListBean.setCam(memberLoginEntity.getUserinfo().isCam());
                clientListBean.setOpen_cam(memberLoginEntity.getUserinfo().isOpen_cam());
                clientListBean.setMic(memberLoginEntity.getUserinfo().isMic());
                clientListBean.setOpen_mic(memberLoginEntity.getUserinfo().isOpen_mic());
                clientListBean.setGroupid(memberLoginEntity.getUserinfo().getGroupid());
                client_list.add(clientListBean);
                break;
            // Closes the leaving member's stream before removing the entry, because
            // openOrCloseCamera needs that entry.
            case "leave":
                LogUtils.e("*** ---leave ***");
                jsonType = new TypeToken<ChatLeaveEntity>() {
                }.getType();
                ChatLeaveEntity chatLeaveEntity = gson.fromJson(jsonStr, jsonType);
                LogUtils.w("    --chatLeaveEntity.getUid: " + chatLeaveEntity.getUid());
                chatMembers = chatLeaveEntity.getOnline_count();
                // The count never shows below 1. Example: a reported 0 shows as 1.
                chatMembers = chatMembers < 1 ? 1 : chatMembers;
                if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mainTablayout.getTabAt(1).setText(String.format("聊天(%d)", chatMembers));
                } else if (tv_inline_nums != null) {
                    tv_inline_nums.setText(String.format("在线(%d)", chatMembers));
                }
                // The first loop closes the leaving member's stream while the entry still exists;
                // the second removes the entry. Both match by uid.
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(chatLeaveEntity.getUid())) {
                        client_list.get(i).setOpen_mic(false);
                        client_list.get(i).setOpen_cam(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                        }
                        openOrCloseCamera(false, is_my, client_list.get(i));
                        break;
                    }
                }
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(chatLeaveEntity.getUid())) {
                        client_list.remove(i);
                        break;
                    }
                }
                break;
            // An audio-only open leaves open_cam false, so openOrCloseCamera pushes audio instead
            // of video. The mic is marked open and the raised hand is cleared.
            case "open_camera":
                jsonType = new TypeToken<ChartOpenCameraEntity>() {
                }.getType();
                ChartOpenCameraEntity openCameraEntity = gson.fromJson(jsonStr, jsonType);
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(openCameraEntity.getUid())) {
                        if (!openCameraEntity.isIsaudio()) {
                            client_list.get(i).setOpen_cam(true);
                        } else {
                            client_list.get(i).setOpen_cam(false);
                        }
                        client_list.get(i).setOpen_mic(true);
                        client_list.get(i).setRaise(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                            is_myself_Raise = false;
                        }
                        openOrCloseCamera(true, is_my, client_list.get(i));
                        break;
                    }
                }
                break;
            // Marks the member's mic and camera closed and removes their stream. For this user it
            // also stops any push.
            case "close_camera":
                jsonType = new TypeToken<ChartCloseCameraEntity>() {
                }.getType();
                ChartCloseCameraEntity closeCameraEntity = gson.fromJson(jsonStr, jsonType);
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(closeCameraEntity.getUid())) {
                        client_list.get(i).setOpen_mic(false);
                        client_list.get(i).setOpen_cam(false);
                        boolean is_my = false;
                        if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                            is_my = true;
                        }
                        openOrCloseCamera(false, is_my, client_list.get(i));
                        break;
                    }
                }
                break;
            case "raise":
                jsonType = new TypeToken<ChartRequestRaiseEntity>() {
                }.getType();
                ChartRequestRaiseEntity raiseEntity = gson.fromJson(jsonStr, jsonType);
                for (int i = 0; i < client_list.size(); i++) {
                    if (client_list.get(i).getUid().equals(raiseEntity.getUserinfo().getUid())) {
                        // Any action containing "raise" counts as raising, and anything else
                        // lowers. Lowering by this user clears is_myself_Raise. requestCheck asks
                        // for permissions only when is_myself_Raise is true.
                        if (raiseEntity.getAction().contains("raise")) {
                            client_list.get(i).setRaise(true);
                            if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                                is_myself_Raise = true;
                            }
                        } else {
                            client_list.get(i).setRaise(false);
                            if (client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                                is_myself_Raise = false;
                            }
                        }
                        // requestCheck receives this user's flag, so a raise by another member
                        // also asks for permissions while this user's hand is up.
                        requestCheck(is_myself_Raise);
                        break;
                    }
                }
                break;
            // A checkin message confirms only the user it names; check-ins by others change
            // nothing here.
            case "checkin":
                try {
                    jsonResult = new JSONObject(jsonStr);
                    if (jsonResult.has("uid")) {
                        String uid = jsonResult.getString("uid");
                        if (chartInitEntity.getUserinfo().getUid().equals(uid)) {
                            isCheck = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "startcheckin":
                isputChecked = true;
                DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                break;
            // A re-check clears this user's check-in and shows the dialog again.
            case "recheckin":
                isputChecked = true;
                isCheck = false;
                DialogUtils.showCheckDiaglog(this, chartInitEntity, mwebSocket, "签到", "开始点名");
                break;
            case "exam":
                acceptExamSocket(jsonResult);
                break;
            case "attachment":
                acceptAttachmentSocket(jsonResult);
                EventBus.getDefault().post(new SocketOnAttachmentMessageEvent(jsonStr));
                break;
            // When the mic is offered to this user, the page answers hasmic with data "1" and
            // requests permissions, which also computes the push URL. Without a socket the answer
            // is skipped, but permissions are still requested.
            case "askformic":
                jsonType = new TypeToken<AskformicEntity>() {
                }.getType();
                AskformicEntity askformicEntity = gson.fromJson(jsonStr, jsonType);
                if (askformicEntity.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "hasmic");
                        jsonObject.put("data", "1");
                        if (mwebSocket != null) {
                            mwebSocket.send(jsonObject.toString());
                        }
                        //申请权限
                        requestCheck(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.handlerMsg(type, jsonType, gson, jsonStr, jsonResult);
    }


    /**
     * Time of the last accepted attachment tap, used by the double-tap guard.
     */
    private long preThreadTimeMillis;
    private HorizontalScrollView hor_hor_views_container;
    private LinearLayout ll_hor_student_camera_container;
    /**
     * Student streams shown in the landscape strip. disStudentCameras and addPortraitStreams both
     * keep it at five entries or fewer.
     */
    List<CameraUidEntity> camera_list = new ArrayList<>();
    private LinearLayout player_controller_container;
    private SeekBar seekbar_player_brightness, seekbar_player_volume;
    private LinearLayout llVerContainer;
    /**
     * Inflates the portrait layout into fl_live_container and binds its views. It must run before
     * anything touches those views.
     */
    protected void flContainerAddVerView() {
        llVerContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.course_detail_ver_video, null);
        fl_live_container.addView(llVerContainer);
        videov_desktop_player = (IjkVideoView) llVerContainer.findViewById(R.id.videov_desktop_player);
        iv_player_exit = (ImageView) llVerContainer.findViewById(R.id.iv_player_exit);
        iv_video_select = (ImageView) llVerContainer.findViewById(R.id.iv_video_select);
        iv_video_share = (ImageView) llVerContainer.findViewById(R.id.iv_video_share);
        iv_video_fullscreen = (ImageView) llVerContainer.findViewById(R.id.iv_video_fullscreen);
        iv_loding_result = (TextView) llVerContainer.findViewById(R.id.iv_loding_result);
        iv_waiting_live = (LinearLayout) llVerContainer.findViewById(R.id.iv_waiting_live);
        mainTablayout = (TabLayout) llVerContainer.findViewById(R.id.tab_layout_main);
        vp_video_dt = (ViewPager) llVerContainer.findViewById(R.id.vp_video_dt);
        fl_videoview_container = (FrameLayout) llVerContainer.findViewById(R.id.fl_videoview_container);
        ll_video_live_not_beginning = (LinearLayout) llVerContainer.findViewById(R.id.ll_video_live_not_beginning);
    }

    private void setVerOnlickListeners() {
        iv_video_fullscreen.setOnClickListener(this);
        iv_player_exit.setOnClickListener(this);
        iv_video_select.setOnClickListener(this);
        iv_video_share.setOnClickListener(this);
    }

    /**
     * A favorite of 0 means not collected. Any other value shows the collected icon and is the id
     * sent to remove the favorite. The replay controller's icon follows when the controller
     * exists.
     */
    private void setCollect() {
        if (favorite == 0) {
            if (videoController != null)
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
        } else {
            if (videoController != null)
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
        }
        if (videoController != null) {
            videoController.getmIvCollect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCollect();
                }
            });
        }
    }


    /**
     * Inflates and binds the landscape layout once. The brightness bar runs from 0 to 255, and the
     * volume controller is created only once.
     */
    private void flContainerAddHorView() {
        flHorContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.course_detail_hor_live, null);
        fl_live_container.addView(flHorContainer);
        videov_hor_desktop_player = (IjkVideoView) flHorContainer.findViewById(R.id.videov_hor_desktop_player);
        iv_hor_ctrolbtom_videos = (ImageView) flHorContainer.findViewById(R.id.iv_hor_ctrolbtom_videos);
        iv_hor_player_exit = (ImageView) flHorContainer.findViewById(R.id.iv_hor_player_exit);
        iv_hor_ctroltight_video = (ImageView) flHorContainer.findViewById(R.id.iv_hor_ctroltight_video);
        iv_hor_loding_result = (TextView) flHorContainer.findViewById(R.id.iv_hor_loding_result);
        iv_hor_waiting_live = (LinearLayout) flHorContainer.findViewById(R.id.iv_hor_waiting_live);
        hor_hor_views_container = (HorizontalScrollView) flHorContainer.findViewById(R.id.hor_hor_views_container);
        ll_hor_student_camera_container = (LinearLayout) flHorContainer.findViewById(R.id.ll_hor_student_camera_container);
        iv_video_settings = (ImageView) flHorContainer.findViewById(R.id.iv_video_settings);
        player_controller_container = (LinearLayout) flHorContainer.findViewById(R.id.player_controller_container);
        seekbar_player_brightness = (SeekBar) flHorContainer.findViewById(R.id.seekbar_player_brightness);
        seekbar_player_brightness.setMax(255);
        seekbar_player_volume = (SeekBar) flHorContainer.findViewById(R.id.seekbar_player_volume);
        ll_hor_right_container = (RelativeLayout) flHorContainer.findViewById(R.id.ll_hor_right_container);
        line_diver = flHorContainer.findViewById(R.id.line_diver);
        ijkVideov_hor_camera_player = (IjkVideoView) flHorContainer.findViewById(R.id.videov_hor_teacher_camera);
        iv_camera_bg = (ImageView) flHorContainer.findViewById(R.id.iv_camera_bg);
        iv_hor_ctrolbtom_camera = (ImageView) flHorContainer.findViewById(R.id.iv_hor_ctrolbtom_camera);
        vp_hor_viewpager = (CustomViewPager) flHorContainer.findViewById(R.id.vp_hor_viewpager);
        iv_hor_video_fullscree = (ImageView) flHorContainer.findViewById(R.id.iv_hor_video_fullscree);
        ll_hor_video_bottom = (LinearLayout) flHorContainer.findViewById(R.id.ll_hor_video_bottom);
        iv_video_switch = (ImageView) flHorContainer.findViewById(R.id.iv_video_switch);
        iv_hor_video_hor_sign = (ImageView) flHorContainer.findViewById(R.id.iv_hor_video_hor_sign);
        tv_inline_nums = (TextView) flHorContainer.findViewById(R.id.tv_inline_nums);
        ll_hor_video_live_not_beginning = (LinearLayout) flHorContainer.findViewById(R.id.ll_hor_video_live_not_beginning);
        fl_homeWork_button = (FrameLayout) flHorContainer.findViewById(R.id.fl_homeWork_button);
        iv_red_dot = (ImageView) flHorContainer.findViewById(R.id.iv_red_dot);
        if (liveVolumeController == null) {
            liveVolumeController = new LiveVolumeController(this, seekbar_player_brightness, seekbar_player_volume);
        }
        fl_homeWork_enclosure_button = (FrameLayout) flHorContainer.findViewById(R.id.fl_homeWork_enclosure_button);
        iv_enclosure_red_dot = (ImageView) flHorContainer.findViewById(R.id.iv_enclosure_red_dot);
    }

    private void setHorOnlickListeners() {
        iv_hor_player_exit.setOnClickListener(this);
        iv_hor_ctrolbtom_videos.setOnClickListener(this);
        iv_hor_ctroltight_video.setOnClickListener(this);
        iv_hor_video_fullscree.setOnClickListener(this);
        iv_video_switch.setOnClickListener(this);
        iv_hor_video_hor_sign.setOnClickListener(this);
        iv_hor_ctrolbtom_camera.setOnClickListener(this);
        fl_homeWork_button.setOnClickListener(this);
        fl_homeWork_enclosure_button.setOnClickListener(this);
        iv_video_settings.setOnClickListener(this);
    }

    //是否由用户主动退出页面
    private boolean mBackPressed;

    /**
     * Because super is not called here, no view or fragment state is saved for a recreated
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The replay leaves its floating window. While pulling, the study timer restarts and the
     * players resume: livestream players directly, on-demand players through the network loop 100
     * ms later.
     */
    @Override
    protected void onResume() {
        LogUtils.d(" -- onResume ");
        super.onResume();
        if (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null)
            ijkVideoView.stopFloatWindow();
        if (currentStatus == STATUS_LIVE_PULL_ING) {
            int delayMillims = (int) (Math.random() * 90 + 130);
            startPlayTimeMillis = System.currentTimeMillis();
            redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);
            if (mediaType.equals("livestream")) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    videov_desktop_player.initVideoView(this);
                    startPlay(videov_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                } else {
                    LogUtils.w(" -------重新开始横屏拉流---------");
                    LogUtils.w(" -------isPlaying---------" + !videov_hor_desktop_player.isPlaying());
                    // Only stopped players are restarted.
                    if (!videov_hor_desktop_player.isPlaying()) {
                        videov_hor_desktop_player.initVideoView(this);
                        startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    }
                    if (!ijkVideov_hor_camera_player.isPlaying()) {
                        ijkVideov_hor_camera_player.initVideoView(this);
                        startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    }
                    int childCount = ll_hor_student_camera_container.getChildCount();
                    LogUtils.w(" --childCount-- " + childCount);
                    // onStop removed every strip view, so the publish previews go back at index 0
                    // when the strip is empty.
                    if (isPublished && childCount == 0) {
                        ll_hor_student_camera_container.addView(camera_view, 0);
                    }
                    if (isAudioPublished && childCount == 0) {
                        ll_hor_student_camera_container.addView(audio_view, 0);
                        LogUtils.w(" --stopPushAudioDestory onStop-- ");
                    }
                    // With no student streams left, the strip is rebuilt from the member list.
                    if (camera_list == null || camera_list.size() <= 0) {
                        disStudentCameras();
                        hideCtrolbtom();
                    }
                }
            } else {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_VERTIAL, 100);
                } else {
                    mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 100);
                }
            }
        }
    }

    /**
     * While pulling, redHandler receives message 2 on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (currentStatus == STATUS_LIVE_PULL_ING) {
            redHandler.sendEmptyMessage(2);
        }
    }

    /**
     * While pulling, stops the current layout's players and cancels pending restarts and network
     * loops so nothing restarts in the background. In landscape the student strip is emptied as
     * well.
     */
    @Override
    protected void onStop() {
        LogUtils.w("  ---- onStop---------");
        super.onStop();
        if (currentStatus == STATUS_LIVE_PULL_ING) {
            if (mediaType.equals("livestream")) {
                mHandelr.removeMessages(MESSAGE_RESTART_DESKTOP_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_DESKTOP_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_CAMERA_PLAY);
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    videov_desktop_player.stopPlayback();
                } else {
                    videov_hor_desktop_player.stopPlayback();
                    ijkVideov_hor_camera_player.stopPlayback();
                    if (camera_list != null && camera_list.size() > 0) {
                        for (CameraUidEntity cameraUidEntity : camera_list) {
                            cameraUidEntity.getVideo().stopPlayback();
                        }
                        camera_list.clear();
                    }
                    ll_hor_student_camera_container.removeAllViews();
                }
            } else {
                mHandelr.removeMessages(MSG_CHECK_NETWORK_VERTIAL);
                mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                mHandelr.removeMessages(MESSAGE_RESTART_VER_FACKER_PLAY);
                mHandelr.removeMessages(MESSAGE_RESTART_HOR_FACKER_PLAY);
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    videov_desktop_player.stopPlayback();
                } else {
                    videov_hor_desktop_player.stopPlayback();
                }

            }

        }

        if (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null)
            ijkVideoView.pause();
    }


    /**
     * favorite moves from 0 to -1 while an add is in flight, and the detail is fetched again
     * through favoriteCourseDetailHttpListener. At -1, taps do nothing. Any other value is the id
     * to delete, after which favorite returns to 0 immediately.
     */
    protected void switchCollect() {
        if (favorite == 0) {
            favorite = -1;
            LogUtils.w(" --getFavorite:--- 添加收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("https://api.learnhub.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            request(5, request, courseFavoriteHttpListener, true, false);
            if (videoController != null)
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<>("https://api.learnhub.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);
        } else if (favorite != -1) {
            LogUtils.w(" --getFavorite:--- 取消收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("https://api.learnhub.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("fid", favorite);
            request(7, request, courseFavoriteHttpListener, true, false);
            iv_video_select.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            if (videoController != null)
                videoController.getmIvCollect().setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            favorite = 0;
        }
    }

    /**
     * In replay, back goes to the player first and finishes the page only if the player did not
     * use it. Otherwise back behaves like the exit button. Back is always reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null ) {
                if (!ijkVideoView.onBackPressed()) {
                    finish();
                }
            } else {
                player_exit();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Releases everything the page started: the phone listener, the camera and audio pushers, the
     * replay player, the teacher camera player and both handler queues. currentOrientation returns
     * to portrait because it is static.
     */
    @Override
    public void onDestroy() {
        LogUtils.i(" NEVideoPlayerActivity onDestroy");
        lifeCycle.onNext(ActivityEvent.onDestory);

        if (customPhoneStateListener != null) {
            TelephonyManager tmgr = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            customPhoneStateListener = null;
        }
        // A user exit skips this extra stop. The publisher is destroyed below in either case.
        if (isPublished && resClient != null && !mBackPressed) {
            resClient.stopStreaming();
            LogUtils.w("  ----stopStreaming onStop");
        }
        if (isAudioPublished) {
            LogUtils.w(" --stopPushAudioDestory onStop-- ");
            livePusher.stopPusher();
        }
        currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        if (resClient != null) {
            resClient.destroy();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (currentStatus == STATUS_RECORD_VIDEO && ijkVideoView != null)
            ijkVideoView.release();
        if (ijkVideov_hor_camera_player != null) {
            ijkVideov_hor_camera_player.stopPlayback();
        }
        updateHandelr.removeCallbacksAndMessages(null);
        if (mHandelr != null) {
            mHandelr.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Seconds since the start on the server clock, negative before the start. Example: 90 s into
     * the class gives 90.
     */
    @Override
    protected int getCurrentLearnningTime() {
        LogUtils.w(" systime: " + systime);
        LogUtils.w(" starttime: " + starttime);
        return (int) (getSystime() - starttime);
    }

    /**
     * Planned class length in seconds.
     */
    @Override
    protected int getDurationLearnningTime() {
        LogUtils.w(" starttime: " + starttime);
        LogUtils.w(" endtime: " + endtime);
        return (int) (endtime - starttime);
    }

    /**
     * Wires and starts the landscape players. For a livestream, these are the document player and
     * the teacher camera player. For video on demand, it is the single on-demand player, with its
     * length, completion handling and network loop. It then restarts any publishing and rebuilds
     * the student strip.
     */
    private void startHorPullStreams() {
        if (mediaType.equals("livestream")) {
            videov_hor_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            videov_hor_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_DESKTOP_PLAY, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
                    return true;
                }
            });
            startPlay(videov_hor_desktop_player, courseDetailEntity.getData().getLiveinfo().getDocplay(), true);
            ijkVideov_hor_camera_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(ijkVideov_hor_camera_player, what, MESSAGE_RESTART_HOR_CAMERA_PLAY, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    return true;
                }
            });
            ijkVideov_hor_camera_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(ijkVideov_hor_camera_player, what, MESSAGE_RESTART_HOR_CAMERA_PLAY, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
                    return true;
                }
            });
            startPlay(ijkVideov_hor_camera_player, courseDetailEntity.getData().getLiveinfo().getCamplay(), false);
        } else {
            LogUtils.w("--systime - starttime--: " + (systime - starttime));
            videov_hor_desktop_player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtils.w("---what: " + what + "  --extra: " + extra);
                    if (what == 703 || what == 503) {
                        LogUtils.w(" --onInfo -- weak internet --");
                    }
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });
            videov_hor_desktop_player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    LogUtils.w("--OnError--what: " + what + "  --extra: " + extra);
                    statusChange(videov_hor_desktop_player, what, MESSAGE_RESTART_HOR_FACKER_PLAY, video_teacher_player_url, true);
                    return true;
                }
            });
            videov_hor_desktop_player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" -- onCompletion -- ");
                    mHandelr.removeMessages(MSG_CHECK_NETWORK_HORIZATIAL);
                    iv_hor_loding_result.setText("直播中断");
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                }
            });
            videov_hor_desktop_player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    LogUtils.w(" --onPrepared--: " + iMediaPlayer.getDuration());
                    neLivePlayerDuration = iMediaPlayer.getDuration();
                }
            });
            mHandelr.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_HORIZATIAL, 6000);
            startPlay(videov_hor_desktop_player, video_teacher_player_url, true);
        }
        // Publishing flags survive player_exit, so returning to landscape starts the push again.
        if (isPublished) {
            initCameraAndrPushStreams();
        }
        if (isAudioPublished) {
            initAudioAndrPushStreams();
            LogUtils.w(" --stopPushAudioDestory onStop-- ");
            livePusher.startPusher(mliveStreamingURL);
        }
        iv_hor_waiting_live.setVisibility(View.VISIBLE);
        disStudentCameras();
        hideCtrolbtom();
        LogUtils.w("    --- start- ");
    }

    /**
     * The strip toggle shows when there are student streams or this user is publishing. It also
     * shows whenever the bottom bar is hidden, so the user can bring the bar back.
     */
    private void hideCtrolbtom() {
        if ((camera_list == null || camera_list.size() <= 0) && !isPublished && !isAudioPublished) {
            iv_hor_ctrolbtom_videos.setVisibility(View.GONE);
        } else {
            iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
        }
        if (ll_hor_video_bottom.getVisibility() != View.VISIBLE) {
            iv_hor_ctrolbtom_videos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts player info and error codes into groups. 336 is only logged. 332 and 701 show the
     * waiting view on document players. 3, 333, 334, 335 and 702 hide the messages, or for the
     * camera the placeholder. -10000 and the listed failure codes stop the player and schedule
     * handler_msg after autoConnectTime.
     */
    private void statusChange(IjkVideoView ijkVideoView, int newStatus, int handler_msg, String play_Url, boolean isDestopPlayer) {
        if (newStatus == 336) {
            LogUtils.w(" -- state_completed --");
        } else if (newStatus == 332 || newStatus == 701) {
            //缓冲中,等待推流...
            if (isDestopPlayer) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_waiting_live.setVisibility(View.VISIBLE);
                } else {
                    iv_hor_waiting_live.setVisibility(View.VISIBLE);
                }
            }
        } else if (newStatus == 3 || newStatus == 334 || newStatus == 333 || newStatus == 702 || newStatus == 335) {
            if (isDestopPlayer) {
                //开始播放，隐藏提示
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.GONE);
                } else {
                    iv_hor_loding_result.setVisibility(View.GONE);
                    iv_hor_waiting_live.setVisibility(View.GONE);
                }
            } else {
                if (!is_Valid_stream) {
                    iv_camera_bg.setVisibility(View.GONE);
                    is_Valid_stream = true;
                }
            }
        } else if (newStatus == -10000) {
            //重新拉流直播中断
            if (!isGNetWork || (NetworkUtils.getNetworkType(this) != 4 && NetworkUtils.getNetworkType(this) != 5 && NetworkUtils.getNetworkType(this) != 6)) {
                // Document players show the interrupted message and hide the waiting view. The
                // camera player brings back its placeholder and marks its stream invalid.
                if (isDestopPlayer) {
                    LogUtils.e("--isDestopPlayer--");
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        LogUtils.e("--screen_orientation_portrait_vertical--");
                        iv_loding_result.setText("直播中断");
                        iv_waiting_live.setVisibility(View.GONE);
                        iv_loding_result.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("--iv_hor_loding_result--");
                        iv_hor_loding_result.setText("直播中断");
                        iv_hor_waiting_live.setVisibility(View.GONE);
                        iv_hor_loding_result.setVisibility(View.VISIBLE);
                    }
                } else {
                    LogUtils.e("--直播中断， 显示背景--");
                    if (ijkVideov_hor_camera_player.getVisibility() == View.VISIBLE) {
                        iv_camera_bg.setVisibility(View.VISIBLE);
                    }
                    is_Valid_stream = false;
                }
                ijkVideoView.stopPlayback();
                LogUtils.w(" --直播中断 newStatus --" + newStatus);
                // A restart is scheduled only when auto reconnect is on and there is no error
                // stop.
                if (!isErrorStop && isAutoReConnect) {
                    mHandelr.sendEmptyMessageDelayed(handler_msg, autoConnectTime);
                }
            }
        } else if ((newStatus == 331 || newStatus == 1 || newStatus == -1004 || newStatus == -1007
                || newStatus == -1010 || newStatus == -110 || newStatus == 100)
                && (!isGNetWork || (NetworkUtils.getNetworkType(this) != 4 && NetworkUtils.getNetworkType(this) != 5 && NetworkUtils.getNetworkType(this) != 6))) {
            LogUtils.w(" --直播中断 newStatus --" + newStatus);
            if (isDestopPlayer) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    iv_loding_result.setText("直播中断");
                    iv_loding_result.setVisibility(View.VISIBLE);
                } else {
                    iv_hor_loding_result.setText("直播中断");
                    iv_hor_loding_result.setVisibility(View.VISIBLE);
                }
            }
            ijkVideoView.stopPlayback();
            if (!isErrorStop && isAutoReConnect) {
                mHandelr.sendEmptyMessageDelayed(handler_msg, autoConnectTime);
            }
        }
    }

    /**
     * Plays a live URL as it is. Any other URL uses the Android MediaPlayer and seeks to the
     * elapsed class time, so the file stays in step with the clock. Example: 125 s after the
     * start, it seeks to 125,000 ms. Casting the milliseconds to int limits this to about
     * 2,147,483 s.
     */
    public void startPlay(IjkVideoView ijkVideoPlayer, String play_Url, boolean needCache) {
        if (HttpUtil.isLive(play_Url)) {
            ijkVideoPlayer.setVideoPath(play_Url, needCache);
        } else {
            ijkVideoPlayer.useAndroidMediaPlayer().setVideoPath(play_Url, needCache);
            //设置进度,快进至当前流的时间戳
            ijkVideoPlayer.seekTo((int) ((getSystime() - starttime) * 1000));
        }
        ijkVideoPlayer.start();
    }

    /**
     * Rebuilds camera_list from client_list, adding a stream view for each other member whose mic
     * is open, up to five. Nothing happens when the member list is empty or missing.
     */
    private void disStudentCameras() {
        if (client_list == null || client_list.size() == 0) return;
        camera_list = new ArrayList<>();
        for (int i = 0; i < client_list.size(); i++) {
            LogUtils.w(" --uid : " + client_list.get(i).getRealname());
        }
        // Starts are staggered: the first at 1000 ms, then 1500, 2000 and so on.
        int delaySteps = 1;
        for (int i = 0; i < client_list.size(); i++) {
            if (!client_list.get(i).getUid().equals(chartInitEntity.getUserinfo().getUid()) && client_list.get(i).isOpen_mic()) {
                // The return ends the method, so members after the fifth stream get no view and
                // the closing log loop is skipped.
                if (camera_list != null && camera_list.size() > 4) {
                    return;
                }
                final String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();
                delaySteps++;
                // The pull URL is docplay without its last character, then "_" and the uid, then
                // the push URL's text after "[liveid]". Example: docplay "s/c1", uid "42" and push
                // "p/[liveid]?k" give "s/c_42?k". Without the placeholder, indexOf returns -1 and
                // the text from index 7 is used.
                String s = docplay.substring(0, docplay.length() - 1);
                String pull_url = courseDetailEntity.getData().getLiveinfo().getPush_url();
                pull_url = pull_url.substring(pull_url.indexOf("[liveid]") + "[liveid]".length());
                final String pullUrl = s + "_" + client_list.get(i).getUid() + pull_url;
                LogUtils.w(" --pull: " + pullUrl);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_nevvideo_player, null);
                ll_hor_student_camera_container.addView(view);
                final IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.video_hor_student_player);
                ijkVideoView.setBackground(getResources().getDrawable(R.drawable.camera_default));
                LogUtils.w(" --uid : " + client_list.get(i).getRealname());
                CameraUidEntity cameraUidEntity = new CameraUidEntity(client_list.get(i).getUid(), view, ijkVideoView, client_list.get(i).isOpen_cam());
                camera_list.add(cameraUidEntity);
                mHandelr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(ijkVideoView, pullUrl, false);
                    }
                }, delaySteps * 500);
            }
        }

        for (int i = 0; i < camera_list.size(); i++) {
            LogUtils.w(" --uid : " + camera_list.get(i).getUid());
        }
    }


    /**
     * 横屏聊天Viewpager
     **/
    private CustomViewPager vp_hor_viewpager;
    private VpHorGroupchatFragment vpHorGroupchatFragment;

    /**
     * Creates the landscape chat fragment from the portrait fragment's state and the socket, as
     * the only page of the landscape pager.
     */
    private void initHorViewPager() {
        vpHorGroupchatFragment = new VpHorGroupchatFragment();
        vpHorGroupchatFragment.chartInitEntity = vpGroupchatFragment.chartInitEntity;
        vpHorGroupchatFragment.msgLinkShowEntities = vpGroupchatFragment.msgLinkShowEntities;
        vpHorGroupchatFragment.flag_display_notice = vpGroupchatFragment.flag_display_notice;
        vpHorGroupchatFragment.mSocket = mwebSocket;
        vpHorGroupchatFragment.is_myself_Raise = is_myself_Raise;
        List<Fragment> alFragment = new ArrayList<>();
        alFragment.add(vpHorGroupchatFragment);
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                alFragment);
        vp_hor_viewpager.setAdapter(myFragmentPagerAdapter);
        vp_hor_viewpager.setCurrentItem(0);
    }

    /**
     * Builds the push URL from the first digit run after the last "live" in docplay, then "_" and
     * this user's uid, placed into push_url in place of "[liveid]". Example: docplay
     * "a/live/8821b" and uid 7 give "8821_7", so "p/[liveid]" becomes "p/8821_7". Without digits
     * or the placeholder, the URL is left as it was.
     */
    private void setPushStreamsParams() {
        String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();
        if (!TextUtils.isEmpty(docplay) && docplay.contains("live")) {
            int indexOf = docplay.lastIndexOf("live");
            String str = docplay.substring(indexOf);
            Pattern p = Pattern.compile("\\d+");//正则表达式
            Matcher m = p.matcher(str);
            if (m.find()) {
                String nums = m.group() + "_" + vpGroupchatFragment.chartInitEntity.getUserinfo().getUid();
                String push_url = courseDetailEntity.getData().getLiveinfo().getPush_url();
                if (!TextUtils.isEmpty(push_url) && push_url.contains("[liveid]")) {
                    mliveStreamingURL = push_url.replace("[liveid]", nums);
                }
            }
        }
    }

    /**
     * Push target for camera and audio publishing. It stays null until setPushStreamsParams finds
     * all its parts.
     */
    private String mliveStreamingURL = null;
    private View camera_view;
    /**
     * True while this user is pushing camera video or audio only. openOrCloseCamera stops both
     * before starting one, so at most one is true.
     */
    private boolean isPublished = false;
    private boolean isAudioPublished = false;

    @Override
    public void onOpenConnectionResult(int result) {

    }

    /**
     * Only write error 9 stops the camera push. The page then marks the camera closed in the
     * landscape chat, tells the room through close_camera and shows a toast. Any exception during
     * this is caught and printed.
     */
    @Override
    public void onWriteError(int errno) {
        if (errno == 9) {
            RESClient resClient = this.resClient;
            try {
                if (resClient != null) {
                    LogUtils.w(" -- onWriteError --");
                    if (isPublished) {
                        stopPushAndDestory();
                        isPublished = false;
                        if (vpHorGroupchatFragment != null) {
                            vpHorGroupchatFragment.open_camera = false;
                        }
                        if (chartInitEntity != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "close_camera");
                                jsonObject.put("uid", chartInitEntity.getUserinfo().getUid());
                                if (mwebSocket != null) {
                                    mwebSocket.send(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(this, "推送视频异常，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCloseConnectionResult(int result) {

    }

    /**
     * Set by the permission callbacks. openOrCloseCamera starts pushing only when it is true.
     */
    private boolean checkPublishPermission;

    private static final int REQUEST_CODE_PERMISSION_MULTI = 305;

    /**
     * Called by the permission library for request code 305 when the camera and microphone are
     * granted.
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiYes(@NonNull List<String> grantedPermissions) {
        LogUtils.w(" --申请权限成功---");
        checkPublishPermission = true;
    }

    /**
     * On denial, sends a raise message to the room. It then shows a hint on devices where
     * MiuiUtils.isMIUI is true, or, when a permission has been denied permanently, a dialog
     * leading to the system settings.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiNo(@NonNull List<String> deniedPermissions) {
        LogUtils.w(" --申请权限失败---");
        checkPublishPermission = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "raise");
            if (mwebSocket != null) {
                mwebSocket.send(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (MiuiUtils.isMIUI()) {
            DialogUtils.showPerssionDiaglog(this, "提示", "请在手机设置中打开允许访问相机、录音的权限");
        } else {
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).setTitle("提示")
                        .setMessage("请在手机设置中打开允许访问相机、录音的权限")
                        .setPositiveButton("设置")
                        .setNegativeButton("确定", null)
                        .show();
            }
        }
    }

    /**
     * For this user, stops any current push. When opening, it starts a camera push if open_cam is
     * set, or an audio push otherwise, provided permission was granted. In landscape the member's
     * stream in the strip is updated as well.
     */
    private void openOrCloseCamera(boolean start_mutual, boolean is_my, ChartInitEntity.ClientListBean clientListBean) {
        LogUtils.w(" --checkPublishPermission----------------------------- ");
        if (is_my) {
            if (isPublished) {
                stopPushAndDestory();
                isPublished = false;
                LogUtils.w(" --stopPushCamera-- ");
            }
            if (isAudioPublished) {
                LogUtils.w(" --stopPushAudioDestory-- ");
                stopPushAudioDestory();
                isAudioPublished = false;
            }
            if (start_mutual) {
                if (clientListBean.isOpen_cam()) {
                    if (checkPublishPermission) {
                        LogUtils.w(" --checkPublishPermission-- ");
                        initCameraAndrPushStreams();
                        isPublished = true;
                    } else {
                        Toast.makeText(this, "发起互动聊天，需要相机、录音权限", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (checkPublishPermission) {
                        LogUtils.w(" --checkPublishPermission-- ");
                        initAudioAndrPushStreams();
                        isAudioPublished = true;
                        livePusher.startPusher(mliveStreamingURL);
                        LogUtils.w(" --mliveStreamingURL-- " + mliveStreamingURL);
                    } else {
                        Toast.makeText(this, "发起互动聊天，录音权限", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (isPublished) {
                    stopPushAndDestory();
                    isPublished = false;
                    LogUtils.w(" --stopPushCamera-- ");
                }
                if (isAudioPublished) {
                    LogUtils.w(" --stopPushAudioDestory-- ");
                    stopPushAudioDestory();
                    isAudioPublished = false;
                }
            }
        }
        String docplay = courseDetailEntity.getData().getLiveinfo().getDocplay();
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            addPortraitStreams(docplay, start_mutual, clientListBean);
            hideCtrolbtom();
        }
    }

    /**
     * Runs only in landscape. Opening replaces an existing entry for the member in its position,
     * or adds a new entry while the list holds four or fewer; this user gets no pull stream
     * because the local preview stands in. Closing stops and removes the member's entries.
     */
    private void addPortraitStreams(String docplay, boolean start_mutual, ChartInitEntity.ClientListBean clientListBean) {
        LogUtils.e(" -- currentOrientation != screen_orientation_portrait_vertical -- ");
        if (start_mutual && !TextUtils.isEmpty(docplay)) {
            int index = -1;
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    if (camera_list.get(i).getUid().equals(clientListBean.getUid())) {
                        index = i;
                        camera_list.get(i).getVideo().stopPlayback();
                        ll_hor_student_camera_container.removeView(camera_list.get(i).getView());
                        camera_list.remove(i);
                        break;
                    }
                }
            }
            if (!clientListBean.getUid().equals(chartInitEntity.getUserinfo().getUid())) {
                if (camera_list == null || camera_list.size() <= 4) {
                    String s = docplay.substring(0, docplay.length() - 1);
                    String pullUrl = courseDetailEntity.getData().getLiveinfo().getPush_url();
                    pullUrl = pullUrl.substring(pullUrl.indexOf("[liveid]") + "[liveid]".length());
                    final String pullStuentUrl = s + "_" + clientListBean.getUid() + pullUrl;
                    LogUtils.w(" --pullUrl: " + pullStuentUrl);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_nevvideo_player, null);
                    ll_hor_student_camera_container.addView(view);
                    final IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.video_hor_student_player);
                    ijkVideoView.setBackground(getResources().getDrawable(R.drawable.camera_default));
                    CameraUidEntity cameraUidEntity = new CameraUidEntity(clientListBean.getUid(), view, ijkVideoView, clientListBean.isOpen_cam());
                    LogUtils.e(" --index: " + index);
                    if (index != -1) {
                        camera_list.add(index, cameraUidEntity);
                    } else {
                        camera_list.add(cameraUidEntity);
                    }
                    // A replaced stream starts after 5000 ms, a new one after 1000 ms.
                    mHandelr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(ijkVideoView, pullStuentUrl, false);
                        }
                    }, index == -1 ? 1000 : 5000);
                }
            }
        } else {
            if (camera_list != null && camera_list.size() > 0) {
                for (int i = 0; i < camera_list.size(); i++) {
                    if (camera_list.get(i).getUid().equals(clientListBean.getUid())) {
                        camera_list.get(i).getVideo().stopPlayback();
                        ll_hor_student_camera_container.removeView(camera_list.get(i).getView());
                        camera_list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Adds a preview to the front of the strip and prepares a publisher for mliveStreamingURL with
     * the settings below. Streaming starts only if prepare succeeds; otherwise resClient is null
     * and the preview stays empty.
     */
    private void initCameraAndrPushStreams() {
        LogUtils.w(" --initCameraAndrPushStreams()-- !!!!!!!!!!!!! ");
        camera_view = LayoutInflater.from(this).inflate(R.layout.layout_camera_textfure_container, null);
        ll_hor_student_camera_container.addView(camera_view, 0);
        txv_preview = (AspectTextureView) camera_view.findViewById(R.id.video_hor_student_player);
        txv_preview.setKeepScreenOn(true);
        txv_preview.setSurfaceTextureListener(this);
        resClient = new RESClient();
        resConfig = RESConfig.obtain();
        resConfig.setFilterMode(2);
        resConfig.setTargetVideoSize(new Size(480, 320));
        resConfig.setBitRate(512000);
        resConfig.setVideoFPS(10);
        resConfig.setVideoGOP(1);
        resConfig.setRenderingMode(2);
        resConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
        int frontDirection = cameraInfo.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        int backDirection = cameraInfo.orientation;
        // The direction modes depend on whether each sensor is mounted at 90 degrees. cameraInfo
        // is reused for both reads, so each orientation is copied out before the next call.
        if (backDirection == 90) {
            resConfig.setBackCameraDirectionMode(16);
        } else {
            resConfig.setBackCameraDirectionMode(64);
        }
        if (frontDirection == 90) {
            resConfig.setFrontCameraDirectionMode(64 | 1);
        } else {
            resConfig.setFrontCameraDirectionMode(16 | 1);
        }
        resConfig.setRtmpAddr(mliveStreamingURL);
        LogUtils.w(" --mliveStreamingURL-- " + mliveStreamingURL);
        if (!resClient.prepare(resConfig)) {
            resClient = null;
        } else {
            Size s = resClient.getVideoSize();
            // The preview ratio comes from the prepared size; for example, 480 by 320 gives 1.5.
            txv_preview.setAspectRatio(0, ((double) s.getWidth()) / s.getHeight());
            // The listeners attach before streaming starts, so write errors and size changes reach
            // this activity from the first frame.
            resClient.setConnectionListener(this);
            resClient.setVideoChangeListener(this);
            resClient.setSoftAudioFilter(new SetVolumeAudioFilter());
            resClient.startStreaming();
            LogUtils.w(" --startStreaming()-- ");
        }
    }

    /**
     * Removes the audio view and stops the pusher; livePusher itself stays assigned.
     */
    private void stopPushAudioDestory() {
        ll_hor_student_camera_container.removeView(audio_view);
        if (livePusher != null) {
            livePusher.stopPusher();
        }
    }

    private LivePusher livePusher;

    /**
     * 初始化纯音频推流
     */
    private void initAudioAndrPushStreams() {
        // Puts an audio marker at the front of the strip and prepares a new pusher. The caller
        // starts it with the push URL.
        audio_view = LayoutInflater.from(this).inflate(R.layout.layout_audio_container, null);
        ll_hor_student_camera_container.addView(audio_view, 0);
        livePusher = new LivePusher();
        livePusher.prepare();
        livePusher.setLiveStateChangeListener(this);
    }

    @Override
    public void onErrorPusher(int code) {

    }

    @Override
    public void onStartPusher() {
        LogUtils.w("--- onStartPusher audio ----");
    }

    @Override
    public void onStopPusher() {
        LogUtils.w("--- onStopPusher audio ----");
    }

    /**
     * Stops streaming, removes the preview and destroys the publisher. resClient is set to null so
     * later checks skip the destroyed publisher.
     */
    private void stopPushAndDestory() {
        LogUtils.w(" -- stopPushAndDestory ---");
        if (resClient != null) {
            resClient.stopStreaming();
        }
        ll_hor_student_camera_container.removeView(camera_view);
        if (resClient != null) {
            resClient.destroy();
            resClient = null;
        }
    }

    /**
     * Asks for the microphone and camera only while this user's hand is up. It computes the push
     * URL immediately rather than waiting for the answer.
     */
    private void requestCheck(boolean is_myself_raise) {
        if (is_myself_raise) {
            //申请权限
            AndPermission.with(this)
                    .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                    .permission(Permission.MICROPHONE, Permission.CAMERA)
                    .callback(this)
                    .start();
            setPushStreamsParams();
        }
    }

    /**
     * EventBus runs this on the main thread. A successful check-in recomputes the push URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketOnCheckEvent event) {
        if (event.isCheck()) {
            //推流
            setPushStreamsParams();
        }
    }

    /**
     * 录播逻辑：
     */
    private StandardVideoController videoController;
    /**
     * Overlays for pause, replay-again and pre-play tips; each has a matching view in the
     * controller.
     */
    private LinearLayout ll_video_pause_container = null;
    private LinearLayout ll_video_reply_container = null;
    private LinearLayout ll_video_record_container = null;
    LinearLayout ll_video_live_not_beginning;

    /**
     * Inflates the replay layout into the portrait player area and binds the parent's player and
     * cast controller.
     */
    private void flContainerAddView() {
        RelativeLayout linearLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.record_video_ll_layout, null);
        fl_videoview_container.addView(linearLayout);
        ijkVideoView = (com.devlin_n.videoplayer.player.IjkVideoView) linearLayout.findViewById(R.id.detail_player);
        castControllerLayout = (CastControllerLayout) linearLayout.findViewById(R.id.castController_layout);
        ll_video_pause_container = (LinearLayout) linearLayout.findViewById(R.id.ll_video_pause_container);
        ll_video_reply_container = (LinearLayout) linearLayout.findViewById(R.id.ll_video_reply_container);
        ll_video_record_container = (LinearLayout) linearLayout.findViewById(R.id.ll_video_record_container);
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoData() {
        // Sets up a single VideoModel with purl and the title, loads the thumbnail with Glide, and
        // has the player use the Android MediaPlayer.
        videoController = new StandardVideoController(this);
        List<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel(courseDetailEntity.getData().getPurl(), courseDetailEntity.getData().getTitle(), videoController));
        Glide.with(this).load(courseDetailEntity.getData().getThumb()).dontAnimate().into(videoController.getThumb());
        ijkVideoView.useAndroidMediaPlayer().setVideos(videos).setNeedTip(false);
        if (videoController != null) videoController.getLl_video_record_container_tip().setVisibility(View.VISIBLE);
        ll_video_record_container.setVisibility(View.VISIBLE);
        ijkVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onComplete() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                String review_end = courseDetailEntity.getData().getLiveinfo().getReview_end();
                LogUtils.w("review_end: " + review_end);
                LogUtils.w("systime: " + systime);
                // After the replay window has closed, the end view shows; otherwise the
                // replay-again option shows.
                if (getSystime() > Long.parseLong(review_end) && Long.parseLong(review_end) != 0) {
                    videoController.setPlayEnding();
                    videoController.getLl_video_record_endcontainer().setVisibility(View.VISIBLE);
                } else {
                    ll_video_reply_container.setVisibility(View.VISIBLE);
                    videoController.getLl_video_reply_container().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onInfo(int what, int extra) {
            }

            @Override
            public void onPrepared() {
                // Sets the seek bar maximum in seconds; the course name is set once the video is
                // prepared.
                sb_progress.setMax(ijkVideoView.getDuration() / 1000);
                LogUtils.e(" - 视频时长: " + ijkVideoView.getDuration() / 1000);
                tv_name.setText(courseDetailEntity.getData().getCwname());
            }
        });
        // Playing hides every overlay, pausing shows the pause overlays, and finish_state closes
        // the page.
        StandardVideoController.setPlayStateListener(new StandardVideoController.playStateListener() {
            @Override
            public void playing_state() {
                LogUtils.w("playing_state: " + System.currentTimeMillis());
                ll_video_pause_container.setVisibility(View.GONE);
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                videoController.getLl_video_record_container_tip().setVisibility(View.GONE);
                ll_video_record_container.setVisibility(View.GONE);
                ll_video_reply_container.setVisibility(View.GONE);
                videoController.getLl_video_reply_container().setVisibility(View.GONE);
            }

            @Override
            public void paused_state() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                videoController.getLl_video_pause_container().setVisibility(View.VISIBLE);
                ll_video_pause_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void finish_state() {
                finish();
            }
        });
        // Tapping the controller's pause overlay resumes playback and hides both copies of the
        // overlay.
        videoController.getLl_video_pause_container().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) ijkVideoView.start();
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                ll_video_pause_container.setVisibility(View.GONE);

            }
        });
        videoController.getLl_video_reply_container().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo(0);
                    ijkVideoView.start();
                }
            }
        });
        setCollect();
    }

    /**
     * Depends on initVideoData having created videoController, since the mapping button is wired
     * without a null check.
     */
    private void setOnclickListeners() {
        if(videoController!=null){
            videoController.getIv_video_share().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCourseShare();
                }
            });
        }
        videoController.getIv_video_mapping().setOnClickListener(new ClingOnClickListener());
        ll_video_reply_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo(0);
                    ijkVideoView.start();
                }
            }
        });
        ll_video_pause_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) ijkVideoView.start();
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                ll_video_pause_container.setVisibility(View.GONE);
            }
        });
    }
}
