/*
 * Lists the courses of one folder, passed in as folderid, with pull-to-refresh and load-more
 * paging, and opens a course's details when a row is tapped. onCreate requests page 1 with request
 * code 2, a refresh requests page 1 with code 3, and load-more advances page and uses code 4.
 * Every list response goes through courseListHttpListener into getCourseList, which builds the
 * adapter on the first non-empty result and appends later pages to the same list. A tap requests
 * the course detail, and courseDetailHttpListener passes it to IntentCourseDetailManager, dropping
 * any response that arrives within 3 seconds of the last one it handled.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.handler.IntentCourseDetailManager;
import com.welberia.ebanhui_android.wedigt.CustomGifHeader;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.CourseListAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.entity.CourseListEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

public class CourseListActivity extends BaseActivity {

    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.ll_back)
    LinearLayout ll_back;
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.rl_detail_top)
    RelativeLayout rl_detail_top;
    @InjectView(R.id.lv_home_bottom)
    ListView lv_home_bottom;
    @InjectView(R.id.lv_points_xrefresh)
    XRefreshView lv_points_xrefresh;
    @InjectView(R.id.iv_no_data)
    ImageView iv_no_data;

    /**
     * Pages are counted from 1, and onLoadMore assumes 20 rows per page.
     */
    private int page = 1;
    private String folderid;
    /**
     * Holds the total row count as the server sent it, as text. Every list response overwrites it,
     * and onLoadMore parses it.
     */
    private String total;
    private CourseListAdapter mListViewAdapter;
    /**
     * After the first load this is the very list object from that response, handed to the adapter
     * and then appended to or cleared in place.
     */
    private ArrayList<CourseListEntity.DataBean.ListBean> childDataList;
    private CourseDetailEntity courseDetailEntity;
    private IntentCourseDetailManager intentManager;
    private String studentRid;
    private String key;
    private String foldername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            folderid = intent.getStringExtra("folderid");
            foldername = intent.getStringExtra("foldername");
            LogUtils.w("  -- folderid: " + folderid);
        }

        //设置文件夹名字
        if (!TextUtils.isEmpty(foldername)) tv_course_rec_title.setText(foldername);

        //获取列表
        Request<CourseListEntity> requestNoticelist = new JavaBeanRequest<>("https://api.school-portal.example/Course/list",
                CourseListEntity.class);
        // The stored JWT goes in the authorization header, with an empty string when none is
        // saved.
        requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));//是否需要授权才能调用
        requestNoticelist.add("folderid", folderid);
        requestNoticelist.add("p", "1");
        request(2, requestNoticelist, courseListHttpListener, true, false);
        initXrecycleView();
        // Both values are read once here and passed to each IntentCourseDetailManager that a
        // detail response creates.
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");

    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_course_list;
    }

    protected HttpListener<CourseListEntity> courseListHttpListener = new HttpListener<CourseListEntity>() {

        @Override
        public void onSucceed(int what, Response<CourseListEntity> response) {

            CourseListEntity.DataBean courseListEntity = response.get()
                    .getData();
            // Rows with an empty sname get the label 其它 before they reach the list.
            if (courseListEntity.getList() != null) {
                for (int i = 0; i < courseListEntity.getList().size(); i++) {
                    String sname = courseListEntity.getList().get(i).getSname();
                    if (TextUtils.isEmpty(sname)) {
                        courseListEntity.getList().get(i).setSname("其它");
                    }
                }
            }

            // Old rows are dropped only for a refresh (code 3) whose result has at least one row,
            // so an empty refresh leaves the current rows showing. The cleared list keeps its
            // adapter, so getCourseList then appends the new page into it.
            if (what == 3 && childDataList != null && courseListEntity.getList() != null
                    && courseListEntity.getList().size() > 0) childDataList.clear();
            getCourseList(courseListEntity);

        }

        @Override
        public void onFailed(int what, Response<CourseListEntity> response) {
            // A failed list request is only logged; the shown rows and page stay as they were.
            LogUtils.w("onFailed: " + response.getException()
                    .getMessage());

        }
    };
    private void getCourseList(CourseListEntity.DataBean courseListEntity) {

        total = courseListEntity.getTotal();
        // This branch runs while there is no adapter. An empty first result leaves the adapter
        // null, so a later response still lands here.
        if (mListViewAdapter == null || childDataList == null) {
            //------------------------第一次加载---------------------------------
            LogUtils.w(" --第一次:--- ");
            childDataList = courseListEntity.getList();
            // With no rows, the empty placeholder is shown and both pull gestures are turned off,
            // so no further list requests start from this screen.
            if (childDataList == null || childDataList.size() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                //数据为空，数据获取失败的情况下，禁用上拉加载和下拉刷新
                lv_points_xrefresh.setPullLoadEnable(false);
                lv_points_xrefresh.setPullRefreshEnable(false);
                return;
            }
            iv_no_data.setVisibility(View.GONE);
            lv_points_xrefresh.setPullLoadEnable(true);
            lv_points_xrefresh.setPullRefreshEnable(true);
            displayAdapter();//获取数据成功，才进行显示
        } else if (courseListEntity.getList() != null && courseListEntity.getList()
                .size() > 0) {
            //------------------------下拉刷新和上拉加载---------------------------------
            childDataList.addAll(courseListEntity.getList());
            // Appends into the list the adapter already holds and pushes it back to the adapter.
            mListViewAdapter.setDataRefresh(childDataList);
            LogUtils.w(" --下拉加载:--- ");
        }
    }

    private void initXrecycleView() {
        lv_points_xrefresh.setPullLoadEnable(true);
        lv_points_xrefresh.setPullRefreshEnable(true);
        lv_points_xrefresh.enableEmptyView(true);
        //延迟刷新，不去采用他的头部时间
        lv_points_xrefresh.setPinnedTime(6);
        lv_points_xrefresh.setDampingRatio(1.8f);
        CustomGifHeader customGifHeader = new CustomGifHeader(this);
        lv_points_xrefresh.setCustomHeaderView(customGifHeader);
        lv_points_xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {// 刷新数据，一般通知网络请求
                super.onRefresh(isPullDown);
                LogUtils.w(" --上拉刷新:--- ");
                // Refresh resets page to 1, so the next load-more asks for page 2.
                page = 1;
                if (childDataList == null) childDataList = new ArrayList<>();

                Request<CourseListEntity> requestNoticelist = new JavaBeanRequest<>(
                        "https://api.school-portal.example/Course/list",
                        CourseListEntity.class);
                requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(
                        CourseListActivity.this, AppConstance.JWT, ""));//是否需要授权才能调用
                requestNoticelist.add("folderid", folderid);
                requestNoticelist.add("p", "" + page);
                request(3, requestNoticelist, courseListHttpListener, true, false);

                // The refresh indicator stops as soon as the request is sent, not when its
                // response arrives.
                lv_points_xrefresh.stopRefresh();//停止刷新
            }

            @Override
            public void onLoadMore(boolean isSilence) {// 加载更多，一般通知网络请求
                super.onLoadMore(isSilence);
                // Paging stops once page * 20 exceeds total. With total 45, page 2 gives 40, so
                // page 3 is requested; page 3 gives 60, so it stops. With total 40, page 2 gives
                // 40 and an empty page 3 is still requested. A non-numeric total makes parseInt
                // throw NumberFormatException.
                if (TextUtils.isEmpty(total) || page * 20 > Integer.parseInt(total)) {
                    lv_points_xrefresh.stopLoadMore();//停止加载更多
                    return;
                } else {
                    // page advances before the request is sent and stays advanced even if that
                    // request fails.
                    page++;
                    Request<CourseListEntity> requestNoticelist = new JavaBeanRequest<>(
                            "https://api.school-portal.example/Course/list",
                            CourseListEntity.class);
                    requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(
                            CourseListActivity.this, AppConstance.JWT, ""));//是否需要授权才能调用
                    requestNoticelist.add("folderid", folderid);
                    requestNoticelist.add("p", "" + page);
                    request(4, requestNoticelist, courseListHttpListener, true, false);
                    lv_points_xrefresh.stopLoadMore();//停止加载更多
                }
            }
        });

    }

    private void displayAdapter() {

        // The adapter is created only on the first non-empty load and shares childDataList, so a
        // list position indexes the same rows.
        mListViewAdapter = new CourseListAdapter(this);
        mListViewAdapter.setData(childDataList);
        lv_home_bottom.setAdapter(mListViewAdapter);
        lv_home_bottom.setVerticalScrollBarEnabled(false);//不显示滚动条
        lv_home_bottom.setFastScrollEnabled(false);//不显示快速滚动的那个按钮块
        //点击处理
        lv_home_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toPlayVideoActivityOrLiveActivity(childDataList.get(position)
                        .getCwid());
            }
        });

    }

    /**
     * Time of the last detail response that was acted on; starting at 0 lets the first response
     * through.
     */
    private long clickThreadTimeMillis = 0;//点击播放是否过快处理
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // A response within 3000 ms of the last handled one is ignored. Two quick taps still
            // send two requests, but only the first response opens a detail screen.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                intentManager = new IntentCourseDetailManager(CourseListActivity.this, courseDetailEntity,
                        studentRid, key);
                intentManager.dealwithType(courseDetailEntity);

            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException()
                    .getMessage());
        }
    };
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);

        Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.school-portal.example/Course/detail",
                CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));//是否需要授权才能调用
        request.add("cwid", cwid);
        // The detail listener does not check request code 0.
        request(0, request, courseDetailHttpListener, true, false);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

}
