/*
 * Shows a course video page: it fetches course detail, then picks one of three states, which are a
 * transcoding placeholder, a not-started or ended panel, or playback in the IJK player. While the
 * stream is not ready or the course has not started, a runnable on redHandler re-requests detail
 * every 10 seconds, and each response re-runs the same choice. Player state callbacks show and
 * hide the pause, replay and record overlays, both in the inflated layout and in the controller,
 * and post numbered messages to redHandler. The favorite field drives the collect icons: 0 is not
 * collected, -1 is an add in flight, and any other value is sent as the favorite id.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.devlin_n.floatWindowPermission.FloatWindowManager;
import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.listener.VideoListener;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.devlin_n.videoplayer.player.VideoModel;
import com.welberia.ebanhui_android.wedigt.CastControllerLayout;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseFavoriteEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as cwid, favorite, courseDetailEntity, ijkVideoView and redHandler are not declared
 * in this class; they come from the superclass chain.
 */
public class CourseDetailVideoActivity extends AbstractLiveCourseActivity {
    @InjectView(R.id.rl_main_course_container)
    RelativeLayout rl_main_course_container;

    @InjectView(R.id.fl_videoview_container)
    FrameLayout fl_videoview_container;

    @InjectView(R.id.ll_no_content_container)
    LinearLayout ll_no_content_container;

    @InjectView(R.id.tv_course_no_content_title)
    TextView tv_course_no_content_title;

    /**
     * Although it is named like a layout, the view is an ImageView; clicking it closes the
     * activity.
     */
    @InjectView(R.id.ll_course_state_back)
    ImageView llCourseStateBack;

    @InjectView(R.id.iv_no_content_collect)
    ImageView iv_no_content_collect;

    @InjectView(R.id.iv_no_content_share)
    ImageView iv_no_content_share;

    /**
     * Gets the course-ended background when setIjkPlayer finds the course over.
     */
    @InjectView(R.id.Iv_course_status_icon)
    ImageView Iv_course_status_icon;

    @InjectView(R.id.tv_down_com_tip)
    TextView tv_down_com_tip;
    /**
     * This field and the ones below are not injected; flContainerAddView fills them from the
     * inflated player layout, so they are null until that runs.
     */
    ImageView iv_course_rec_back;

    RelativeLayout llTransCodeLayout;

    //暂停后显示的控制栏
    private LinearLayout ll_video_pause_container;
    //播放结束后显示的重播按钮
    private LinearLayout ll_video_reply_container;
    /**
     * Shown once the video is prepared and hidden one second after playback starts.
     */
    private LinearLayout ll_video_record_container;
    /**
     * Shown over the transcoding placeholder only when live_ism3u8 is non-empty.
     */
    private LinearLayout ll_video_live_not_beginning;

    private ImageView iv_nolive_coding;
    private ImageView iv_coding_collect;
    private ImageView iv_coding_share;
    /**
     * Only "1" counts as ready to play; any other value, null included, keeps the transcoding
     * placeholder up and schedules another check.
     */
    private String ism3u8;
    /**
     * Not assigned in this class. Its emptiness decides which transcoding placeholder shows and
     * whether an ended course is blocked from playing.
     */
    protected String live_ism3u8;
    /**
     * A new controller is built on each initVideoData call, so it stays null until the first
     * playback setup; setCollect checks for null because of this.
     */
    private StandardVideoController videoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is tinted only on phones running API 21 or later, and before the
        // superclass sets up the window.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        // The view lookups below and the injected fields read in this method depend on the content
        // view being in place once this returns.
        super.onCreate(savedInstanceState);
        vp_video_dt = (ViewPager) findViewById(R.id.vp_video_dt);
        mainTablayout = (TabLayout) findViewById(R.id.tab_layout_main);
        // Must run before anything touches ijkVideoView, llTransCodeLayout or iv_course_rec_back;
        // the listener set on iv_course_rec_back further down would throw without it.
        flContainerAddView();
        initViewPager();

