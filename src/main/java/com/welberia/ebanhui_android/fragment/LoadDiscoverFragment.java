/*
 * Requests the user's profile and turns its module settings into a grid of entries, each with a
 * name, code, class name, target URL and an "old" or "new" type. onCreateView binds the grid and
 * the empty-data image, then sends the request through the host activity. The listener shows the
 * grid when the profile has extended data and the empty image otherwise. disPlayModules keeps only
 * the available modules, resolves each one's URL and hands the list to GvMainModularAdapter. A
 * failed request, missing extended data, empty appmodules or an empty module list ends with the
 * empty image shown and the grid hidden.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.privomex.android.R;
import com.privomex.android.adpter.GvMainModularAdapter;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.NetModulesEntity;
import com.privomex.android.entity.UserInfoEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDiscoverFragment extends SupportFragment {
    private GridView gv_main_modular;
    private ImageView iv_no_course_data;
    /**
     * Rebuilt on each call to disPlayModules and handed to the grid's adapter.
     */
    private ArrayList<NetModulesEntity> netModulesEntities;
    /**
     * Holds the entity being filled for the current module in the loop; only entities that reach
     * the add call end up in the list.
     */
    private NetModulesEntity modulesEntity;

    public static LoadDiscoverFragment newInstance() {
        Bundle args = new Bundle();

        LoadDiscoverFragment fragment = new LoadDiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_discover, container, false);
        initView(view);        //  初始化数据
        LogUtils.w(" -- onCreateView : ");
        // Runs after initView, because the response handlers change the visibility of the views
        // initView looks up.
        setNewestInfo();
        return view;
    }

    private void initView(View view) {
        gv_main_modular = view.findViewById(R.id.gv_main_modular);
        iv_no_course_data = view.findViewById(R.id.iv_no_course_data);
    }

    /**
     * 获取个人信息
     */
    private void setNewestInfo() {
        // The request is sent by the host activity, so this fragment must be hosted by
        // Main2Activity or the cast below throws.
        Request<UserInfoEntity> infoRequest = new JavaBeanRequest<>("http://api.learnsite.example/User/info", UserInfoEntity.class);
        // The stored JWT is sent as the authorization header, or an empty string if none has been
        // saved.
        infoRequest.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        ((Main2Activity) getActivity()).request(2, infoRequest, userinfoHttpListener, true, false);

    }

    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int whichRequest, Response<UserInfoEntity> response) {
            LogUtils.w("    --info: " + response.get());
            UserInfoEntity.DataBean entityData = response.get().getData();
            UserInfoEntity.DataBean.ExtendBean extend = entityData.getExtend();
            // Without extended data there are no module settings, so the empty image replaces the
            // grid.
            if (extend != null) {
                iv_no_course_data.setVisibility(View.GONE);
                gv_main_modular.setVisibility(View.VISIBLE);
                disPlayModules(extend);
            } else {
                iv_no_course_data.setVisibility(View.VISIBLE);
                gv_main_modular.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int whichRequest, Response<UserInfoEntity> response) {
            // On a network failure or an error response the grid is hidden and the empty image is
            // shown.
            LogUtils.w("onFailed: " + response.getException().getMessage());
            iv_no_course_data.setVisibility(View.VISIBLE);
            gv_main_modular.setVisibility(View.GONE);
        }

    };

    /**
     * 分析数据并显示
     */
    private void disPlayModules(UserInfoEntity.DataBean.ExtendBean extend) {
        if (extend != null) {
            String appmodules = extend.getAppmodules();
            // appmodules is parsed below as a JSON object keyed by module code; with no text there
            // is nothing to map, so the empty state is shown.
            if (TextUtils.isEmpty(appmodules)) {
                iv_no_course_data.setVisibility(View.VISIBLE);
                gv_main_modular.setVisibility(View.GONE);
                return;
            }
            LogUtils.w(" ---appmodules: " + appmodules);
            List<UserInfoEntity.DataBean.ExtendBean.ModulesBean> modules = extend.getModules();
            if (modules == null || modules.size() == 0) {
                iv_no_course_data.setVisibility(View.VISIBLE);
                gv_main_modular.setVisibility(View.GONE);
                return;
            }

            // Only the empty image is hidden here; the grid keeps the visibility that onSucceed
            // gave it.
            iv_no_course_data.setVisibility(View.GONE);
            JSONObject jsonObject = null;
            try {
                // Malformed JSON leaves an empty object. Every exam, myask or study module then
                // fails its lookup below and is dropped, while the other modules still get
                // through.
                jsonObject = new JSONObject(appmodules);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }

            netModulesEntities = new ArrayList<>();
            for (UserInfoEntity.DataBean.ExtendBean.ModulesBean module : modules) {
                modulesEntity = new NetModulesEntity();
                String available = module.getAvailable();
                // Only modules whose available field is exactly "1" are listed; "0", null or empty
                // skips to the next module.
                if (TextUtils.isEmpty(available) || !"1".equals(available)) {
                    continue;
                }
                String moduleNickname = module.getNickname();
                // The "more" entry always shows the fixed label 更多 instead of the nickname from
                // the server.
                if (module.getModulecode().equals("more")) {
                    moduleNickname = "更多";
                }
                modulesEntity.setModulecode(module.getModulecode());
                modulesEntity.setClassname(module.getClassname());
                modulesEntity.setNickname(moduleNickname);

                try {
                    // These five codes get type "old". xuanke and activity use fixed pages, while
                    // exam, myask and study take their URL from appmodules under the same key:
                    // {"exam": "<page>"} gives the exam module that page.
                    if (module.getModulecode().equals("exam") || module.getModulecode().equals("myask") ||
                            module.getModulecode().equals("study") || module.getModulecode().equals("xuanke") ||
                            module.getModulecode().equals("activity")) {
                        switch (module.getModulecode()){
                            case "xuanke":
                                modulesEntity.setNetUrl("http://wap.learnsite.example/myroom/xuanke.html");
                                break;
                            case "activity":
                                modulesEntity.setNetUrl("http://wap.learnsite.example/myroom/activity.html");
                                break;
                                default:
                                    // getString throws JSONException when the key is absent. The
                                    // add call is then skipped and the module is left out of the
                                    // list.
                                    modulesEntity.setNetUrl(jsonObject.getString(module.getModulecode()));
                                    break;
                        }
                        modulesEntity.setType("old");
                    } else {
                        String url = module.getUrl();
                        // A missing or scheme-less URL is replaced by the proxy loader on the
                        // user's stored domain. For code "news" and stored prefix "abc", the host
                        // is the prefix plus the site suffix, the path is /proxy/wap/load and the
                        // query is code=news.
                        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                            String doMain = (String) SharePreUtil.getData(getActivity(), AppConstance.DO_MAIN, "");
                            String mainUrl = "http://" + doMain + ".learnsite.example/proxy/wap/load" +
                                    "?code=" + module.getModulecode();
                            modulesEntity.setNetUrl(mainUrl);
                            modulesEntity.setType("new");
                        } else {
                            modulesEntity.setNetUrl(url);
                            modulesEntity.setType("new");
                        }
                    }
                    netModulesEntities.add(modulesEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.size());
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.toString());
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.size());
            // Each profile response replaces the grid's adapter with a new one built from the new
            // list.
            GvMainModularAdapter modularAdapter = new GvMainModularAdapter(getActivity(), netModulesEntities);
            gv_main_modular.setAdapter(modularAdapter);
        }
    }

}
