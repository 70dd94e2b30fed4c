/*
 * Shows a recorded course that has no playable content: instead of a player, it reveals the base
 * class's empty-state container with a no-content image, and its only interactive part is the
 * favorite toggle. switchCollect and setCollect use the same favorite states as the audio course
 * screen (0 for not favorited, -1 for an add in progress, otherwise the favorite id), but they
 * update only iv_no_content_collect.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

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

/**
 * 没有内容回放课程详情
 */
public class NotLiveCourseDetailNOContentActivity extends AbstractNotLiveCourseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tinted only on phones at API 21 or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.textColor_269));
            }
        }
    }


    /**
     * 收藏/取消收藏
     */
    @Override
    protected void switchCollect() {
        if (favorite == 0) {  //----------------------------收藏
            // Marking -1 before sending request 5 blocks repeat taps: neither branch matches -1,
            // so the toggle does nothing until a listener sets favorite again.
            favorite = -1;
            LogUtils.w(" --getFavorite:--- " + "添加收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/addcourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailNOContentActivity.this, AppConstance.JWT, ""));
            collectionrequest.add("cwid", cwid);
            request(5, collectionrequest,courseFavoriteHttpListener, true, false);
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            //请求课程详情，更新数据
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<>("http://api.lessons.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailNOContentActivity.this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);
        } else if (favorite != -1) {
            LogUtils.w(" --getFavorite:--- " + "取消收藏 ");
            Request<CourseFavoriteEntity> collectionrequest = new JavaBeanRequest<>("http://api.lessons.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            collectionrequest.addHeader("authorization", (String) SharePreUtil.getData(NotLiveCourseDetailNOContentActivity.this, AppConstance.JWT, ""));
            collectionrequest.add("fid", favorite);
            request(7, collectionrequest, courseFavoriteHttpListener, true, false);
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            favorite = 0;
        }

    }

    @Override
    protected void flContainerAddView() {
        // Nothing is added to the video container here; the inherited empty-state views are shown
        // instead.
        ll_no_content_container.setVisibility(View.VISIBLE);
        Iv_course_status_icon.setBackground(getResources().getDrawable(R.drawable.no_conent_data));
    }


    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {

    }

    /**
     * Left empty because this screen has no player to start once the detail loads.
     */
    @Override
    protected void requestCourseDetailSuccess() {
    }

    @Override
    protected void setCollect() {
        // Only 0 draws the empty icon, so a pending -1 already shows as favorited.
        iv_no_content_collect.setImageDrawable(getResources().getDrawable(favorite == 0 ? R.drawable.s_video_collect : R.drawable.s_video_collected));
    }


}
