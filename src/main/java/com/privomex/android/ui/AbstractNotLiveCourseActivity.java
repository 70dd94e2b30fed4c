/*
 * Base for course detail screens that are not live: it builds the shared detail layout, wires the
 * back, collect and share buttons, and requests the course detail by cwid when created. A
 * successful response stores the entity and favorite id, asks the subclass to refresh its collect
 * icon and show data, and opens the chat socket once. Subclasses supply the five abstract hooks,
 * and a lifecycle subject tells observers when the activity is destroyed.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public abstract class AbstractNotLiveCourseActivity extends AbstractCourseDetailActivity {

    /**
     * These fields are filled by AbstractNotLiveCourseActivity$$ViewInjector.inject and are used
     * in onCreate right after super.onCreate, so binding must have happened by then.
     */
    @InjectView(R.id.rl_main_course_container)
    RelativeLayout rl_main_course_container;
    @InjectView(R.id.fl_videoview_container)
    FrameLayout fl_videoview_container;//课件容器
    @InjectView(R.id.ll_no_content_container)
    LinearLayout ll_no_content_container;
    @InjectView(R.id.tv_course_no_content_title)
    TextView tv_course_no_content_title;
    @InjectView(R.id.ll_course_state_back)
    ImageView llCourseStateBack;
    @InjectView(R.id.iv_no_content_collect)
    ImageView iv_no_content_collect;
    @InjectView(R.id.iv_no_content_share)
    ImageView iv_no_content_share;
    @InjectView(R.id.Iv_course_status_icon)
    ImageView Iv_course_status_icon;
    @InjectView(R.id.tv_down_com_tip)
    TextView tv_down_com_tip;
    /**
     * Declares its own field under the parent's name, so code in this class reads this copy, which
     * onCreate fills from the intent.
     */
    protected String live_ism3u8;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            //请求成功
            courseDetailEntity = response.get();
            favorite = courseDetailEntity.getData().getFavorite();
            setCollect();
            requestCourseDetailSuccess();//子类处理数据
            // The chat is opened only when no socket exists yet and both cwid and key are set, so
            // a repeated detail request does not open a second connection.
            if (mwebSocket == null && !TextUtils.isEmpty(cwid) && !TextUtils.isEmpty(key)) {
                contectLink();
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            requestCourseDetailFailed(what, response);//子类处理数据
        }
    };

    /**
     * A BehaviorSubject replays its latest event to new subscribers, so bindOndestroy still sees
     * onDestory when it subscribes after the event.
     */
    private BehaviorSubject<ActivityEvent> lifeCycle = BehaviorSubject.create();

    protected abstract void setCollect();

    protected abstract void requestCourseDetailSuccess();//子类处理数据

    protected abstract void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response);//子类处理数据

    protected abstract void flContainerAddView();//课件容器添加view

    protected abstract void switchCollect();//收藏与取消

    @Override
    public int getLayOutId() {
        return R.layout.activity_base_course_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager and tab views are assigned here because initViewPager below needs them.
        vp_video_dt = (ViewPager) findViewById(R.id.vp_video_dt);
        mainTablayout = (TabLayout) findViewById(R.id.tab_layout_main);
        flContainerAddView();//课件容器添加view
        // The extras are read again after super.onCreate, this time also filling this class's own
        // live_ism3u8.
        Intent intent = getIntent();
        if (intent != null) {
            this.cwid = intent.getStringExtra("cwid");
            this.courseName = intent.getStringExtra("courseName");
            this.folderid = intent.getStringExtra("folderid");
            this.notice = intent.getStringExtra("notice");
            this.key = intent.getStringExtra("key");
            this.live_ism3u8 = intent.getStringExtra("live_ism3u8");
        }
        initViewPager();
        tv_course_no_content_title.setText(courseName);

        llCourseStateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //收藏、分享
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
        // Sends the request last, when the views and listeners are ready for
        // courseDetailHttpListener.
        getCourseDetailInfo();//请求 课件详情
    }

    protected void getCourseDetailInfo() {
        LogUtils.i(" ----cwid: " + cwid);
        // The stored JWT goes in the authorization header, or "" if none is stored; the request
        // code 0 is passed back to the listener as what.
        Request<CourseDetailEntity> request = new JavaBeanRequest<CourseDetailEntity>("http://api.lessonhub.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);//参数在这里传
        request(0, request, courseDetailHttpListener, false, true);
    }

    public Observable<ActivityEvent> bindOndestroy() {
        // takeFirst emits the first onDestory event and then completes, so observers chained on
        // this stop once the activity is destroyed.
        return this.lifeCycle.takeFirst(new Func1<ActivityEvent, Boolean>() {
            @Override
            public Boolean call(ActivityEvent activityEvent) {
                return activityEvent == ActivityEvent.onDestory;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy event goes to lifeCycle, then the chat subscription is ended if it is still
        // active.
        this.lifeCycle.onNext(ActivityEvent.onDestory);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    /**
     * Without the call to super, this override saves no state for the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }
}
