/*
 * Shows a teacher's courses as titled groups in a list, with empty, no-network and retry states
 * around it. initView binds the views, sets the title, wires the retry button and fetches the
 * DialogUtil instance; initData then calls getData, which posts the stored teacher rid and key. A
 * code 0 response is parsed on a worker thread into two parallel lists, titles and course groups,
 * and message 0 to WeakRfHandler builds the adapter from them. Code 1 opens a relogin dialog whose
 * confirm button starts LoginActivity and wipes stored login state; other codes and network errors
 * show the empty or no-network image.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.TbaseFragment;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.adpter.TeachingManagementAdapter;
import com.privomex.android.bean.CourseBean;
import com.privomex.android.bean.GroupCourseBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.LoginResponseBeanHelper;
import com.privomex.android.util.SharePreUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends TbaseFragment {

    @InjectView(R.id.lv_teaching_management)
    ListView lvTeachingManagement;
    @InjectView(R.id.rl_container)
    RelativeLayout rlContainer;
    private TeachingManagementAdapter adapter;
    @InjectView(R.id.iv_detail_course_empty)
    ImageView ivEmpty;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    /**
     * Parallel to titleList: index i of both lists describes the same course group. Both are
     * filled on the worker thread in getData and read in WeakRfHandler.handleMessage.
     */
    private List<List<CourseBean>> teachingManagementBeenLists = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    private Handler mHandle;
    private DialogUtil dialogUtil;
    /**
     * Keeps the msg field of the latest response; showReloginDialog shows it as the dialog text.
     */
    private String msg="";

    @Override
    protected void initData() {
        getData();

    }

    /**
     * 获取课程数据
     */
    private void getData() {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so the
        // later posts and the message run on the thread that called getData. Each call replaces
        // the previous handler.
        mHandle = new WeakRfHandler(getActivity());
        // Both lists are cleared before every request, so a retry rebuilds the groups rather than
        // appending a second copy of them.
        if (teachingManagementBeenLists.size() > 0) {
            teachingManagementBeenLists.clear();
        }
        if (titleList.size() > 0) {
            titleList.clear();
        }
        // Both values default to an empty string when nothing is stored, and the request is still
        // sent with those empty values.
        String rid = (String) SharePreUtil.getData(getActivity(), "teacherRid", "");
        String k = (String) SharePreUtil.getData(getActivity(),AppConstance.KEY,"");
        final String url = "http://i.school.example/teacher/course/folder";
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", rid);
        sendRequest(HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {
                // The retry click disables the button while a request is pending; any response
                // re-enables it.
                tvRetry.setEnabled(true);
                final JSONObject jsonObject = new JSONObject(response);
                LogUtils.d(" --非企业数据" + jsonObject.toString());
                // getInt and getString throw JSONException when the key is missing, and onResponse
                // passes that exception on to its caller.
                int code = jsonObject.getInt("code");
                msg = jsonObject.getString("msg");
                if (code == 0) {
                    // Parsing runs on a new thread, and its results reach the views only through
                    // mHandle.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jo = jsonObject.getJSONObject("data");
                                GroupCourseBean groupCourseBean = new GroupCourseBean(jo);
                                Map<String, List<CourseBean>> courseMap = groupCourseBean.getCourseMap();
                                // Groups with an empty course list are skipped, and each kept
                                // group is titled with its first course's pname. For example, a
                                // map of "a" to [c1, c2] and "b" to [] gives titleList [c1's
                                // pname] and one group [c1, c2]. The output order follows the
                                // map's iteration order.
                                for (Map.Entry<String, List<CourseBean>> entry : courseMap.entrySet()) {
                                    String key = entry.getKey();
                                    List<CourseBean> courseBeenList = courseMap.get(key);
                                    if (courseBeenList.isEmpty()) continue;
                                    CourseBean courseBean = courseBeenList.get(0);
                                    String pname = courseBean.getPname();
                                    titleList.add(pname);
                                    teachingManagementBeenLists.add(courseBeenList);

                                }
                                // Message 0 is the only what value that WeakRfHandler acts on.
                                mHandle.obtainMessage(0).sendToTarget();
                            } catch (JSONException e) {
                                // views may only be touched on the main thread
                                mHandle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivEmpty.setVisibility(View.VISIBLE);
                                        ivNoNetwork.setVisibility(View.GONE);
                                        tvRetry.setVisibility(View.VISIBLE);
                                        tvRetry.setEnabled(true);
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (code == 1) {
                    // The relogin dialog opens 500 ms later through the handler rather than
                    // immediately.
                    mHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                } else {
                    // Any code other than 0 or 1 shows the empty image together with the retry
                    // button.
                    ivEmpty.setVisibility(View.VISIBLE);
                    ivNoNetwork.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                tvRetry.setEnabled(true);
                // Only an error string exactly equal to the net_error resource switches to the
                // no-network state. Any other error only re-enables the retry button and changes
                // no visibility.
                if (error.equals(getResources().getString(R.string.net_error))) {
                    ivNoNetwork.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.VISIBLE);
                }

            }
        });
    }
    /**
     * Depends on dialogUtil being set in initView. msg can be null only if a response set it so,
     * and in that case an empty text is shown.
     */
    private void showReloginDialog() {
        View contentView = dialogUtil.createDialog(getActivity(), R.layout.relogin_dialog);
        TextView button = (TextView) contentView.findViewById(R.id.bt_sure);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(msg==null?"":msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Stored login state is wiped after LoginActivity is started.
                clearData();
            }
        });

    }
    /**
     * Resets the teacher, student and login flags and nulls the saved login bean. It also empties
     * the JWT, nulls the saved folder and clears cookies through CookUtil.
     */
    private void clearData() {
        SharePreUtil.saveData(getActivity(),"hasTeacherSelect",false);
        SharePreUtil.saveData(getActivity(),"hasStudentSelect",false);
        SharePreUtil.saveData(getActivity(),"hasLogin",false);

        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(getActivity(),null,AppConstance.SPNAME_LOGIN_INFO,"LOGIN_INFO");
        SharePreUtil.saveData(getActivity(), AppConstance.JWT, "");
        FolderHelper.setFolder(getActivity(), null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_teacher_home;
    }

    @Override
    public void initView(View childView) {
        // Views must be injected before initListener, because the listener is attached to tvRetry.
        ButterKnife.inject(this, childView);
        setTitle("首页", false, false);
        initListener();
        dialogUtil = DialogUtil.getInstance();
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every state view and disables retry until onResponse or onError re-enables
                // it, so repeated taps cannot start overlapping requests.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.GONE);
                tvRetry.setEnabled(false);
                getData();

            }
        });
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * 弱引用Handle
     */
    private class WeakRfHandler extends Handler {
        /**
         * Holds the activity weakly; handleMessage does nothing once the activity has been
         * collected or is finishing.
         */
        WeakReference<Activity> weakReference;

        public WeakRfHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isFinishing() && msg.what == 0) {
                // A new adapter replaces the old one on every successful load.
                adapter = new TeachingManagementAdapter(EbhApplication.context);
                lvTeachingManagement.setAdapter(adapter);
                // An empty result shows the empty image without retry, unlike the error paths,
                // which show the retry button.
                if (titleList.size() == 0) {
                    ivNoNetwork.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                } else {
                    tvRetry.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.GONE);
                    ivNoNetwork.setVisibility(View.GONE);
                    adapter.setData(teachingManagementBeenLists, titleList);
                }
            }
        }
    }
}
