/*
 * Loads the teacher's course folders and shows them grouped in a list, or an empty image when
 * there are none or the request fails. onCreate sets the title and back arrow, then posts the
 * stored key and teacher rid to the folder endpoint. On success a worker thread splits the data
 * into groups of courses, filling a title list and a matching list of course lists. It then sends
 * message 0 to a handler that builds the adapter on the main thread. Errors, a non-zero code or a
 * parse failure switch to the empty view.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.adpter.TeachingManagementAdapter;
import com.privomex.android.bean.CourseBean;
import com.privomex.android.bean.GroupCourseBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;
import com.privomex.android.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachingManagementActivity extends BaseActivity {
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Called through the click listener that the view injector attaches to iv_back.
     */
    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }
    @InjectView(R.id.lv_teaching_management)
    ListView lvTeachingManagement;
    @InjectView(R.id.rl_container)
    RelativeLayout rlContainer;
    @InjectView(R.id.iv_detail_course_empty)
    ImageView ivEmpty;

    private TeachingManagementAdapter adapter;
    //创建一个外部集合存放数据
    private List<List<CourseBean>> teachingManagementBeenLists = new ArrayList<>();

    /**
     * Starts this screen from any activity without extras, since everything it needs comes from
     * preferences.
     */
    public static void startTeachingManagementActivity(Activity activity) {
        Intent intent = new Intent(activity, TeachingManagementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= 21) {
                //设置状态栏颜色
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    /**
     * Created in initData on the main thread, so its messages are handled on the main looper.
     */
    private WeakRfHandler mHandle;

    List<String> titleList = new ArrayList<>();

    private void initData() {
        // The handler exists before the request is sent, so the worker thread always has a target
        // for its message.
        mHandle = new WeakRfHandler(this);
        String rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        String appKey = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        Map<String, String> params = new HashMap<>();
        params.put("k", appKey);
        params.put("rid", rid);
        String url = "https://i.app.example/teacher/course/folder";
        sendRequest(HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {
                LogUtils.d(" --授课管理：" + response);
                final JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // A non-zero code shows the server's msg as a toast along with the empty image.
                if (code == 0) {
                    // Parsing runs on a new thread; its results reach the UI only through the
                    // handler message or runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject JO = jsonObject.getJSONObject("data");
                                GroupCourseBean groupCourseBean = new GroupCourseBean(JO);
                                Map<String, List<CourseBean>> courseMap = groupCourseBean.getCourseMap();
                                Set<Map.Entry<String, List<CourseBean>>> entries = courseMap.entrySet();
                                for (Map.Entry<String, List<CourseBean>> entry : entries) {
                                    String key = entry.getKey();
                                    List<CourseBean> courseBeenList = courseMap.get(key);
                                    // Empty groups are skipped so every kept group has a first
                                    // course for its title; a group of three courses adds one
                                    // title and one list.
                                    if (courseBeenList.isEmpty()) continue;
                                    CourseBean courseBean = courseBeenList.get(0);
                                    String pname = courseBean.getPname();
                                    titleList.add(pname);
                                    teachingManagementBeenLists.add(courseBeenList);
                                }
                                // Sent after the loop, so the handler sees the lists fully filled.
                                mHandle.obtainMessage(0).sendToTarget();
                            } catch (JSONException e) {
                                // 界面只能在主线程更新
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setEmptyView(true);
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    setEmptyView(true);
                    ToastUtil.showTip(TeachingManagementActivity.this, msg, Gravity.CENTER);
                }
            }

            @Override
            public void onError(String error) {
                // Network errors show the empty image and a fixed toast message.
                setEmptyView(true);
                ToastUtil.showTip(TeachingManagementActivity.this, "网络问题", Gravity.CENTER);
            }
        });
    }

    //在子线程中解析数据，然后交给 handler 在主线程更新界面
    private static class WeakRfHandler extends Handler {
        /**
         * A weak reference lets a closed activity be collected while a message is still pending.
         */
        WeakReference<Activity> weakReference;

        public WeakRfHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TeachingManagementActivity activity = (TeachingManagementActivity) weakReference.get();
            // Messages for a collected or finishing activity are dropped.
            if (activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                        case 0:
                            activity.adapter = new TeachingManagementAdapter(activity.getApplicationContext());
                            activity.lvTeachingManagement.setAdapter(activity.adapter);
                            // With no non-empty groups the empty image is shown; otherwise the
                            // adapter gets both aligned lists.
                            if (activity.titleList.size() == 0) {
                                activity.setEmptyView(true);
                            } else {
                                activity.setEmptyView(false);
                                activity.adapter.setData(activity.teachingManagementBeenLists, activity.titleList);
                            }
                            break;
                    }
            }
        }
    }

    /**
     * true removes the list view from its container and shows the empty image; false only hides
     * the image and does not put the list back.
     */
    private void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            rlContainer.removeView(lvTeachingManagement);
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }

    }


    private void initView() {
        tvTitle.setText("授课管理");
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_teaching_management_activity;
    }

}
