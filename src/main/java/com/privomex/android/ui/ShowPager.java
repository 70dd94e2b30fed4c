/*
 * Shows a page with a sliding tree of departments beside a grid of that department's courses,
 * loaded from the server in pages of 20. onCreateView inflates the layout once and calls lazyLoad,
 * which calls getDepartment. Its result is turned into flat tree rows on a worker thread, and
 * handler message 0 then selects the first row and fetches its courses. Course responses are
 * parsed on worker threads and appended on the main thread, and handler messages 1, 2 and 3 then
 * refresh the grid, show the no-data state, or move on to the next department. The handler, the
 * tree listeners and the refresh listener share classid, currentPage, courseTotalCount and the two
 * list fields.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.EnterpriseBaseFragment;
import com.welberia.ebanhui_android.tree.TreeListView;
import com.welberia.ebanhui_android.tree.TreeNode;
import com.welberia.ebanhui_android.wedigt.SlidingMenu;
import com.google.gson.Gson;
import com.privomex.android.R;
import com.privomex.android.adpter.MyTreeBaseAdapter;
import com.privomex.android.adpter.ShowEnterpriseContentAdapter;
import com.privomex.android.bean.EnterpriseDepartmentBean;
import com.privomex.android.bean.TreeCourseContentBean;
import com.privomex.android.bean.TreeCourseTitleBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是每个Tab对应的页
 */