        // This is a placeholder title; setIjkPlayer replaces it with the title from the detail
        // response.
        tv_course_no_content_title.setText(courseName);
        llCourseStateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        iv_no_content_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });

        iv_no_content_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });

        // The request is asynchronous, so the result arrives later in courseDetailHttpListener,
        // which decides what the page shows.
        getCourseDetailInfo();
        initVideoMapping(this);
        initListeners();
        searchDevices();

        iv_course_rec_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    @Override
    public int getLayOutId() {
        return R.layout.activity_base_course_detail;
    }


    /**
     * Sends cwid with the stored JWT as the authorization header, using an empty string if none is
     * saved, under request code 0. The poll runnable calls this same method, so every repeat check
     * also goes through courseDetailHttpListener.
     */
    protected void getCourseDetailInfo() {
        LogUtils.i(" ----cwid: " + cwid);

        Request<CourseDetailEntity> request = new JavaBeanRequest<CourseDetailEntity>
                ("https://api.lessons.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData
                (this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, false, true);
    }

    /**
     * Inflates the player layout into fl_videoview_container and keeps references to its children.
     * A second call would add another copy and repoint every field at the new one.
     */
    protected void flContainerAddView() {
        RelativeLayout course_detail_video_ll_layout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.course_detail_video_ll_layout, null);
        fl_videoview_container.addView(course_detail_video_ll_layout);

        ijkVideoView = (IjkVideoView) course_detail_video_ll_layout.findViewById(R.id.detail_player);
        llTransCodeLayout = (RelativeLayout) course_detail_video_ll_layout.findViewById(R.id.trans_code_layout);
        iv_course_rec_back = (ImageView) course_detail_video_ll_layout.findViewById(R.id.iv_course_rec_back);
        castControllerLayout = (CastControllerLayout) course_detail_video_ll_layout.findViewById(R.id.castController_layout);

        ll_video_pause_container = (LinearLayout) course_detail_video_ll_layout.findViewById(R.id.ll_video_pause_container);
        ll_video_reply_container = (LinearLayout) course_detail_video_ll_layout.findViewById(R.id.ll_video_reply_container);
        ll_video_record_container = (LinearLayout) course_detail_video_ll_layout.findViewById(R.id.ll_video_record_container);
        ll_video_live_not_beginning = (LinearLayout) course_detail_video_ll_layout.findViewById(R.id.ll_video_live_not_beginning);

        iv_nolive_coding = (ImageView) course_detail_video_ll_layout.findViewById(R.id.iv_nolive_coding);
        iv_coding_collect = (ImageView) course_detail_video_ll_layout.findViewById(R.id.iv_coding_collect);
        iv_coding_share = (ImageView) course_detail_video_ll_layout.findViewById(R.id.iv_coding_share);

    }

    /**
     * Empty here; courseDetailHttpListener.onFailed forwards to it, so a subclass can react to a
     * failed detail request.
     */
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {

    }

    /**
     * Runs after every successful detail response. For example, ism3u8 "1" cancels any pending
     * poll and goes to setIjkPlayer, while "0" shows the placeholder and polls again in 10
     * seconds, so the loop keeps going until the server reports "1".
     */
    protected void requestCourseDetailSuccess() {
        ism3u8 = courseDetailEntity.getData().getIsm3u8();
        if ("1".equals(ism3u8)) {
            llTransCodeLayout.setVisibility(View.GONE);
            ijkVideoView.setVisibility(View.VISIBLE);
            redHandler.removeCallbacks(getTransCodeStatuRunnable);
            setIjkPlayer();
        } else {
            // Chooses the placeholder variant: the live-not-beginning panel when live_ism3u8 has a
            // value, otherwise the plain transcoding image.
            if (!TextUtils.isEmpty(live_ism3u8)) {
                ll_video_live_not_beginning.setVisibility(View.VISIBLE);
                iv_nolive_coding.setVisibility(View.GONE);
            } else {
                ll_video_live_not_beginning.setVisibility(View.GONE);
                iv_nolive_coding.setVisibility(View.VISIBLE);
            }
            llTransCodeLayout.setVisibility(View.VISIBLE);
            ijkVideoView.setVisibility(View.GONE);

            //10秒后再次获取转码状态
            redHandler.postDelayed(getTransCodeStatuRunnable, 10 * 1000);

        }
        // The listener is attached again on every response; this replaces the previous one rather
        // than stacking.
        iv_coding_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
    }

    /**
     * submitat and endat are epoch seconds held as strings, compared against the current time in
     * seconds, and "0" means the value is unset. Both are parsed before the "0" checks, so a null
     * or non-numeric value throws NumberFormatException. For example, with now at 1000: endat 900
     * and an empty live_ism3u8 give the ended panel; submitat 1200 gives not-started plus a poll;
     * submitat 500 starts playback.
     */
    private void setIjkPlayer() {
        llTransCodeLayout.setVisibility(View.GONE);
        final String submitat = courseDetailEntity.getData().getSubmitat();
        final String endat = courseDetailEntity.getData().getEndat();
        long startTime = Long.parseLong(submitat);
        long endTime = Long.parseLong(endat);
        long currentTime = System.currentTimeMillis() / 1000;
        LogUtils.w("当前时间：" + currentTime + "=========开始时间：" + startTime + "========" +
                "结束时间：" + endTime);

        // Past the end time with no live stream, the page shows the ended icon and returns, so no
        // player is set up.
        if (!"0".equals(endat)) {
            tv_course_no_content_title.setText(courseDetailEntity.getData().getTitle());

            if (endTime < currentTime
                    && TextUtils.isEmpty(live_ism3u8)) {
                ijkVideoView.setVisibility(View.GONE);
                ll_no_content_container.setVisibility(View.VISIBLE);
                Iv_course_status_icon.setBackground(getResources().getDrawable(R.drawable.course_ending_icon));
                return;
            }
        }
        // When a course is not started, it keeps polling; once the start time passes, a poll
        // response lands in the else branch and playback begins.
        if (!"0".equals(submitat)) {
            tv_course_no_content_title.setText(courseDetailEntity.getData().getTitle());
            if (currentTime < startTime) {
                //如果当前时间小于课程开始时间,就显示课程未开始,不可回放的情况
                ijkVideoView.setVisibility(View.GONE);
                ll_no_content_container.setVisibility(View.VISIBLE);
                //10秒后重新获取课程信息
                redHandler.postDelayed(getTransCodeStatuRunnable, 10 * 1000);
            } else {
                //如果当前时间不小于课程开始时间就可以回放或者直播
                ijkVideoView.setVisibility(View.VISIBLE);
                ll_no_content_container.setVisibility(View.GONE);
                redHandler.removeCallbacks(getTransCodeStatuRunnable);
                // initVideoData must come first, because setOnclickListeners dereferences
                // videoController without a null check.
                initVideoData();

                setOnclickListeners();
            }
        } else {
            // If no start time is set, the page plays immediately.
            initVideoData();
            setOnclickListeners();
        }

    }


    /**
     * Set to true by each poll run; not read in this class.
     */
    boolean isUpdateTranscoding = false;
    /**
     * Posted with a 10 second delay by requestCourseDetailSuccess and setIjkPlayer. Each run
     * issues one detail request, and that request's success decides whether to post again.
     */
    private Runnable getTransCodeStatuRunnable = new Runnable() {
        @Override
        public void run() {
            isUpdateTranscoding = true;
            getCourseDetailInfo();
        }
    };

    /**
     * Builds a one-item playlist from purl, title and a new controller, loads the thumbnail into
     * the controller with Glide, and starts playback. It also registers the video, play-state and
     * button listeners that tie the two sets of overlays to player state.
     */
    private void initVideoData() {

        //ijk影音控制部分
        videoController = new StandardVideoController(this);
        List<VideoModel> videos = new ArrayList<>();
        VideoModel videoModel = new VideoModel(courseDetailEntity.getData().getPurl(),
                courseDetailEntity.getData().getTitle(), videoController);
        videos.add(videoModel);
        Glide.with(this)
                .load(courseDetailEntity.getData().getThumb())
                .dontAnimate()
                .into(videoController.getThumb());

        ijkVideoView.autoRotate().setVideos(videos).start();
        ijkVideoView.setVideoListener(new VideoListener() {

            @Override
            public void onPrepared() {
                // getDuration is in milliseconds, so the seek bar works in seconds; for example,
                // 600000 gives a max of 600.
                sb_progress.setMax(ijkVideoView.getDuration() / 1000);
                tv_name.setText(courseDetailEntity.getData().getCwname());
                if (videoController != null) {
                    videoController.getLl_video_record_container().setVisibility(View.VISIBLE);
                }
                ll_video_record_container.setVisibility(View.VISIBLE);

                int curtime = courseDetailEntity.getData().getCurtime();
                LogUtils.w("*** courseDetailEntity.getCurtime(): " + courseDetailEntity.getData().getCurtime());
                LogUtils.w("*** curtime * : " + curtime);
                LogUtils.w("*** ijkVideoView.getDuration() * 0.95 " + (0.95 * ijkVideoView.getDuration()));
                // The player resumes at the saved position only when it is past 5 seconds and not
                // in the last 5%. For example, with a duration of 600000 ms, curtime 120 seeks to
                // 120000, while curtime 580 gives 580000, which is more than 570000, so playback
                // starts from 0.
                if (curtime > 5 && !((curtime * 1000) > (ijkVideoView.getDuration() * 0.95))) {
                    ijkVideoView.seekTo(curtime * 1000);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onInfo(int what, int extra) {
                LogUtils.w("   what：" + what + "=========  extra： " + extra);
            }

            @Override
            public void onComplete() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                LogUtils.w("ijkVideoView.getDuration(): " + ijkVideoView.getDuration());
                LogUtils.w("ijkVideoView.getCurrentPosition() * 0.9 " + (0.9 * ijkVideoView.getCurrentPosition()));
                // Message 3 is sent only when has_done is under 98 and playback ended past 90% of
                // the duration; for example, a 600000 ms video needs a position above 540000.
                if (courseDetailEntity.getData().getHas_done() < 98 && ijkVideoView.getCurrentPosition() > ijkVideoView.getDuration() * 0.9) {
                    redHandler.sendEmptyMessage(3);
                }
                ll_video_reply_container.setVisibility(View.VISIBLE);
                //底部控制条  重播按钮
                videoController.getLl_video_reply_container().setVisibility(View.VISIBLE);
            }
        });

        //播放器各种状态的监听
        StandardVideoController.setPlayStateListener(new StandardVideoController.playStateListener() {
            @Override
            public void playing_state() {
                //随机延时 130 - 220秒后发送消息
                int delayMillims = (int) (Math.random() * (220 - 130)) + 130;
                // Records when this stretch of playback began; message 1 then fires after the
                // random delay.
                startPlayTimeMillis = System.currentTimeMillis();

                redHandler.sendEmptyMessageDelayed(1, delayMillims * 1000);
                LogUtils.w("playing_state: " + System.currentTimeMillis() + "   时间: " + (delayMillims * 1000));

                ll_video_pause_container.setVisibility(View.GONE);
                //底部控制条  暂停按钮
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                // A fresh main-looper handler hides both record overlays one second after playback
                // starts.
                Handler mainhandler = new Handler(Looper.getMainLooper());
                mainhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoController != null) {
                            videoController.getLl_video_record_container().setVisibility(View.GONE);
                        }
                        ll_video_record_container.setVisibility(View.GONE);
                    }
                    //延时一秒
                }, 1000);
                //底部控制条  重播按钮
                ll_video_reply_container.setVisibility(View.GONE);
                //底部控制条  重播按钮
                videoController.getLl_video_reply_container().setVisibility(View.GONE);
            }

            @Override
            public void paused_state() {
                LogUtils.w("stoptTimills: " + System.currentTimeMillis());
                // Message 2 is sent on every pause, with no delay.
                redHandler.sendEmptyMessage(2);
                //底部控制条  播放按钮
                videoController.getLl_video_pause_container().setVisibility(View.VISIBLE);
                //底部控制条ll_video_pause_container  暂停按钮
                ll_video_pause_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void finish_state() {
                // The player's finish state closes the whole activity.
                CourseDetailVideoActivity.this.finish();
            }
        });

        //底部控制条  播放按钮
        videoController.getLl_video_pause_container().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.start();
                }
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                //底部控制条ll_video_pause_container 播放按钮
                ll_video_pause_container.setVisibility(View.GONE);
            }
        });

        //视频播放结束  重播   底部控制条  重播按钮
        videoController.getLl_video_reply_container().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo(0);
                    ijkVideoView.start();
                }

            }
        });

        // Called after the controller exists, so its collect icon also matches favorite.
        setCollect();
    }


    /**
     * Must run after initVideoData. The share button is null-checked, but the mapping button line
     * dereferences videoController directly.
     */
    private void setOnclickListeners() {
        //分享按钮
        if (videoController != null) {
            videoController.getIv_video_share().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCourseShare();
                }
            });
        }

        videoController.getIv_video_mapping().setOnClickListener(new ClingOnClickListener());
        //视频播放结束  重播   底部控制条  重播按钮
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
                if (ijkVideoView != null) {
                    ijkVideoView.start();
                }
                videoController.getLl_video_pause_container().setVisibility(View.GONE);
                //底部控制条ll_video_pause_container 播放按钮
                ll_video_pause_container.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 根据收藏状态设置收藏图标和点击事件
     */
    protected void setCollect() {
        // Only 0 shows the outline icon; any other value, including -1 during an add, shows the
        // collected icon. The controller's icon is updated only once a controller exists.
        if (favorite == 0) {
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources()
                        .getDrawable(R.drawable.s_video_collect));
            }
            iv_no_content_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collect));

            iv_coding_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collect));

        } else {
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources()
                        .getDrawable(R.drawable.s_video_collected));
            }

            iv_no_content_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collected));

            iv_coding_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collected));

        }
        //底部控制条  收藏按钮
        if (videoController != null) {
            // Click handlers are reattached on each call, and both the controller and the
            // coding-view collect icons route to switchCollect.
            videoController.getmIvCollect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCollect();
                }
            });
        }

        iv_coding_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
    }

    /**
     * 收藏或取消收藏
     */
    protected void switchCollect() {
        //收藏
        if (favorite == 0) {
            // Setting -1 first makes further clicks fall through both branches until a detail
            // response restores the real value.
            favorite = -1;//防止重复点击导致 重复调用
            LogUtils.w(" --getFavorite:--- " + "添加收藏 ");
            // The add request goes out under request code 5, and the icons switch to collected
            // without waiting for the reply.
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>
                    ("https://api.lessons.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData
                    (CourseDetailVideoActivity.this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            request(5, request, courseFavoriteHttpListener, true, false);

            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources()
                        .getDrawable(R.drawable.s_video_collected));
            }
            iv_no_content_collect.setImageDrawable(getResources().
                    getDrawable(R.drawable.s_video_collected));

            iv_coding_collect.setImageDrawable(getResources().
                    getDrawable(R.drawable.s_video_collected));

            //重新获取课程信息，得到真实的favorite
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<CourseDetailEntity>
                    ("https://api.lessons.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData
                    (this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            // A second detail request is queued straight after the add under code 6 to a separate
            // listener, so favorite can be reloaded as the new favorite id.
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);
            //取消收藏
        } else if (favorite != -1) {
            // Any value other than 0 or -1 is treated as the favorite id; for example, favorite 42
            // sends fid 42.
            LogUtils.w(" --getFavorite:--- " + "取消收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>
                    ("https://api.lessons.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData
                    (CourseDetailVideoActivity.this, AppConstance.JWT, ""));
            request.add("fid", favorite);
            // The delete request goes out under code 7 through the same listener as the add.
            request(7, request, courseFavoriteHttpListener, true, false);

            //底部控制条  收藏按钮
            if (videoController != null) {
                videoController.getmIvCollect().setImageDrawable(getResources()
                        .getDrawable(R.drawable.s_video_collect));
            }
            iv_no_content_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collect));

            iv_coding_collect.setImageDrawable(getResources()
                    .getDrawable(R.drawable.s_video_collect));
            // favorite drops to 0 at once, so a quick second click sends another add rather than a
            // second delete.
            favorite = 0;
        }
    }

    /**
     * Pauses playback whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (ijkVideoView != null) {
            ijkVideoView.pause();
        }
    }

    /**
     * Coming back to the foreground closes any float window opened through onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ijkVideoView != null) {
            ijkVideoView.stopFloatWindow();
        }

    }

    /**
     * The player is released after the superclass teardown; the null check covers an onCreate that
     * stopped early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.e("-----onDestroy-----");
        if (ijkVideoView != null) {
            ijkVideoView.release();
        }
    }

    /**
     * Converts milliseconds to whole seconds, for example 65432 becomes 65, and falls back to 1,
     * not 0, when there is no player.
     */
    @Override
    protected int getCurrentLearnningTime() {
        return ijkVideoView == null ? 1 : ijkVideoView.getCurrentPosition() / 1000;
    }

    /**
     * Like getCurrentLearnningTime, but for total duration: the value is in seconds, with the same
     * fallback of 1.
     */
    @Override
    protected int getDurationLearnningTime() {
        return ijkVideoView == null ? 1 : ijkVideoView.getDuration() / 1000;
    }

    /**
     * The player gets the first chance at the back key; the activity handles it only when the
     * player returns false. ijkVideoView is set in onCreate, so it is not null here.
     */
    @Override
    public void onBackPressed() {
        if (!ijkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * For request code 1, permission is checked again through FloatWindowManager; the float window
     * starts only if permission is now granted, and otherwise a toast reports the failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (FloatWindowManager.getInstance().checkPermission(this)) {
                ijkVideoView.startFloatWindow();
            } else {
                Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The order matters: favorite is taken from the response before setCollect, and both run
     * before requestCourseDetailSuccess picks the view state. So every poll also resets the
     * collect icons to the server's value. The socket link opens only once, when none exists and
     * both cwid and key are non-empty.
     */
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener
            <CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            courseDetailEntity = response.get();
            favorite = courseDetailEntity.getData().getFavorite();
            setCollect();
            requestCourseDetailSuccess();

            if (mwebSocket == null && !TextUtils.isEmpty(cwid) && !TextUtils.isEmpty(key)) {
                contectLink();
            }
        }

        // No retry happens here, so a failed poll ends the 10 second loop unless the hook
        // schedules another request.
        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {

            requestCourseDetailFailed(what, response);
        }
    };

}
