/*
 * Shows a paged list of notices fetched from the Notice/list endpoint. Every request carries the
 * saved JWT as its authorization header and the page number as "p". onCreate fetches page 1
 * through courseNoticeListHttpListener, which replaces the list, records the total and saves the
 * first notice's id. Pull-down refresh clears the list and fetches page 1 again, and pull-up asks
 * for the next page while page*20 does not exceed total; both append their results through
 * indexNoticeListOnNextListener. page, total, noticeList and loadMoreRequest are shared by both
 * listeners and the refresh callbacks, so refresh resets page and loadMoreRequest before it sends.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.andview.refreshview.XRefreshView;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.adpter.MessageColumnAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

public class MessageClassifyActivity extends BaseActivity {
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.tv_course_rec_title)
    TextView tv_course_rec_title;
    @InjectView(R.id.lv_points_xrefresh)
    XRefreshView lv_points_xrefresh;
    @InjectView(R.id.lv_course_list)
    ListView lv_message_classify;
    @InjectView(R.id.iv_no_data)
    ImageView ivNoData;

    /**
     * Created once in displayAdapter, before any data arrives. Each listener later hands it the
     * current list through setDataRefresh.
     */
    private MessageColumnAdapter customAdapter;
    /**
     * The 1-based page number sent as "p". onRefresh resets it to 1, and onLoadMore increments it
     * before sending.
     */
    private int page = 1;
    /**
     * Null until the first response or refresh. The first-page response replaces it with the
     * server's list, and later responses append to it.
     */
    private ArrayList<NoticeListEntity.DataBean.ListBean> noticeList;
    /**
     * The total count, as a string, from the last accepted response. While it is null or empty,
     * onLoadMore always requests another page.
     */
    private String total;
    /**
     * The most recent load-more request. A response with what 7 that is not this request is
     * dropped, and refresh sets this to null so that any pending page is ignored.
     */
    private Request<NoticeListEntity> loadMoreRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Request<NoticeListEntity> request = new JavaBeanRequest<>("https://api.notice-service.example/Notice/list", NoticeListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(MessageClassifyActivity.this, AppConstance.JWT, ""));
        request.add("p", "1");
        // The response to what 5 goes to courseNoticeListHttpListener, which replaces the list
        // instead of appending to it.
        request(5, request, courseNoticeListHttpListener, false, true);
        // The adapter is attached before the response arrives, so it is built with noticeList
        // while that is still null.
        displayAdapter();
        iv_course_rec_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code -1 is the same one the back key sets in onKeyDown.
                setResult(-1);
                MessageClassifyActivity.this.finish();
            }
        });
        initXrecycleView();
        if(!Utils.isPad(this) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){  //构建版本号大于等于21
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_message_classify;
    }

    private void displayAdapter() {
        customAdapter = new MessageColumnAdapter(this, noticeList);
        lv_message_classify.setAdapter(customAdapter);
        lv_message_classify.setVerticalScrollBarEnabled(false);
        lv_message_classify.setFastScrollEnabled(false);
    }

    /*
    * 下拉刷新，上拉加载处理
    * */
    private void initXrecycleView() {
        lv_points_xrefresh.setPullLoadEnable(true);
        lv_points_xrefresh.setPullRefreshEnable(true);
        lv_points_xrefresh.enableEmptyView(true);               //支持在Scrollview中显示空View
        lv_points_xrefresh.setPinnedTime(6);
        lv_points_xrefresh.setDampingRatio(1.8f);               //设置减速阻尼系数
        lv_points_xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Paging is reset first, so the request below asks for page 1 and a later
                // load-more continues from page 2.
                page = 1;
                // A load-more response still in flight no longer matches, so its page is discarded
                // instead of being appended to the fresh list.
                loadMoreRequest = null;
                LogUtils.w(" --上拉刷新:--- ");
                // The list is emptied and pushed to the adapter, so the old rows disappear before
                // page 1 arrives. When it is still null, a new list is made for the listener to
                // append to.
                if (noticeList != null) {
                    noticeList.clear();
                    customAdapter.setDataRefresh(noticeList);
                } else {
                    noticeList = new ArrayList<>();
                }
                Request<NoticeListEntity> request = new JavaBeanRequest<>("https://api.notice-service.example/Notice/list", NoticeListEntity.class);
                request.addHeader("authorization", (String) SharePreUtil.getData(MessageClassifyActivity.this, AppConstance.JWT, ""));
                request.add("p", page + "");
                // The listener checks only what 7, so a refresh response with what 6 is always
                // appended.
                request(6, request, indexNoticeListOnNextListener, false, true);
                // The indicator is stopped as soon as the request is queued, not when the response
                // arrives.
                lv_points_xrefresh.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Stops once the pages already requested cover total at 20 per page. With total
                // "45" and page 3, 60 > 45, so nothing is sent. With total "40" and page 2, 40 >
                // 40 is false, so page 3 is requested.
                if (!TextUtils.isEmpty(total) && (page * 20) > Integer.parseInt(total)) {
                    lv_points_xrefresh.stopLoadMore();
                } else {
                    page++;
                    Request<NoticeListEntity> request = new JavaBeanRequest<>("https://api.notice-service.example/Notice/list", NoticeListEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(MessageClassifyActivity.this, AppConstance.JWT, ""));
                    request.add("p", page + "");
                    // Stored before sending, so the listener can recognise this response as the
                    // newest load-more.
                    loadMoreRequest = request;
                    request(7, request, indexNoticeListOnNextListener, false, true);
                    lv_points_xrefresh.stopLoadMore();
                }

            }
        });
    }

    /**
     * Handles only the first-page request from onCreate. noticeList becomes the response list
     * itself, and total is taken from the same response.
     */
    protected HttpListener<NoticeListEntity> courseNoticeListHttpListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            noticeList = response.get().getData().getList();
            total = response.get().getData().getTotal();
            // When total is "0", the no-data image is shown and the adapter keeps its current
            // rows.
            if (Integer.parseInt(total) > 0) {
                //将每份公告列表第一条数据的noticeid保存下来
                SharePreUtil.saveData(EbhApplication.context, "noticeid", noticeList.get(0).getNoticeid());
                customAdapter.setDataRefresh(noticeList);
                LogUtils.w(" --noticeid: " + noticeList.get(0).getNoticeid());
                ivNoData.setVisibility(View.GONE);
            } else {
                ivNoData.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            ivNoData.setVisibility(View.VISIBLE);

        }
    };

    /**
     * 请求每部分课程公告列表
     */
    protected HttpListener<NoticeListEntity> indexNoticeListOnNextListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            // A load-more response is used only if it belongs to the latest load-more request.
            // After a refresh, loadMoreRequest is null, so every earlier page-load response is
            // dropped.
            if (what == 7 && response.request() != loadMoreRequest) {
                return;
            }
            ArrayList<NoticeListEntity.DataBean.ListBean> responseList = response.get().getData().getList();
            // total is updated from every accepted response, so the limit in onLoadMore follows
            // the server's latest count.
            total = response.get().getData().getTotal();
            LogUtils.e("  ---添加、取消 课件收藏: " + response.get().getMsg());
            LogUtils.w("================");
            // Nothing changes when the response list is null or the adapter does not exist yet.
            if (customAdapter != null) {
                if (responseList != null) {
                    if (responseList != null && responseList.size() > 0) {
                        if (noticeList == null) {
                            noticeList = new ArrayList<>();
                        }
                        noticeList.addAll(response.get().getData().getList());
                        customAdapter.setDataRefresh(noticeList);
                        LogUtils.w(" --下拉加载:--- ");
                    }
                    // This check looks at the accumulated list, not just this page. An empty later
                    // page keeps the existing rows and both pull gestures. An empty list after a
                    // refresh shows the no-data image and turns both gestures off.
                    if (noticeList != null && noticeList.size() > 0) {
                        ivNoData.setVisibility(View.GONE);
                        lv_points_xrefresh.setPullLoadEnable(true);
                        lv_points_xrefresh.setPullRefreshEnable(true);
                    } else {
                        ivNoData.setVisibility(View.VISIBLE);
                        lv_points_xrefresh.setPullLoadEnable(false);
                        lv_points_xrefresh.setPullRefreshEnable(false);
                    }
                }
            }

        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            ivNoData.setVisibility(View.VISIBLE);
            lv_points_xrefresh.setPullLoadEnable(false);
            lv_points_xrefresh.setPullRefreshEnable(false);
        }
    };

    //监听后退键    覆盖系统方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same result code -1 as the back icon. Returning
        // true consumes the event, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕获返回键按下的事件
            setResult(-1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