public class ShowPager extends EnterpriseBaseFragment {
    private static final String TAG = ShowPager.class.getSimpleName();
    private SlidingMenu slidingMenu;
    private TreeListView treeListView;
    private ImageView ivParent;
    private TextView currentParentTextView;
    private LinearLayout llMenuContainer;
    private TextView currentTextView;
    private GridView gridViewEnterpriseContaint;
    private XRefreshView xRefreshView;
    private ImageView ivConetntNoData;
    private ImageView ivNonetwork;
    private TextView tvRetry;
    /**
     * Read once in initView from the default display; the sliding-menu listener derives all
     * overlay margins from this and screenHeight.
     */
    private int screenWidth;
    private WindowManager windowManager;
    private View parent;
    private Intent intent;
    private int screenHeight;
    private ImageView ivCollapse;
    /**
     * Flat department list from the server; getDepartment appends to it, and hasNext and the tree
     * build scan it by index, so each index doubles as a tree row id.
     */
    List<EnterpriseDepartmentBean> enterpriseDepartmentList = new ArrayList<>();
    private MyTreeBaseAdapter myTreeBaseAdapter;
    /**
     * Flattened tree rows shown by MyTreeBaseAdapter; filled on a worker thread by
     * handleDepartmentData and handTreeData, then handed to the main thread through message 0.
     */
    private List<TreeCourseTitleBean> treeCourseTitleBeanList = new ArrayList<>();
    /**
     * Department whose courses the grid shows; it stays null until a tree row is chosen, which is
     * how the retry button tells whether the department request must be sent again.
     */
    private String classid;
    /**
     * Backing list of the course grid; initView passes this instance to the adapter, and messages
     * 1 carry the same instance back, so the grid keeps reading it; pages are appended only inside
     * handler.post on the main thread.
     */
    private List<TreeCourseContentBean> treeCourseContentBeanList = new ArrayList<>();
    /**
     * One-based page number; each fetch method stores the page it asks for, and onLoadMore
     * increments it before comparing with the last page.
     */
    private int currentPage = 1;
    private ShowEnterpriseContentAdapter showEnterpriseContentAdapter;
    /**
     * Total courses for the current classid, parsed from the coursecount field on a worker thread
     * and used by onLoadMore to compute the last page.
     */
    private int courseTotalCount;
    /**
     * Main-thread handler; its messages are 0 for a finished tree, 1 for an updated course list, 2
     * for the no-data state and 3 for trying the next department. Messages arriving after the
     * fragment is detached are dropped by the isAdded check.
     */
    private Handler handler = new Handler() {//在主线程中创建handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 0://部门
                    // msg.obj is the same list instance the worker thread filled, so this
                    // assignment keeps the adapter's data and the field in step.
                    treeCourseTitleBeanList = (List<TreeCourseTitleBean>) msg.obj;
                    Log.w(TAG, "---标题总数目---" + treeCourseTitleBeanList.size());
                    for (int i = 0; i < treeCourseTitleBeanList.size(); i++) {
                        Log.i("test", "标题" + treeCourseTitleBeanList.get(i).getText() + "=========" + treeCourseTitleBeanList.get(i).isGroup());
                    }
                    // Only a non-empty tree dismisses the dialog early and auto-selects row 0; an
                    // empty tree leaves the dialog to the three-second timeout set in lazyLoad.
                    if (treeCourseTitleBeanList.size() > 0) {
                        progressDialog.dismiss();
                        classid = treeCourseTitleBeanList.get(0).getClassid();//第一次进入选中第一个元素
                        getSuperCourseConrtent(1, classid);
                    }
                    myTreeBaseAdapter.notifyDataSetChanged(treeCourseTitleBeanList);
                    break;
                case 1:
                    treeCourseContentBeanList = (List<TreeCourseContentBean>) msg.obj;
                    Log.i("test", "节点请求数据====" + treeCourseContentBeanList.size());
                    // An empty result turns off pull-to-refresh and load-more, so the user can
                    // only pick another department; the tree listeners are registered again at
                    // this point.
                    if (treeCourseContentBeanList.size() == 0) {
                        ivConetntNoData.setVisibility(View.VISIBLE);
                        xRefreshView.setPullLoadEnable(false);//没有无法加载更多和下拉刷新
                        xRefreshView.setPullRefreshEnable(false);
                        regiestTreeListViewListener();
                    } else {
                        ivConetntNoData.setVisibility(View.GONE);
                        xRefreshView.setPullLoadEnable(true);//有数据能加载更多和下拉刷新
                        xRefreshView.setPullRefreshEnable(true);
                    }
                    // The adapter reads the same list object, so this notification is enough to
                    // show an appended page.
                    showEnterpriseContentAdapter.notifyDataSetChanged();
                    break;
                // Sent when the selected row has no permission or when parsing a course response
                // throws.
                case 2://展示暂无数据图标
                    ivConetntNoData.setVisibility(View.VISIBLE);
                    xRefreshView.setPullLoadEnable(false);//没有无法加载更多和下拉刷新
                    xRefreshView.setPullRefreshEnable(false);
                    break;
                case 3://选中下一个可能有数据的节点
                    // The index was already incremented on the worker thread. Example: with three
                    // departments whose first two return empty data, the index goes 0, 1, 2 and
                    // the third is loaded; if the third is empty as well, it reaches 3, equal to
                    // the size, and no further request is sent.
                    whichHasData = (int) msg.obj;
                    if (whichHasData < treeCourseTitleBeanList.size()) {
                        classid = treeCourseTitleBeanList.get(whichHasData).getClassid();
                        getSuperCourseConrtent(1, classid);
                        myTreeBaseAdapter.setClick(whichHasData);
                    }
                    // Whether or not a department was found, the tree is fully expanded and, after
                    // 500 ms, the arrow in the first visible row is set to the pointing-down
                    // image.
                    myTreeBaseAdapter.expandAll();
                    parent = treeListView.getChildAt(0);
                    ivParent = (ImageView) parent.findViewById(R.id.iv_enterprise_title_icon);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivParent.setImageResource(R.drawable.show_enterprise_course_title_indicator_down_bg);
                        }
                    }, 500);
                    break;

            }
        }
    };

    /**
     * Root view, inflated once and kept across onCreateView calls; getView returns it.
     */
    private View view;

    /**
     * Swaps the layout between the menu-open and menu-closed states: one grid column and
     * half-width refresh view when open, two columns and full width when closed, with the overlay
     * images and retry text moved to stay inside the visible part.
     */
    SlidingMenu.OpenListener openListener = new SlidingMenu.OpenListener() {
        @Override
        public void onOpen() {
            gridViewEnterpriseContaint.setNumColumns(1);
            showEnterpriseContentAdapter.notifyDataSetChanged();
            //设置xRefreshView的宽度为整个屏幕的一半
            ViewGroup.LayoutParams layoutParams = xRefreshView.getLayoutParams();
            layoutParams.width = windowManager.getDefaultDisplay().getWidth() / 2;
            xRefreshView.setLayoutParams(layoutParams);

            //设置xRefreshView里面ImageView的边距
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ivConetntNoData.getLayoutParams());
            // Example with a 1080 by 1920 screen: left margin 1080/16 = 67 and top margin
            // (int)(1920/3.3) = 581 when open; the closed state uses left 1080/3 = 360 with the
            // same top.
            mlp.setMargins(screenWidth / 16, (int) (screenHeight / 3.3), 0, 0);
            // The margins are copied into RelativeLayout params so they can be set on children of
            // that layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
            ivConetntNoData.setLayoutParams(lp);

            ViewGroup.MarginLayoutParams mlp1 = new ViewGroup.MarginLayoutParams(ivNonetwork.getLayoutParams());
            // Same 1080 by 1920 screen: the no-network image sits at left 180 and top 640 while
            // the menu is open.
            mlp1.leftMargin = screenWidth / 6;
            mlp1.topMargin = screenHeight / 3;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mlp1);
            ivNonetwork.setLayoutParams(lp1);

            ViewGroup.MarginLayoutParams mlp2 = new ViewGroup.MarginLayoutParams(tvRetry.getLayoutParams());
            mlp2.leftMargin = screenWidth / 8;
            // (int)(1920/2.3) gives a top margin of 834, which places the retry text below both
            // images in the open and closed states alike.
            mlp2.topMargin = (int) (screenHeight / 2.3);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mlp2);
            tvRetry.setLayoutParams(lp2);
        }

        @Override
        public void close() {
            // Restores the two-column grid and the full-width refresh view used while the menu is
            // closed.
            gridViewEnterpriseContaint.setNumColumns(2);
            showEnterpriseContentAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams layoutParams = xRefreshView.getLayoutParams();
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
            xRefreshView.setLayoutParams(layoutParams);

            //设置xRefreshView里面ImageView的边距
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ivConetntNoData.getLayoutParams());
            mlp.setMargins(screenWidth / 3, (int) (screenHeight / 3.3), 0, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
            ivConetntNoData.setLayoutParams(lp);

            ViewGroup.MarginLayoutParams mlp1 = new ViewGroup.MarginLayoutParams(ivNonetwork.getLayoutParams());
            // Same 1080 by 1920 screen: (int)(1080/2.3) = 469 for the image, and (int)(1080/2.5) =
            // 432 for the retry text below.
            mlp1.leftMargin = (int) (screenWidth / 2.3);
            mlp1.topMargin = screenHeight / 3;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mlp1);
            ivNonetwork.setLayoutParams(lp1);

            ViewGroup.MarginLayoutParams mlp2 = new ViewGroup.MarginLayoutParams(tvRetry.getLayoutParams());
            mlp2.leftMargin = (int) (screenWidth / 2.5);
            mlp2.topMargin = (int) (screenHeight / 2.3);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mlp2);
            tvRetry.setLayoutParams(lp2);
        }
    };
    /**
     * Number of departments received; the tree build sends message 0 only once the flattened row
     * count reaches this value.
     */
    long totalTitleCount = 0;
    private int parentNodeID;
    private int childNodeID;
    private Dialog progressDialog;
    /**
     * Index of the tree row whose courses are being auto-loaded; getSuperCourseConrtent advances
     * it past departments that return empty data.
     */
    private int whichHasData = 0;//第一个有数据的部门
    /**
     * isPrepare is set once the view is inflated, and mHasLoadedOnce once a department response
     * has code 0; lazyLoad needs the first and stops on the second.
     */
    private boolean isPrepare = false;
    private boolean mHasLoadedOnce = false;
    /**
     * Source id taken from the fragment arguments and sent with both the department request and
     * every course request.
     */
    private String sourcecid;

    /**
     * 注册treeListView的点击事件
     */
    private void regiestTreeListViewListener() {
        // Group and child clicks share one sequence: hide the overlays, highlight the row, take
        // its classid, empty the grid, then fetch page 1, or show a toast and message 2 when the
        // row has no permission.
        treeListView.setOnGroupItemClickListener(new TreeListView.OnGroupItemClickListener() {
            @Override
            public void onGroupClick(AdapterView<?> parent, View view, int position, TreeNode node) {
                ivConetntNoData.clearAnimation();
                ivConetntNoData.setVisibility(View.GONE);
                ivNonetwork.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                myTreeBaseAdapter.setClick(position);
                Log.w(TAG, "---点击父节点---");
                parentNodeID = node.getId();
                TreeCourseTitleBean treeCourseTitleBean = (TreeCourseTitleBean) node.getSelfData();
                classid = treeCourseTitleBean.getClassid();
                // The grid is cleared and redrawn before the request, so the previous department's
                // courses don't stay visible while page 1 loads.
                if (treeCourseContentBeanList.size() > 0) {
                    treeCourseContentBeanList.clear();
                    showEnterpriseContentAdapter.notifyDataSetChanged();
                }
                // A permission value of 1 means the courses may be loaded; any other value takes
                // the no-permission path.
                if (treeCourseTitleBean.isHaspower() == 1) {
                    getCourseConrtent(1, classid);
                } else {
                    ToastUtil.showTip(getContext(), "您没有权限", Gravity.CENTER);
                    handler.sendEmptyMessage(2);
                }
            }
        });
        treeListView.setOnCollapseClickListener(new TreeListView.OnCollapseClickListener() {
            @Override
            public void onCollapseClick(AdapterView<?> parent, View view, int position, TreeNode node) {
                Log.w(TAG, "---收缩---");
                ImageView ivEnterpriseTitleIcon = (ImageView) view.findViewById(R.id.iv_enterprise_title_icon);
                // Both angles are 0, so with fillAfter the arrow ends unrotated, undoing the
                // 90-degree turn left by the expand animation.
                RotateAnimation ra = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setFillAfter(true);//选择， 保持
                ra.setDuration(50);
                ivEnterpriseTitleIcon.startAnimation(ra);
            }
        });
        treeListView.setOnExpandClickListener(new TreeListView.OnExpandClickListener() {
            @Override
            public void onExpandClick(AdapterView<?> parent, View view, int position, TreeNode node) {
                Log.w(TAG, "---点击展开---");
                ImageView ivEnterpriseTitleIcon = (ImageView) view.findViewById(R.id.iv_enterprise_title_icon);
                // Turns the arrow from 0 to 90 degrees around its centre.
                playArrowAnimation(ivEnterpriseTitleIcon, true);
            }
        });
        treeListView.setOnChildItemClickListener(new TreeListView.OnChildItemClickListener() {
            @Override
            public void onChildClick(AdapterView<?> parent, View view, int position, TreeNode node) {
                Log.i("test", "点击孩子" + position);
                // Same steps as the group click, except that no parent node id is recorded.
                myTreeBaseAdapter.setClick(position);
                ivConetntNoData.setVisibility(View.GONE);
                ivNonetwork.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                ivConetntNoData.setVisibility(View.GONE);
                TreeCourseTitleBean treeCourseTitleBean = (TreeCourseTitleBean) node.getSelfData();
                classid = treeCourseTitleBean.getClassid();
                if (treeCourseContentBeanList.size() > 0) {
                    treeCourseContentBeanList.clear();
                    showEnterpriseContentAdapter.notifyDataSetChanged();
                }
                if (treeCourseTitleBean.isHaspower() == 1) {
                    getCourseConrtent(1, classid);
                } else {
                    ToastUtil.showTip(getContext(), "您没有权限", Gravity.CENTER);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 箭头动画
     */
    private void playArrowAnimation(ImageView ivEnterpriseTitleIcon, boolean open) {
        // With open true the arrow turns from 0 to 90 degrees, with open false from 90 back to 0;
        // fillAfter keeps the end angle after the 50 ms run.
        RotateAnimation ra = new RotateAnimation(open ? 0f : 90f, !open ? 0f : 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);//选择， 保持
        ra.setDuration(50);
        ivEnterpriseTitleIcon.startAnimation(ra);
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        // Runs on every onCreateView, including when the cached view is reused, so the adapters
        // and listeners are created again around the same list fields.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        slidingMenu = (SlidingMenu) view.findViewById(R.id.sliding_menu);
        treeListView = (TreeListView) view.findViewById(R.id.treeListView);
        ivCollapse = (ImageView) view.findViewById(R.id.iv_enterprise_title_icon);
        gridViewEnterpriseContaint = (GridView) view.findViewById(R.id.gv);
        xRefreshView = (XRefreshView) view.findViewById(R.id.enterprise_refreshView);
        ivNonetwork = (ImageView) view.findViewById(R.id.iv_enterprise_content_no_net);
        tvRetry = (TextView) view.findViewById(R.id.retry);
        ivConetntNoData = (ImageView) view.findViewById(R.id.iv_enterprise_content_no_data);
        xRefreshView.setPinnedTime(6);
        xRefreshView.setDampingRatio(1.8f);
        //设置xRefreshView的宽度为整个屏幕的一半
        ViewGroup.LayoutParams layoutParams = xRefreshView.getLayoutParams();
        // Starts at half the screen width, the same width the open-menu listener sets.
        layoutParams.width = windowManager.getDefaultDisplay().getWidth() / 2;
        xRefreshView.setLayoutParams(layoutParams);
        // Both adapters get the list fields themselves; later code changes these instances in
        // place rather than passing new lists.
        myTreeBaseAdapter = new MyTreeBaseAdapter<>(getContext(), treeCourseTitleBeanList);
        treeListView.setAdapter(myTreeBaseAdapter);
        showEnterpriseContentAdapter = new ShowEnterpriseContentAdapter(getContext(), treeCourseContentBeanList);
        gridViewEnterpriseContaint.setAdapter(showEnterpriseContentAdapter);
        initListenr();
    }

    /**
     * 初始化监听事件
     */
    private void initListenr() {
        regiestTreeListViewListener();
        slidingMenu.setOnOpenListener(openListener);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Pull-down empties the list and asks again for page 1 of the current department;
                // stopRefresh is called right after the request is sent, not when it answers.
                if (treeCourseContentBeanList.size() > 0) treeCourseContentBeanList.clear();
                getCourseConrtent(1, classid);
                xRefreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                currentPage++;
                int maxPage;
                // Last page is the ceiling of courseTotalCount / 20, matching pagesize=20 in the
                // request. Example: 45 courses gives 2 + 1 = 3, so pages 2 and 3 load and the next
                // pull stops; 40 courses gives exactly 2; a count of 0 gives 0, so no page is
                // fetched.
                if (courseTotalCount % 20 == 0) {
                    maxPage = courseTotalCount / 20;
                } else {
                    maxPage = courseTotalCount / 20 + 1;
                }
                if (currentPage > maxPage) {
                    xRefreshView.stopLoadMore();
                } else {
                    getCourseConrtent(currentPage, classid);
                    xRefreshView.stopLoadMore();
                }
            }
        });
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button is disabled until a course response re-enables it, which avoids
                // sending the same request twice; with classid still null the department tree
                // never loaded, so that request is sent again instead.
                if (treeCourseContentBeanList.size() > 0) {
                    treeCourseContentBeanList.clear();
                }
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivConetntNoData.setVisibility(View.GONE);
                ivNonetwork.setVisibility(View.GONE);
                if (classid == null) {
                    getDepartment(sourcecid);
                } else {
                    getCourseConrtent(1, classid);
                }
            }
        });
    }

    @Override
    public View getView() {
        // Returns the cached root view kept in the view field.
        return view;
    }


    private void getDepartment(final String sourcecid) {
        //请求所有部门数据
        String rid = (String) SharePreUtil.getData(getContext(), "teacherRid", "");
        String k = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", rid);
        params.put("sourcecid", sourcecid);
        LogUtils.e("test", rid + "====" + sourcecid);
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.courses.example/enterprise/department", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "企业部门=====" + response);
                // A body equal to this literal is treated as a failure and shows the no-data image
                // and an enabled retry button.
                if ("Array".equals(response)) {
                    ivConetntNoData.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.VISIBLE);
                    tvRetry.setEnabled(true);
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 0 marks the page as loaded; any other code, or an empty data
                    // array, leaves the tree empty with no message sent.
                    if (code == 0) {
                        mHasLoadedOnce = true;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            JSONObject jo;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jo = (JSONObject) jsonArray.get(i);
                                // Each array entry is mapped onto EnterpriseDepartmentBean by
                                // Gson, so its field names must match the JSON keys.
                                EnterpriseDepartmentBean enterpriseDepartmentBean = new Gson().fromJson(jo.toString(), EnterpriseDepartmentBean.class);
                                enterpriseDepartmentList.add(enterpriseDepartmentBean);
                            }
                            // Set before the tree build starts, so that handTreeData can tell when
                            // every department has become a row.
                            totalTitleCount = enterpriseDepartmentList.size();
                            handleDepartmentData(enterpriseDepartmentList);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Any request error shows the no-network image and lets the user retry.
                tvRetry.setVisibility(View.VISIBLE);
                ivNonetwork.setVisibility(View.VISIBLE);
                tvRetry.setEnabled(true);
            }
        });
    }

    /**
     * 把请求到的部门数据处理生成无级树
     *
     * @param enterpriseDepartmentList
     */
    private void handleDepartmentData(final List<EnterpriseDepartmentBean> enterpriseDepartmentList) {
        // Builds the rows on a worker thread; a department whose superior is "0" becomes a root
        // with the id of its list index and parent id -1, and handTreeData adds all its
        // descendants.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < enterpriseDepartmentList.size(); i++) {
                    EnterpriseDepartmentBean enterpriseDepartmentBean = enterpriseDepartmentList.get(i);
                    if ("0".equals(enterpriseDepartmentBean.getSuperior())) {
                        TreeCourseTitleBean treeCourseTitleBean = new TreeCourseTitleBean();
                        treeCourseTitleBean.setText(enterpriseDepartmentList.get(i).getClassname());
                        treeCourseTitleBean.setSupior("0");
                        treeCourseTitleBean.setHaspower(enterpriseDepartmentBean.isHaspower());
                        treeCourseTitleBean.setClassid(enterpriseDepartmentList.get(i).getClassid());
                        treeCourseTitleBean.setId(i);//Id
                        treeCourseTitleBean.setParentId(-1);
                        if (hasNext(treeCourseTitleBean)) {
                            treeCourseTitleBean.setGroup(true);
                        } else {
                            treeCourseTitleBean.setGroup(false);
                        }
                        treeCourseTitleBeanList.add(treeCourseTitleBean);
                        handTreeData(i, treeCourseTitleBean, enterpriseDepartmentList);
                    }
                }
            }
        }).start();


    }

    /**
     * Depth-first build: each child takes its own list index as id and the parent's index k as
     * parent id. A child that has children of its own is recursed into before it is added, so for
     * A (root), B under A and C under B the rows end up as A, C, B with ids 0, 2, 1.
     */
    private void handTreeData(int k, final TreeCourseTitleBean treeCourseTitleBean, List<EnterpriseDepartmentBean> enterpriseDepartmentList) {
        //1.根据父节点找字节点
        //判断是否是父亲节点
        if (hasNext(treeCourseTitleBean)) {//循环找儿子来生成儿子
            for (int i = 0; i < enterpriseDepartmentList.size(); i++) {
                EnterpriseDepartmentBean enterpriseDepartmentBean = enterpriseDepartmentList.get(i);
                if (treeCourseTitleBean.getClassid().equals(enterpriseDepartmentBean.getSuperior())) {
                    final TreeCourseTitleBean treeCourseTitleBean1 = new TreeCourseTitleBean();
                    treeCourseTitleBean1.setParentId(k);//pid
                    treeCourseTitleBean1.setText(enterpriseDepartmentBean.getClassname());
                    treeCourseTitleBean1.setId(i);//id
                    treeCourseTitleBean1.setClassid(enterpriseDepartmentBean.getClassid());
                    treeCourseTitleBean1.setHaspower(enterpriseDepartmentBean.isHaspower());//判断是否有权限
                    if (hasNext(treeCourseTitleBean1)) {//判断儿子中是否还有儿子
                        treeCourseTitleBean1.setGroup(true);
                        handTreeData(i, treeCourseTitleBean1, enterpriseDepartmentList);
                    } else {
                        treeCourseTitleBean1.setGroup(false);
                    }
                    treeCourseTitleBeanList.add(treeCourseTitleBean1);


                }
            }
        }
            // In the A, B, C example the check inside the call for B sees 2 rows and does nothing;
            // the check at the end of the call for A sees 3, equal to totalTitleCount, and sends
            // message 0 once.
            Log.w(TAG, "---部门数目---" + treeCourseTitleBeanList.size());
            if (totalTitleCount == treeCourseTitleBeanList.size()) {
                handler.obtainMessage(0, treeCourseTitleBeanList).sendToTarget();
            }

    }

    /**
     * 判断是否是父节点
     *
     * @param treeCourseTitleBean
     */
    private boolean hasNext(TreeCourseTitleBean treeCourseTitleBean) {
        // A node is a group exactly when its classid shows up as some department's superior; the
        // list of superiors is rebuilt from enterpriseDepartmentList on every call.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < enterpriseDepartmentList.size(); i++) {
            String superior = enterpriseDepartmentList.get(i).getSuperior();
            list.add(superior);
        }
        if (list.contains(treeCourseTitleBean.getClassid())) {
            return true;
        }
        return false;
    }

    /**
     * 选中第一个的时候获取selectCourse数据
     *
     * @param currentPage
     * @param classid
     */
    private void getSuperCourseConrtent(int currentPage, String classid) {
        // Used only for the automatic selection from messages 0 and 3; unlike getCourseConrtent,
        // an empty data object moves on to the next department instead of showing an empty grid.
        this.currentPage = currentPage;
        String k = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        String rid = (String) SharePreUtil.getData(getContext(), "teacherRid", "");
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", rid);
        // classid, page size, page and sourcecid go in the query string, while the key and rid go
        // in the POST body.
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.courses.example/enterprise/deptCourse?classid=" + classid + "&pagesize=20&page=" + currentPage + "&sourceid=" + sourcecid, params, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                Log.w(TAG, "---每个节点的网校===" + response);
                // Any response re-enables the retry button that was disabled in its click handler.
                tvRetry.setEnabled(true);
                // This literal body is taken to mean the stored login no longer works: a toast is
                // shown, LoginActivity is started and the three login flags are set to false.
                if ("Array".equals(response)) {
                    ToastUtil.showTip(getActivity(), "密码已修改，请重新登录", Gravity.CENTER);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    SharePreUtil.saveData(getActivity(), "hasLogin", false);
                    SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
                    SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                } else {
                    // Parsing runs off the main thread; any exception, including a missing key or
                    // a coursecount that is not a number, ends in message 2, and a code other than
                    // 0 sends nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.length() == 0) {//没有data数据
                                        // Advancing the index here, before message 3 is sent, is
                                        // what makes the handler pick the next row.
                                        whichHasData++;
                                        handler.obtainMessage(3, whichHasData).sendToTarget();
                                    } else {
                                        String coursecount = data.getString("coursecount");
                                        courseTotalCount = Integer.parseInt(coursecount);
                                        JSONArray courselist = data.getJSONArray("courselist");
                                        JSONObject jo;
                                        final List<TreeCourseContentBean> pageList = new ArrayList<>();
                                        for (int i = 0; i < courselist.length(); i++) {
                                            jo = (JSONObject) courselist.get(i);
                                            TreeCourseContentBean treeCourseContentBean = new Gson().fromJson(jo.toString(), TreeCourseContentBean.class);
                                            pageList.add(treeCourseContentBean);
                                        }
                                        // The page is appended through handler.post so the list
                                        // the adapter reads is changed only on the main thread;
                                        // message 1 then redraws the grid.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                treeCourseContentBeanList.addAll(pageList);
                                                handler.obtainMessage(1, treeCourseContentBeanList).sendToTarget();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onError(String error) {
                // Only the network-error string shows the retry controls, and only while the
                // fragment is attached, because getResources needs an attached fragment.
                if (isAdded() && error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNonetwork.setVisibility(View.VISIBLE);
                    tvRetry.setEnabled(true);
                }
            }
        });
    }

    /**
     * 通过条件加载节点对应的课程
     */
    private void getCourseConrtent(int currentPage, String classid) {
        // Same request and parsing as getSuperCourseConrtent; here an empty data object sends
        // message 1 with the current list, which the caller has already cleared, so the handler
        // shows the no-data state.
        this.currentPage = currentPage;
        String k = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        String rid = (String) SharePreUtil.getData(getContext(), "teacherRid", "");
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", rid);
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.courses.example/enterprise/deptCourse?classid=" + classid + "&pagesize=20&page=" + currentPage + "&sourceid=" + sourcecid, params, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                Log.w(TAG, "---每个节点的网校===" + response);
                tvRetry.setEnabled(true);
                if ("Array".equals(response)) {
                    ToastUtil.showTip(getActivity(), "密码已修改，请重新登录", Gravity.CENTER);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    SharePreUtil.saveData(getActivity(), "hasLogin", false);
                    SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
                    SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);

                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.length() == 0) {//没有data数据
                                        handler.obtainMessage(1, treeCourseContentBeanList).sendToTarget();
                                    } else {
                                        String coursecount = data.getString("coursecount");
                                        courseTotalCount = Integer.parseInt(coursecount);
                                        JSONArray courselist = data.getJSONArray("courselist");
                                        JSONObject jo;
                                        final List<TreeCourseContentBean> pageList = new ArrayList<>();
                                        for (int i = 0; i < courselist.length(); i++) {
                                            jo = (JSONObject) courselist.get(i);
                                            TreeCourseContentBean treeCourseContentBean = new Gson().fromJson(jo.toString(), TreeCourseContentBean.class);
                                            pageList.add(treeCourseContentBean);
                                        }
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                treeCourseContentBeanList.addAll(pageList);
                                                handler.obtainMessage(1, treeCourseContentBeanList).sendToTarget();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded() && error.equals(getResources().getString(R.string.net_error))) {
                    tvRetry.setVisibility(View.VISIBLE);
                    ivNonetwork.setVisibility(View.VISIBLE);
                    tvRetry.setEnabled(true);
                }
            }
        });
    }

    /**
     * 创建页面实例
     *
     * @param sourcecid
     */
    public static Fragment newInstance(String sourcecid) {
        // The source id is stored under NEW_FRAGMENT, the key onCreateView reads it back from.
        Bundle bundle = new Bundle();
        bundle.putString("NEW_FRAGMENT", sourcecid);
        ShowPager fragment = new ShowPager();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new cancellable progress dialog with a transparent background is made on each call;
        // lazyLoad shows it and message 0 or the timeout dismisses it.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflation, the argument read and the first lazyLoad attempt happen only when there is no
        // cached view yet.
        if (view == null) {
            view = inflater.inflate(R.layout.enterprise_pager_layout, null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                sourcecid = bundle.getString("NEW_FRAGMENT");
            }
            isPrepare = true;
            lazyLoad();
        }
        // 复用的View先从原父布局中移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView(view);

        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loads only after inflation, while the inherited isVisible flag is set, and until a
        // department response has succeeded once.
        if (!isPrepare || !isVisible || mHasLoadedOnce)
            return;
        Log.i("test", "sourseid====" + sourcecid);
        // A source id of "0" skips the progress dialog; any other value shows it, with a 3000 ms
        // delayed task that dismisses it even if no tree arrives.
        if (!"0".equals(sourcecid)) {
            if (progressDialog != null) {
                progressDialog.show();
                //设置超时
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacksAndMessages(this);
                        progressDialog.dismiss();
                    }
                }, 3000);
            }

        }
        // The department request is sent whether or not the dialog was shown.
        getDepartment(sourcecid);
    }


}
