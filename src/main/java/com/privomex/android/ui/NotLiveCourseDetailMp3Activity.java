/*
 * Shows a recorded course whose content is audio. It inflates an audio player layout into the
 * container that AbstractNotLiveCourseActivity supplies, wires the back, favorite and share
 * buttons, and starts playback once the base class reports that the course detail has loaded.
 * Favorite state lives in the inherited favorite field: 0 means not favorited, -1 means an add
 * request is pending, and any other value is the favorite id sent when deleting. switchCollect
 * sends the add or delete request and updates both favorite icons at once, while setCollect
 * redraws them from favorite. The lifecycle callbacks pause the player, leave floating-window mode
 * and release the player.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.devlin_n.videoplayer.player.VideoModel;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseFavoriteEntity;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * mp3 类型回放课程详情
 */
public class NotLiveCourseDetailMp3Activity extends AbstractNotLiveCourseActivity {


    /**
     * Assigned only in flContainerAddView, so it stays null until that runs; this is why the
     * lifecycle methods check it for null.
     */
    private IjkVideoView detail_player;
    private StandardVideoController videoController;
    private ImageView iv_course_type_doc_back;
    private TextView tv_course_type_doc_title;
    private ImageView iv_course_collect;
    private ImageView iv_course_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below are assigned only in flContainerAddView, so this code relies on
        // super.onCreate having already called it; otherwise these calls would hit null fields.
        super.onCreate(savedInstanceState);
        tv_course_type_doc_title.setText(courseName);
        iv_course_type_doc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_course_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
        iv_course_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });

        // The status bar is tinted only on phones running API 21 or later; tablets and older
        // systems keep their default color.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }


    @Override
    protected void switchCollect() {
        // In the add case, favorite is set to -1 before the request goes out, so further taps
        // match neither branch and are ignored. Nothing in this method moves favorite off -1,
        // which leaves that to the listeners of request 5 or 6.
        if (favorite == 0) {     //----------------------------收藏
            favorite = -1;
            LogUtils.w(" --getFavorite:--- " + "添加收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/addcourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailMp3Activity.this, AppConstance.JWT, ""));
            collectionrequest.add("cwid", cwid);
            request(5, collectionrequest,courseFavoriteHttpListener, true, false);
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));

            // After adding, the course detail is fetched again as request 6 through
            // favoriteCourseDetailHttpListener, which handles the refreshed data.
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<>("http://api.lessons.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailMp3Activity.this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);
        } else if (favorite != -1) { //----------------------------取消收藏
            LogUtils.w(" --getFavorite:--- " + "取消收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailMp3Activity.this, AppConstance.JWT, ""));
            collectionrequest.add("fid", favorite);
            request(7, collectionrequest, courseFavoriteHttpListener, true, false);
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            favorite = 0;
        }
    }

    @Override
    protected void flContainerAddView() {
        // Inflated without a parent and then added to fl_videoview_container, so the player and
        // toolbar views live inside the base class's container.
        LinearLayout download_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.course_mp3_layout, null);
        fl_videoview_container.addView(download_layout);
        detail_player = (IjkVideoView) download_layout.findViewById(R.id.detail_player);
        iv_course_type_doc_back = (ImageView) download_layout.findViewById(R.id.back);
        tv_course_type_doc_title = (TextView) download_layout.findViewById(R.id.tv_course_type_doc_title);
        iv_course_collect = (ImageView) download_layout.findViewById(R.id.iv_course_collect);
        iv_course_share = (ImageView) download_layout.findViewById(R.id.iv_course_share);
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
    }

    @Override
    protected void requestCourseDetailSuccess() {
        // Builds a one-item playlist from the loaded detail's sourcelink and title, with the top
        // bar and fullscreen button hidden and an audio placeholder as background. It plays
        // through the Android MediaPlayer, and setCollect runs last so the icons match the
        // favorite value loaded with the detail.
        videoController = new StandardVideoController(this);
        videoController.getLl_video_top().setVisibility(View.GONE);        //隐藏视频顶部
        videoController.getFullScreenButton().setVisibility(View.GONE);      //隐藏全屏
        List<VideoModel> videos = new ArrayList<>();
        String sourcelink = courseDetailEntity.getData().getSourcelink();
        videos.add(new VideoModel(sourcelink, courseDetailEntity.getData().getTitle(), videoController));
        videoController.getFLContainer().setBackground(getResources().getDrawable(R.drawable.mp3_default_icon));
        detail_player.useAndroidMediaPlayer().setVideos(videos).start();
        setCollect();
    }

    /**
     * 设置收藏图标
     */
    @Override
    protected void setCollect() {
        // Any non-zero favorite, including the pending -1, shows the favorited icon; for example,
        // favorite 37 and favorite -1 both draw s_video_collected.
        if (favorite == 0) {          //没有收藏
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
        } else {
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (detail_player != null) {
            detail_player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail_player != null) {
            // Takes the player out of floating-window mode when the activity comes back to the
            // foreground.
            detail_player.stopFloatWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("-----onDestroy-----");
        if (detail_player != null) {
            // Frees the player after the base class teardown; the null check covers the case where
            // flContainerAddView never ran.
            detail_player.release();
        }
    }
}
