/*
 * Shows the courses of one teacher folder as a paged list grouped into sections, and offers a
 * drop-down menu to publish a live or video course or to manage folders. initData posts the folder
 * ID and page number to the course list service and parses the reply on a worker thread. It hands
 * each page to WeakRfHandler, which appends the page to listDatas on the UI thread and gives the
 * list to the adapter. Pull-down clears the list and restarts at page 1, and pull-up asks for the
 * next page while page is below the server's total. Each initData also rechecks live permission,
 * which decides whether the menu offers a live course, and the static JUMP_TYPE set by the menu
 * makes onResume reload from page 1 after publishing.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.DetailCourseAdapter;
import com.privomex.android.bean.CourseCategory;
import com.privomex.android.bean.DetailCourseBean;
import com.privomex.android.bean.Folder;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTypeCourseActivity extends BaseActivity {


    /**
     * Static, so its value outlives one instance. The menu sets it before leaving for another
     * screen, and onResume reloads when it holds PUBLISH_TYPE or BIAN_JI.
     */
    public static String JUMP_TYPE = "normal";
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_plus)
    ImageView ivPlus;
    @InjectView(R.id.listDetail)
    ListView detailListview;
    @InjectView(R.id.iv_empty)
    ImageView ivEmpty;
    @InjectView(R.id.xRefresh)
    XRefreshView xRefreshView;
    @InjectView(R.id.rl_detailCourseContainer)
    RelativeLayout rlConatiner;
    @InjectView(R.id.iv_no_network)
    ImageView ivNonetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    private DetailCourseAdapter detailCourseAdapter;
    /**
     * Numeric text from the last successful page reply, which onLoadMore parses into totalPage. It
     * stays null until a reply arrives.
     */
    private String total;
    private int totalPage;
    private DialogUtil dialogUtil;
    private Dialog progressDialog;
    /**
     * 1-based page number sent with each request. It is reset to 1 on refresh and on a reload
     * after publishing, and raised by one for each load-more.
     */
    private int page = 1;
    /**
     * Read from the refresh view on each pull-down and given back to it during setup. It is 0 at
     * first creation.
     */
    private long lastRefreshTime;
    private String folderid;
    private String foldername;
    private String from;
    private String categoryName;
    private String LODING_TYPE = "";
    /**
     * Static. The refresh listener sets it to loadRefresh or loadMore, and onError reads it to
     * decide whether a network failure keeps the list on screen.
     */
    private static String LOADING_TYPE = "";
    private static final String loadRefresh = "loadRefresh";
    private static final String loadMore = "loadMore";
    private List<String> titles = new ArrayList<>();
    private Map<String, CourseCategory> map = new HashMap<>();
    /**
     * Holds the categories of every page fetched since the last clear. It is changed only on the
     * UI thread, by the handler, refresh and onResume.
     */
    private List<CourseCategory> listDatas = new ArrayList<>();
    private boolean exist = false;
    /**
     * Built on the UI thread in onCreate, so its messages run there. The parsing thread posts its
     * results through it.
     */
    private WeakRfHandler rfHandler;
    /**
     * False until the room config reply says otherwise. It is read each time the menu opens.
     */
    private boolean hasLivePower;
    /**
     * Parsed from the latest successful list reply and passed to the publish screen. It is null
     * before the first such reply.
     */
    private Folder folder;

    @Override
    public int getLayOutId() {
        return R.layout.activity_detail_course_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before initData so the first reply has a handler to post to.
        rfHandler = new WeakRfHandler(this);
        Intent intent = getIntent();
        if (null != intent) {
            folderid = intent.getStringExtra("folderid");
            foldername = intent.getStringExtra("foldername");
            from = intent.getStringExtra("from");
        }
        detailCourseAdapter = new DetailCourseAdapter(this);
        detailListview.setAdapter(detailCourseAdapter);
        initData();
        initView();
        initListner();
        dialogUtil = DialogUtil.getInstance();
        //手机上在Android 5.0+设置状态栏颜色
        if (!Utils.isPad(DetailTypeCourseActivity.this)) {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(DetailTypeCourseActivity.this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListner() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the next reply or error re-enables it, so repeated taps cannot
                // stack requests while one is pending. All three indicators are hidden before the
                // reload.
                tvRetry.setEnabled(false);
                tvRetry.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.GONE);
                ivNonetwork.setVisibility(View.GONE);
                initData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when returning from a publish or edit flow. The list is cleared first
        // because the handler appends pages instead of replacing them. Example: with pages 1 and 2
        // loaded, returning from publishing leaves page 1 alone on screen.
        if (JUMP_TYPE.equals("PUBLISH_TYPE") || JUMP_TYPE.equals("BIAN_JI")) {
            if (listDatas.size() > 0) {
                listDatas.clear();
                detailCourseAdapter.notifyDataSetChanged();
            }
            page = 1;
            // progressDialog was built in initView during onCreate, which runs before onResume.
            // The handler dismisses it when a page arrives.
            progressDialog.show();
            initData();
        }
    }

    private void initData() {
        if (null == rfHandler)
            rfHandler = new WeakRfHandler(this);
        Map<String, String> params = new HashMap<>();
        // Both values come from shared preferences with an empty-string default, so missing values
        // send an empty k and rid instead of failing here.
        String k = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        LogUtils.i("--k===========" + k);
        String rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        params.put("k", k);
        params.put("rid", rid);
        params.put("folderid", folderid);
        // Sent as decimal text, for example "2" after one load-more.
        params.put("page", "" + page);
        sendRequest(HttpMethod.POST, "https://api.example/teacher/course/lists", params,
                new ResponseListener() {
                    @Override
                    public void onResponse(final String response) {
                        LogUtils.i("--课件====" + response);
                        // Re-enabled for any reply, whatever its code.
                        tvRetry.setEnabled(true);
                        // Parsing runs on a new thread. Every view change it makes goes through
                        // rfHandler or runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    int code = jo.getInt("code");
                                    // Code 0 carries a page. Code 1 leads to the re-login dialog.
                                    // Any other code shows the empty image and a toast.
                                    if (code == 0) {
                                        JSONObject data = jo.getJSONObject("data");
                                        JSONObject folderJo = data.getJSONObject("folder");
                                        folder = new Gson().fromJson(folderJo.toString(), Folder.class);
                                        LogUtils.i("--获取uid地方===========" + folder.getUid());
                                        // Stores the parsed folder through FolderHelper under the
                                        // SP_FOLDER and FOLDER keys.
                                        FolderHelper.setFolder(DetailTypeCourseActivity.this,folder,"SP_FOLDER","FOLDER");
                                        JSONArray list = data.getJSONArray("list");
                                        // Must be numeric text, because onLoadMore passes it to
                                        // Integer.parseInt.
                                        total = data.getString("total");

                                        // The reply is nested: each outer entry is a section with
                                        // an sname and its own course list, and it becomes one
                                        // CourseCategory holding those courses in reply order.
                                        // Example: two sections with 3 and 1 courses give a
                                        // pageList of size 2.
                                        List<CourseCategory> pageList = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) list.get(i);
                                            JSONArray listArray = jsonObject.getJSONArray("list");
                                            String sname = jsonObject.getString("sname");
                                            CourseCategory courseCategory = new CourseCategory(sname);

                                            for (int j = 0; j < listArray.length(); j++) {
                                                JSONObject job = (JSONObject) listArray.get(j);
                                                DetailCourseBean detailCourseBean = new Gson().fromJson(job.toString(), DetailCourseBean.class);
                                                courseCategory.addItem(detailCourseBean);
                                            }

                                            pageList.add(courseCategory);
                                        }
                                        // The handler appends the page to listDatas on the UI
                                        // thread, so each page adds to the earlier ones until a
                                        // refresh clears it.
                                        rfHandler.obtainMessage(0, pageList).sendToTarget();

                                    } else if (code == 1) {

                                        rfHandler.obtainMessage(1).sendToTarget();

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ivEmpty.setVisibility(View.VISIBLE);
                                                ivNonetwork.setVisibility(View.GONE);
                                                tvRetry.setVisibility(View.GONE);

                                                ToastUtil.showTip(DetailTypeCourseActivity.this, "数据加载失败", Gravity.CENTER);
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // Any parse failure, such as a missing key or a value of the
                                    // wrong type, ends here and shows the same empty state as an
                                    // unknown code.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivEmpty.setVisibility(View.VISIBLE);
                                            ivNonetwork.setVisibility(View.GONE);
                                            tvRetry.setVisibility(View.GONE);

                                            ToastUtil.showTip(DetailTypeCourseActivity.this, "数据加载失败", Gravity.CENTER);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(String error) {
                        tvRetry.setEnabled(true);
                        // Only the network-error text changes the view. Other errors leave the
                        // indicators as they are.
                        if (error.equals(getResources().getString(R.string.net_error))) {
                            // A failed load-more with items on screen keeps the list and hides
                            // every indicator. Otherwise, for example on a refresh or the first
                            // load, the no-network image and retry button are shown.
                            if (LOADING_TYPE.equals(loadMore) && listDatas.size() > 0) {
                                tvRetry.setVisibility(View.GONE);
                                ivNonetwork.setVisibility(View.GONE);
                                ivEmpty.setVisibility(View.GONE);
                            } else {
                                tvRetry.setVisibility(View.VISIBLE);
                                ivNonetwork.setVisibility(View.VISIBLE);
                                ivEmpty.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        // Sent alongside the list request every time, with no ordering between the two replies.
        checkHasLivePower();
    }

    //检查是否有直播权限
    private void checkHasLivePower() {
        Map<String, String> params = new HashMap<>();
        String rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        params.put("rid", rid);
        sendRequest(HttpMethod.POST, "https://api.example/room/config", params,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) throws JSONException, ParseException {
                        LogUtils.i("--是否有直播权限===" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Unlike the list service, this one signals success with code 1. Other
                        // codes leave hasLivePower unchanged.
                        if (1 == code) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            hasLivePower = data.getBoolean("haslive");
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    private void showReloginDialog() {
        // Uses the shared DialogUtil instance assigned in onCreate.
        View reloginLayout = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView button = (TextView) reloginLayout.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(DetailTypeCourseActivity.this, LoginActivity.class);
                startActivity(intent);
                // Clears the three stored login flags and finishes this screen, leaving the login
                // screen on top.
                SharePreUtil.saveData(DetailTypeCourseActivity.this, "hasLogin", false);
                SharePreUtil.saveData(DetailTypeCourseActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(DetailTypeCourseActivity.this, "hasStudentSelect", false);
                DetailTypeCourseActivity.this.finish();

            }
        });
    }

    //初始话控件
    private void initView() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable, so the back key hides the spinner while the request goes on.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tvTitle.setText(foldername);

        ivBack.setVisibility(View.VISIBLE);
        ivPlus.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailTypeCourseActivity.this.finish();
            }
        });

        ivPlus.setOnClickListener(showMenuListener);

        //初始化下拉刷新控件
        initXrecycleView();


    }


    /**
     * Attached only to ivPlus. It builds the popup again from its layout on every tap, so the live
     * item reflects the current hasLivePower.
     */
    View.OnClickListener showMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMenu(v);
        }

        private void showMenu(View view) {
            View rootView = View.inflate(DetailTypeCourseActivity.this,
                    R.layout.publish_type_menu, null);
            LinearLayout llLiveCourse = (LinearLayout) rootView.findViewById(R.id.ll_live_course);
            LinearLayout llVideoCourse = (LinearLayout) rootView.findViewById(R.id.ll_video_course);
            LinearLayout llDirManagement = (LinearLayout) rootView.findViewById(R.id.ll_dir_management);
            View cutline = rootView.findViewById(R.id.culine);
            if (hasLivePower) {//有直播权限
                llLiveCourse.setVisibility(View.VISIBLE);
                cutline.setVisibility(View.VISIBLE);
            } else {
                llLiveCourse.setVisibility(View.GONE);
                cutline.setVisibility(View.GONE);
            }
            // -2 is WRAP_CONTENT for both sizes. Being focusable and outside-touchable with a
            // background lets a tap outside or the back key close the popup, which then fires the
            // dismiss listener.
            final PopupWindow p = new PopupWindow(rootView, -2, -2);
            p.setFocusable(true);
            p.setOutsideTouchable(true);
            p.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popu_bg));
            // Dims the whole window to 70 percent. The dismiss listener below sets it back to 1.
            backgroundAlpha(0.7f);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            p.showAsDropDown(ivPlus);

            llLiveCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailTypeCourseActivity.this, PublishClassActivity.class);
                    intent.putExtra("publish", "发布直播课");
                    intent.setAction("publish");
                    intent.putExtra("type", "live");
                    intent.putExtra("folder", folder);
                    startActivity(intent);
                    // Set so that onResume reloads from page 1 on return.
                    JUMP_TYPE = "PUBLISH_TYPE";
                    p.dismiss();
                }
            });

            llVideoCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailTypeCourseActivity.this, PublishClassActivity.class);
                    intent.putExtra("publish", "发布视频课");
                    intent.setAction("publish");
                    intent.putExtra("type", "video");
                    intent.putExtra("folder", folder);
                    startActivity(intent);
                    JUMP_TYPE = "PUBLISH_TYPE";
                    p.dismiss();
                }
            });

            llDirManagement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailTypeCourseActivity.this, DirManagementActivity.class);
                    startActivity(intent);
                    // Cleared so that returning from folder management does not reload the list.
                    JUMP_TYPE = "";
                    p.dismiss();
                }
            });


            p.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        }
    };

    private void initXrecycleView() {
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        // 设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.enableEmptyView(true);
        xRefreshView.setPinnedTime(6);
        xRefreshView.setDampingRatio((float) 1.8);
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Marks this load as a refresh, so a network error shows the retry view.
                LOADING_TYPE = loadRefresh;
                lastRefreshTime = xRefreshView.getLastRefreshTime();

                if (listDatas.size() > 0) {
                    listDatas.clear();
                    detailCourseAdapter.notifyDataSetChanged();
                }

                // A new adapter replaces the old one, so rows from earlier pages do not stay on
                // screen while page 1 loads.
                detailCourseAdapter = new DetailCourseAdapter(
                        DetailTypeCourseActivity.this);
                detailListview.setAdapter(detailCourseAdapter);
                page = 1;
                initData();
                // Stops the spinner at once. The request keeps running, and its page arrives later
                // through the handler.
                xRefreshView.stopRefresh();
                detailCourseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                LOADING_TYPE = loadMore;
                // Example: total "3" gives totalPage 3, so pages 1 and 2 each request the next
                // page and nothing is sent at page 3. While total is still null, totalPage stays 0
                // and no page is requested.
                if (!TextUtils.isEmpty(total))
                    totalPage = Integer.parseInt(total);

                if (page < totalPage) {
                    page++;
                    initData();
                }
                // Called whether or not a page was requested, so the footer does not stay in its
                // loading state.
                xRefreshView.stopLoadMore();
            }

        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so its share callbacks receive it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 页面销毁时重置JUMP_TYPE值
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single space matches neither reload value, so a new instance does not reload on its
        // first onResume.
        JUMP_TYPE = " ";
    }

    /**
     * Ignores pages, and shows no re-login dialog, once the activity is finishing.
     */
    private class WeakRfHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep a destroyed screen in
         * memory.
         */
        WeakReference<Activity> weakReference;

        public WeakRfHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the parsed page in obj.
            if (weakReference.get() != null && !weakReference.get().isFinishing() && msg.what == 0) {
                // Appends instead of replacing, so callers that want a fresh list clear listDatas
                // first. The adapter receives this same list object, so it sees every page fetched
                // so far.
                listDatas.addAll((List<CourseCategory>) msg.obj);
                progressDialog.dismiss();
                LogUtils.w("---refresh data---");
                // Zero only when no page so far had any section, for example an empty first page.
                if (listDatas.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    ivNonetwork.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.GONE);
                } else {
                    ivEmpty.setVisibility(View.GONE);
                    ivNonetwork.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.GONE);
                    detailCourseAdapter.setData(listDatas);
                    LogUtils.w("---refresh data--- listDatas.size: " + listDatas.size());
                }
            } else if (weakReference.get() != null && msg.what == 1) {
                // The dialog is shown 500 ms after the message arrives, unless the screen is
                // finishing by then.
                rfHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showReloginDialog();
                        }
                    }
                }, 500);
            }
        }
    }
}
