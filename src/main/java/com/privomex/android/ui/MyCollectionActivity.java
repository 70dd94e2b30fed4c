/*
 * Shows the user's favorited courses in a pull-to-refresh list and opens the matching course
 * screen when a row is tapped. onCreate reads the stored student id and key and requests page 1.
 * collectListHttpListener either builds the list and adapter on the first reply or appends later
 * pages, re-sorting each time. The refresh callback resets page to 1 and empties the list, and
 * load-more advances page while page*20 does not exceed total. A row tap requests that course's
 * detail, and courseDetailHttpListener routes a live course to the live screen or a replay to an
 * mp3, no-content, office or video screen by its type.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.andview.refreshview.XRefreshView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.FavoriteCourseAdapter;
import com.privomex.android.bean.CollectEntity;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 课程收藏- 页面
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.lv_course_list)
    ListView lv_course_list;
    @InjectView(R.id.lv_points_xrefresh)
    XRefreshView lv_points_xrefresh;
    /**
     * Shared by the first-load, append and refresh paths: the first reply replaces it, later pages
     * are added to it, and refresh clears or creates it.
     */
    private List<CollectEntity.DataBean.ListBean> favoriteCourseList;
    private CollectEntity.DataBean favoriteCourseEntity;
    private FavoriteCourseAdapter mListViewAdapter;
    /**
     * One-based page number sent as the "p" parameter; refresh sets it back to 1 and load-more
     * increments it before requesting.
     */
    private int page = 1;
    /**
     * Server-reported count of favorites, kept as text and parsed with Integer.parseInt in
     * onLoadMore to decide whether another page exists.
     */
    private String total = "0";
    @InjectView(R.id.iv_no_data)
    ImageView ivNoData;
    /**
     * Read once in onCreate from SharePreUtil and passed as extras to the course screens this
     * activity opens.
     */
    private String studentRid, key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        iv_course_rec_back.setOnClickListener(this);
        // First page request, tagged with what code 5; the stored JWT goes in the authorization
        // header.
        Request<CollectEntity> request = new JavaBeanRequest<>("https://api.learning.example/Favorite/course", CollectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("p", page + "");
        request(5, request, collectListHttpListener, false, true);
        initXrecycleView();
        // The status bar is recoloured only on phones and only from API 21 up.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_my_collection;
    }

    protected HttpListener<CollectEntity> collectListHttpListener = new HttpListener<CollectEntity>() {

        @Override
        public void onSucceed(int what, Response<CollectEntity> response) {
            total = response.get().getData().getTotal();
            favoriteCourseEntity = response.get().getData();
            // The first-load branch runs whenever no adapter exists yet, including a refresh that
            // happens before any adapter was built.
            if (mListViewAdapter == null || favoriteCourseList == null) {
                LogUtils.w(" --第一次:--- ");
                favoriteCourseList = favoriteCourseEntity.getList();

                // The null check on getList() comes first, so size() is only called on a non-null
                // list. An empty first page turns off both pull directions and shows the no-data
                // image, so the user can no longer pull to refresh.
                if (favoriteCourseEntity.getList() == null || favoriteCourseList.size() == 0) {
                    lv_points_xrefresh.setPullLoadEnable(false);
                    lv_points_xrefresh.setPullRefreshEnable(false);
                    ivNoData.setVisibility(View.VISIBLE);

                } else {
                    ivNoData.setVisibility(View.GONE);
                    lv_points_xrefresh.setPullLoadEnable(true);
                    lv_points_xrefresh.setPullRefreshEnable(true);
                    displayAdapter();
                }

            } else {
                // A non-empty later page is appended, the whole list is re-sorted and handed to
                // the adapter. An empty page leaves the rows as they are and shows the no-data
                // image only if nothing is listed, as after a refresh cleared it.
                if (favoriteCourseEntity.getList() != null && favoriteCourseEntity.getList().size() > 0) {
                    ivNoData.setVisibility(View.GONE);
                    favoriteCourseList.addAll(favoriteCourseEntity.getList());
                    // Sorting uses the list items' natural ordering, so appended rows can land
                    // between earlier ones rather than after them.
                    Collections.sort(favoriteCourseList);
                    mListViewAdapter.setDataRefresh(favoriteCourseList);
                    LogUtils.w(" --下拉加载:--- ");
                } else if (favoriteCourseList.isEmpty()) {
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CollectEntity> response) {
            // The no-data image is shown on any failure, even when rows from earlier pages are
            // still listed.
            ivNoData.setVisibility(View.VISIBLE);
            LogUtils.e(" -- onFailed --: " + response.getException().getMessage());
        }
    };

    private void displayAdapter() {
        // The list is sorted before the adapter is built so the first display already has the same
        // order later appends produce.
        Collections.sort(favoriteCourseList);//排序后再显示
        mListViewAdapter = new FavoriteCourseAdapter(this, favoriteCourseList);
        lv_course_list.setAdapter(mListViewAdapter);
        // A row tap reads favoriteCourseList at the tapped position and requests that course's
        // detail by its cwid, tagged with what code 0.
        lv_course_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.learning.example/Course/detail", CourseDetailEntity.class);
                request.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                request.add("cwid", favoriteCourseList.get(position).getCwid());
                request(0, request, courseDetailHttpListener, true, false);

            }
        });
        lv_course_list.setVerticalScrollBarEnabled(false);
        lv_course_list.setFastScrollEnabled(false);
    }

    private void initXrecycleView() {
        // Both pull directions start enabled; the first reply disables them when it brings no
        // favorites.
        lv_points_xrefresh.setPullLoadEnable(true);
        lv_points_xrefresh.setPullRefreshEnable(true);
        lv_points_xrefresh.enableEmptyView(true);
        lv_points_xrefresh.setPinnedTime( 6);
        lv_points_xrefresh.setDampingRatio(1.8f);

        lv_points_xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Refresh starts again from page 1 and empties the current rows first, pushing the
                // empty list to any existing adapter so old rows vanish before the reply arrives.
                super.onRefresh(isPullDown);
                LogUtils.w(" --上拉刷新:--- ");
                page = 1;//每次请求都初始化数据
                if (favoriteCourseList != null) {
                    favoriteCourseList.clear();
                    if (mListViewAdapter != null) {
                        mListViewAdapter.setDataRefresh(favoriteCourseList);
                    }
                } else {
                    favoriteCourseList = new ArrayList<>();

                }
                Request<CollectEntity> request = new JavaBeanRequest<>("https://api.learning.example/Favorite/course", CollectEntity.class);
                request.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                request.add("p", page + "");
                request(6, request, collectListHttpListener, false, false);
                // The refresh indicator is stopped as soon as the request is queued, not when its
                // reply comes back.
                lv_points_xrefresh.stopRefresh();


            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // With total "35": on page 1, 20 > 35 is false, so page 2 is requested; on page 2,
                // 40 > 35 is true, so loading simply stops.
                if (page * 20 > Integer.parseInt(total)) {
                    lv_points_xrefresh.stopLoadMore();
                } else {
                    page++;
                    Request<CollectEntity> request = new JavaBeanRequest<>("https://api.learning.example/Favorite/course", CollectEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(MyCollectionActivity.this, AppConstance.JWT, ""));
                    request.add("p", page + "");
                    request(7, request, collectListHttpListener, false, false);
                    lv_points_xrefresh.stopLoadMore();
                }

            }
        });


    }


    /**
     * Tapping the back icon closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_course_rec_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Time of the last course-detail reply that was acted on; starts at 0 so the first reply
     * always passes.
     */
    private long clickThreadTimeMillis = 0;

    private CourseDetailEntity courseDetailEntity;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {


        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // Replies within 3000 ms of the last handled one are dropped. For example, a reply at
            // 10000 ms is handled and stored, and one at 11500 ms (1500 < 3000) is ignored.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
            } else {
                return;
            }

            courseDetailEntity = response.get();
            // typeLists must be filled before handCourseType checks the type against it.
            initCourseDocType();
            LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
            if (courseDetailEntity != null) {
                String islive = courseDetailEntity.getData().getIslive();
                // islive "0" means a replay, routed by file type, and "1" means a live course; any
                // other value opens nothing.
                if ("0".equals(islive)) {//回放
                    String type = courseDetailEntity.getData().getType();
                    handCourseType(type);
                } else if ("1".equals(islive)) {//直播
                    LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Opens the live course screen with the course ids, notice and title, plus the stored key and
     * the student id sent as "crid".
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
        Intent intent = new Intent(this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);//课程公告
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        LogUtils.w("   --  公告: " + notice);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    /**
     * File types that open a non-video screen; any type not listed here is treated as a video.
     */
    private List<String> typeLists = new ArrayList<>();

    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();

        // "mp3" opens the audio screen, the listed empty string opens the no-content screen, and
        // any other listed type, such as "pdf", opens the office screen. An unlisted type such as
        // "mp4", or a null type, falls through to the video screen.
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {
                Intent intent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("folderid", folderid);
                intent.putExtra("notice", notice);//课程公告
                startActivity(intent);
                return;
            } else if (TextUtils.isEmpty(type)) {
                Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                startActivity(intent);
                return;
            } else {//打开office文件
                Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                startActivity(intent);
                return;
            }
        } else {
            //播放视频
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("folderid", folderid);
            intent.putExtra("notice", notice);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            // ism3u8 is "1" when the course has a thumbnail and "0" when the thumbnail is null or
            // empty.
            String thumb = courseDetailEntity.getData().getThumb();
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
            return;
        }
    }

    /**
     * Appends the recognised document and media types; it runs on every course-detail reply that
     * passes the time check.
     */
    private void initCourseDocType() {
        typeLists.add("mp3");
        typeLists.add("swf");
        typeLists.add("zip");
        typeLists.add("rar");
        typeLists.add("7z");
        typeLists.add("ppt");
        typeLists.add("pptx");
        typeLists.add("pdf");
        typeLists.add("excel");
        typeLists.add("xls");
        typeLists.add("xlsx");
        typeLists.add("jpg");
        typeLists.add("gif");
        typeLists.add("png");
        typeLists.add("jpeg");
        typeLists.add("doc");
        typeLists.add("docx");
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");
    }

}
