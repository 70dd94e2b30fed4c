/*
 * Shows one tab per enterprise course source, each tab a ShowPager page keyed by a source id. On
 * first creation it posts the stored role id and key to the enterprise source endpoint. It
 * prepends a fixed local-courses entry with source id "0" to the parsed list. initTable turns that
 * list into the parallel fragmentList, titleList and sourseIdList that the pager adapter reads.
 * Failure states swap in a no-network image and a retry button, and an "Array" response leads to a
 * re-login dialog.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.EnterpriseBaseFragment;
import com.google.gson.Gson;
import com.privomex.android.R;
import com.privomex.android.bean.EnterpriseSchoolBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFragment extends EnterpriseBaseFragment {
    private ImageView ivback;
    TabLayout tabLayout;
    ViewPager viewPager;

    private View view;

    /**
     * 企业
     */
    private List<EnterpriseSchoolBean> enterpriseSchoolBeanList = new ArrayList<>();
    /**
     * fragmentList, titleList and sourseIdList are filled in the same loop by initTable, so index
     * i in each refers to the same source.
     */
    private List<ShowPager> fragmentList = new ArrayList<>();

    private List<String> sourseIdList = new ArrayList<>();

    private List<String> titleList = new ArrayList<>();

    @InjectView(R.id.iv_enterprise_content_no_data)
    ImageView ivNoData; //没有数据显示界面

    private EnterpriseFragmentAdapter enterpriseFragmentAdapter;

    /**
     * Bound to the thread that creates the fragment; used only to delay the re-login dialog.
     */
    private Handler handler = new Handler();

    private DialogUtil dialogUtil;

    //重试
    private TextView tvRetry;
    private ImageView ivNoNetWork;//加载失败显示

    public int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and loaded only once and then reused, so coming back to this
        // fragment neither refetches nor rebuilds the tabs.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_enterprise, null);
            initView(view);
            lazyLoad();
        }
        // The dialog helper is fetched on every call, including when the cached view is returned.
        dialogUtil = DialogUtil.getInstance();
        return view;
    }

    public void initView(View childView) {
        Log.i("test", "fragment===界面");
        ivback = childView.findViewById(R.id.iv_enterprise_back);
        tabLayout = childView.findViewById(R.id.tab_layout);
        viewPager = childView.findViewById(R.id.view_pager);
        ivNoData = childView.findViewById(R.id.iv_enterprise_content_no_data);
        tvRetry = childView.findViewById(R.id.retry);
        ivNoNetWork = childView.findViewById(R.id.iv_no_network);

        // The adapter is attached before any data arrives; its count is 0 until initTable fills
        // fragmentList.
        enterpriseFragmentAdapter = new EnterpriseFragmentAdapter(getFragmentManager());

        viewPager.setAdapter(enterpriseFragmentAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and rebuilds them when
        // the adapter reports a change.
        tabLayout.setupWithViewPager(viewPager);

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterpriseSchoolBeanList.size() > 0) {
                    // Clears the old beans so the fixed entry and the parsed entries are not
                    // appended after the previous ones.
                    enterpriseSchoolBeanList.clear();
                }
                tvRetry.setVisibility(View.GONE);
                ivNoData.setVisibility(View.GONE);
                ivNoNetWork.setVisibility(View.GONE);
                // Retry stays disabled until either response callback re-enables it, so further
                // taps during a request do nothing.
                tvRetry.setEnabled(false);
                getEnterpriseSchool();
            }
        });

    }

    private void getEnterpriseSchool() {

        // Prefers the teacher role id and falls back to the student one when it is empty or
        // missing; if both are empty, an empty rid is sent.
        String rid = (String) SharePreUtil.getData(getActivity(), "teacherRid", "");
        if (TextUtils.isEmpty(rid)) {
            rid = (String) SharePreUtil.getData(getActivity(), "studentRid", "");
        }
        String k = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        Map<String, String> params = new HashMap<>();
        params.put("k", k);
        params.put("rid", rid);
        LogUtils.w("---rid ： " + rid);

        HttpUtil.sendRequest(HttpMethod.POST, "https://i.app.example/enterprise/schsource", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "企业网校资源====" + response);
                tvRetry.setEnabled(true);
                // A body of exactly Array is treated as a call for re-login: the dialog appears
                // after 500 ms and nothing is parsed or added.
                if ("Array".equals(response)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReloginDialog();
                        }
                    }, 500);
                    return;
                }
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                // Any code other than 0 leaves the views and lists as they are.
                if (code == 0) {

                    ivNoNetWork.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.GONE);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // On this path the fixed entry with source id 0 always comes first, so tab 0
                    // is the local course page and the server entries follow in response order.
                    EnterpriseSchoolBean enterpriseSchoolBean = new EnterpriseSchoolBean();
                    enterpriseSchoolBean.setSourceid("0");
                    enterpriseSchoolBean.setName("本校课程");
                    enterpriseSchoolBeanList.add(enterpriseSchoolBean);

                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jo = (JSONObject) jsonArray.get(index);
                        // Each array element is mapped onto EnterpriseSchoolBean by Gson from its
                        // JSON text.
                        EnterpriseSchoolBean parsedSchoolBean = new Gson().fromJson(jo.toString(), EnterpriseSchoolBean.class);
                        enterpriseSchoolBeanList.add(parsedSchoolBean);
                    }
                    initTable(enterpriseSchoolBeanList);
                }
            }

            @Override
            public void onError(String error) {
                Log.i("test", "错误：" + error);
                tvRetry.setEnabled(true);


                // isAdded guards getResources, which needs an attached fragment. Only the
                // network-error message shows the no-network view and retry; any other error just
                // re-enables retry.
                if (isAdded() && error.equals(getResources().getString(R.string.net_error))) {
                    ivNoData.setVisibility(View.GONE);
                    ivNoNetWork.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示重新登录对话框
     */
    private void showReloginDialog() {
        TextView button = (TextView) dialogUtil.createDialog(getActivity(), R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen, then clears the login and role-selection flags; the
                // hosting activity is not finished.
                dialogUtil.dismiss();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                //清除登录状态
                SharePreUtil.saveData(getActivity(), "hasLogin", false);
                SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
                SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);
            }
        });
    }

    private void initTable(List<EnterpriseSchoolBean> enterpriseSchoolBeanList) {

        // An empty list shows the no-data image and retry. Otherwise one ShowPager is built per
        // bean in list order; for example, the fixed entry plus two server entries give three
        // pages, titled 本校课程 followed by the two server names.
        if (enterpriseSchoolBeanList.size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            ivNoNetWork.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
        }
        if (enterpriseSchoolBeanList.size() > 0) {
            for (int i = 0; i < enterpriseSchoolBeanList.size(); i++) {
                //获取网校和资源id
                EnterpriseSchoolBean enterpriseSchoolBean = enterpriseSchoolBeanList.get(i);
                String name = enterpriseSchoolBean.getName();
                String sourceid = enterpriseSchoolBean.getSourceid();

                //构建fragment

                Fragment fragment = ShowPager.newInstance(sourceid);
                fragmentList.add((ShowPager) fragment);
                titleList.add(name);
                sourseIdList.add(sourceid);
            }
            Log.i("test", "2222222222" + fragmentList.size());
            // Lets the pager and the tab layout pick up the newly added pages.
            enterpriseFragmentAdapter.notifyDataSetChanged();
        }

    }

    //暴露出去供宿主调用
    public ImageView setBackVisibilityVisible() {
        // ivback is set in initView, so this must be called after onCreateView; the same view is
        // returned to the caller.
        ivback.setVisibility(View.VISIBLE);
        return ivback;
    }

    /**
     * Also called directly from onCreateView on first inflation, and each call starts a fetch.
     */
    @Override
    protected void lazyLoad() {
        getEnterpriseSchool();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("test", "pause");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("test", "222222222222222");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("test", "resume");
    }

    /**
     * Serves pages from fragmentList and titles from titleList, so both lists must stay the same
     * length.
     */
    class EnterpriseFragmentAdapter extends FragmentPagerAdapter {
        public EnterpriseFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the ShowPager already built in initTable for this position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
