/*
 * Personal-center screen. When the view is built it binds its widgets and registers itself as the
 * one click listener. It then asks the hosting Main2Activity to fetch the user profile and the
 * first page of notices; the two listeners fill the name, avatar, points and the red-dot badge. A
 * click either opens another screen, some for a result that makes onActivityResult refetch the
 * profile, or opens a confirm dialog for cache clearing or logout. Both request paths cast
 * getActivity() to Main2Activity. mValue moves through the arguments and the saved state under
 * BUNDLE_KEY and gates the refresh when the fragment is shown again.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.entity.UserInfoEntity;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.ui.AccountSafesActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.ReSelectRoomActivity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.MyCollectionActivity;
import com.privomex.android.ui.MyDownloadActivity;
import com.privomex.android.ui.PersonInfoActivity;
import com.privomex.android.ui.ScoreRankActivity;
import com.privomex.android.ui.SuggestionActivity;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.LoginResponseBeanHelper;
import com.privomex.android.util.SharePreUtil;
import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/**
 *          个人中心
 */

public class LoadMeFragment extends SupportFragment implements View.OnClickListener{
    /**
     * Shared by newInstance, init and onSaveInstanceState, so the argument value and the saved
     * value are read from the same slot.
     */
    protected static final String BUNDLE_KEY = "/bundle/key";
    /**
     * Request code for the messages screen; onActivityResult accepts it but runs no action for it.
     */
    private static final int UPDATE_ME_TIP_MESSAGE = 776;
    /**
     * Request code for the profile screen; a RESULT_OK return with this code triggers a fresh
     * profile request.
     */
    private static final int UPDATE_ME_PERSONINFO_MESSAGE = 777;
    private FrameLayout fl_tip_container;
    private LinearLayout ll_person_info_container;
    private LinearLayout ll_fg_personal_points;
    private TextView tv_fg_personal_points;
    private TextView tv_learnning_score;
    private TextView tv_fg_complete_courses;
    private LinearLayout ll_mydownload;
    private LinearLayout ll_mycollected;
    private LinearLayout ll_count_safe;
    private LinearLayout ll_opinion_reback;
    private LinearLayout ll_clear_cache;
    private TextView tv_cache_size;
    private LinearLayout ll_version_update;
    private TextView tv_version_name;
    private LinearLayout rl_mySchool;
    private TextView tv_schoolId;
    /**
     * Filled by setNewestInfo from the package info and posted by checkUpdate, so it stays empty
     * if the version lookup threw.
     */
    private String versionName = "";
    private TextView tv_exit_login;
    private TextView tv_fg_name;
    private TextView tv_fg_username;
    private ImageView iv_fg_photo;
    private String realname = "";
    private ImageView iv_notices_red_point;
    /**
     * Set in init, which runs in onViewCreated after onCreateView has already sent the first
     * fetch; onHiddenChanged refreshes only once it is non-empty.
     */
    private String mValue;
    /**
     * Version string from the last update response, compared against versionName.
     */
    private String netVersionName;
    /**
     * Stores value in the arguments under BUNDLE_KEY, where init reads it on a fresh start.
     */
    public static LoadMeFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadMeFragment fragment = new LoadMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void init(Bundle savedInstanceState) {
        // On a fresh start this reads the arguments; after recreation it reads the bundle written
        // by onSaveInstanceState, which holds the same value under the same key.
        mValue = (savedInstanceState == null ? getArguments() : savedInstanceState).getString(BUNDLE_KEY);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mValue across recreation so init can restore it when savedInstanceState is
        // non-null.
        outState.putString(BUNDLE_KEY, mValue);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_me, container, false);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        // Listeners and the first fetch run only after initView, because both use the bound
        // fields.
        setOnClickListeners();
        setNewestInfo();
        return view;
    }

    private void initView(View view) {
        fl_tip_container = (FrameLayout) view.findViewById(R.id.fl_tip_container);
        ll_person_info_container = (LinearLayout) view.findViewById(R.id.ll_person_info_container);
        ll_fg_personal_points = (LinearLayout) view.findViewById(R.id.ll_fg_personal_points);
        tv_fg_personal_points = (TextView) view.findViewById(R.id.tv_fg_personal_points);
        tv_learnning_score = (TextView) view.findViewById(R.id.tv_learnning_score);
        tv_fg_complete_courses = (TextView) view.findViewById(R.id.tv_fg_complete_courses);
        ll_mydownload = (LinearLayout) view.findViewById(R.id.ll_mydownload);
        ll_mycollected = (LinearLayout) view.findViewById(R.id.ll_mycollected);
        ll_count_safe = (LinearLayout) view.findViewById(R.id.ll_count_safe);
        ll_opinion_reback = (LinearLayout) view.findViewById(R.id.ll_opinion_reback);
        ll_clear_cache = (LinearLayout) view.findViewById(R.id.ll_clear_cache);
        tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
        ll_version_update = (LinearLayout) view.findViewById(R.id.ll_version_update);
        tv_version_name = (TextView) view.findViewById(R.id.tv_version_name);
        rl_mySchool = (LinearLayout) view.findViewById(R.id.rl_mySchool);
        tv_schoolId = (TextView) view.findViewById(R.id.tv_schoolId);
        tv_exit_login = (TextView) view.findViewById(R.id.tv_exit_login);
        tv_fg_name = (TextView) view.findViewById(R.id.tv_fg_name);
        tv_fg_username = (TextView) view.findViewById(R.id.tv_fg_username);
        iv_fg_photo = (ImageView) view.findViewById(R.id.iv_fg_photo);
        iv_notices_red_point = (ImageView) view.findViewById(R.id.iv_notices_red_point);

    }
    private void setOnClickListeners() {
        fl_tip_container.setOnClickListener(this);
        ll_person_info_container.setOnClickListener(this);
        ll_fg_personal_points.setOnClickListener(this);
        ll_mydownload.setOnClickListener(this);
        ll_mycollected.setOnClickListener(this);
        ll_count_safe.setOnClickListener(this);
        ll_opinion_reback.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
        rl_mySchool.setOnClickListener(this);
        ll_version_update.setOnClickListener(this);
        iv_fg_photo.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.w("    -- onHiddenChanged -- ");
        // Refreshes only when the fragment becomes visible again. The null check skips calls that
        // come before onCreateView has bound the views, and the mValue check skips calls that come
        // before init has run.
        if (!hidden && !TextUtils.isEmpty(mValue) && iv_notices_red_point != null){
            setNewestInfo();
        }
    }

    /**
     * Sends two requests through the host activity, what 2 for the profile and what 3 for the
     * notices, each carrying the stored JWT as the authorization header (empty if none is saved).
     * Results arrive in userinfoHttpListener and courseNoticeListHttpListener. The school name,
     * version label and cache size are then filled synchronously.
     */
    private void setNewestInfo() {
        Request<UserInfoEntity> request = new JavaBeanRequest<>("https://api.school-portal.example/User/info",UserInfoEntity.class);
        request.addHeader("authorization",(String) SharePreUtil.getData(getActivity(),AppConstance.JWT,""));
        ((Main2Activity)getActivity()).request(2,request,userinfoHttpListener,true,false);
        Request<NoticeListEntity> noticeRequest = new JavaBeanRequest<>("https://api.school-portal.example/Notice/list",NoticeListEntity.class);
        noticeRequest.addHeader("authorization",(String) SharePreUtil.getData(getActivity(),AppConstance.JWT,""));
        // p=1 asks for the first page; the badge logic looks only at its first notice.
        noticeRequest.add("p","1");
        ((Main2Activity)getActivity()).request(3,noticeRequest,courseNoticeListHttpListener,true,false);
        tv_schoolId.setText((String) SharePreUtil.getData(getActivity(),AppConstance.SCHOOL_NAME,""));
        // The version and the cache size share one try block, so a failed version lookup also
        // skips the cache-size label and leaves versionName at its previous value.
        try {
            versionName = getVersionName();
            // For example, versionName 2.1.0 is shown as "v  2.1.0", with two spaces.
            tv_version_name.setText("v  " + versionName);
            tv_cache_size.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String getVersionName() throws Exception {
        PackageManager packageManager = getActivity().getPackageManager();
        // Flags 0 asks for no extra package details because only versionName is read; a lookup
        // failure throws NameNotFoundException, which setNewestInfo catches.
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view registered in setOnClickListeners. The photo and the info
        // container open the same screen with the same request code.
        switch (v.getId()) {
            case R.id.iv_fg_photo:
                // Started for a result so onActivityResult can refetch the profile after edits.
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class),UPDATE_ME_PERSONINFO_MESSAGE);
                break;
            case R.id.fl_tip_container:
                LogUtils.w("*** FrameLayout ***");
                startActivityForResult(new Intent(getActivity(), MessageClassifyActivity.class),UPDATE_ME_TIP_MESSAGE);
                break;
            case R.id.ll_fg_personal_points:
                startActivity(new Intent(getActivity(), ScoreRankActivity.class));
                break;
            case R.id.ll_clear_cache:
                showClearCacheIOSDiaglog();
                break;
            case R.id.ll_mydownload:
                startActivity(new Intent(getActivity(), MyDownloadActivity.class));
                break;
            case R.id.ll_mycollected:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_count_safe:
                startActivity(new Intent(getActivity(), AccountSafesActivity.class));
                break;
            case R.id.ll_opinion_reback:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.tv_exit_login:
                showExitIOSDiaglog();
                break;
            case R.id.ll_person_info_container:
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class),UPDATE_ME_PERSONINFO_MESSAGE);
                break;
            case R.id.rl_mySchool:
                startActivity(new Intent(getActivity(), ReSelectRoomActivity.class));
                break;
            case R.id.ll_version_update:
                checkUpdate();
                break;
        }
    }

    /**
     * Posts the current version; a server version that differs from it starts Bugly's upgrade
     * check, the same one otherwise says so.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", versionName);
        params.put("from", "2");
        HttpUtil.sendRequest(HttpMethod.POST, "http://update.example/update", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {
                // getString throws JSONException out of onResponse if the body has no version
                // field. The test is plain string equality: local 2.1.0 against server 2.1.0 shows
                // the toast, while server 2.0.9 still calls checkUpgrade.
                netVersionName = new JSONObject(response).getString("version");
                if (!versionName.equals(netVersionName)) {
                    Beta.checkUpgrade();
                } else {
                    Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), "网络问题", Toast.LENGTH_LONG).show();
            }
        });
    }
    private void showClearCacheIOSDiaglog() {
        // The positive button wipes the app root folder tree and the cached data, then sets the
        // label to 0M instead of measuring again; the negative button only dismisses the dialog.
        new ConfirmAlertDialog(getActivity()).builder().setMsg("您确定要清除缓存吗？").setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDir(EbhApplication.APP_PATH_ROOT);//缓存文件
                DataCleanManager.clearAllCache(getActivity());
                try {
                    tv_cache_size.setText("0M");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
    /**
     * Wraps the path in a File and delegates; deleteDirWihtFile returns without action for a
     * missing path or a plain file.
     */
    public static void deleteDir(String pPath){
        File dir = new File(pPath);
        deleteDirWihtFile(dir);
    }
    /**
     * Depth-first: each file is deleted, each subdirectory is recursed into, then the directory
     * itself is removed. Delete results are not checked, so a file that cannot be removed leaves
     * its parent directory in place.
     */
    public static void deleteDirWihtFile(File dir) {
        //递归删除目录中的文件和子文件夹
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and in that case nothing is deleted.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Runs last because File.delete removes a directory only when it is empty.
        dir.delete();// 删除目录本身
    }

    private void showExitIOSDiaglog() {
        new ConfirmAlertDialog(getActivity()).builder().setMsg("确定要退出吗？").setPositiveTextRedColor()
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored login state is cleared before LoginActivity starts, so the new
                        // screen sees a logged-out session; finish then takes the host activity
                        // off the back stack.
                        clearData();
                        LogUtils.w("---exit Login---");
                        getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));//跳回登录页面
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        })
                .show();
    }
    /**
     * Resets the selection and login flags, drops the saved login bean and folder, blanks the JWT
     * that setNewestInfo sends as the authorization header, and clears cookies.
     */
    private void clearData() {
        SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
        SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);
        SharePreUtil.saveData(getActivity(), "hasLogin", false);
        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(getActivity(), null, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");
        SharePreUtil.saveData(getActivity(), AppConstance.JWT, "");//清空token
        FolderHelper.setFolder(getActivity(), null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, such as a return via back, skips the refetch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UPDATE_ME_TIP_MESSAGE://返回带有是否已读的信息
                    break;
                case UPDATE_ME_PERSONINFO_MESSAGE://返回用户信息
                    // Same profile request as in setNewestInfo, also what 2 and
                    // userinfoHttpListener, so the header fields refresh; the notice badge is not
                    // refetched here.
                    Request<UserInfoEntity> request = new JavaBeanRequest<>("https://api.school-portal.example/User/info",UserInfoEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
                    ((Main2Activity)getActivity()).request(2,request,userinfoHttpListener,true,false);
                    break;
            }
        }
        LogUtils.w("    ---onActivityResult ");
    }
    /**
     * Name and username are written only when non-empty, so a blank server value keeps the
     * previous text. Glide loads the avatar into the photo view, showing the default portrait
     * until the image arrives, with animation turned off.
     */
    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("    --info: " + response.get());
            UserInfoEntity.DataBean userInfoEntity = response.get().getData();
            realname = userInfoEntity.getRealname();
            if (!TextUtils.isEmpty(realname)){
                tv_fg_name.setText(realname);
            }
            if (!TextUtils.isEmpty(userInfoEntity.getUsername())){
                tv_fg_username.setText(userInfoEntity.getUsername());
            }
            Glide.with(getActivity())
                    .load(userInfoEntity.getFace())
                    .placeholder(R.drawable.default_portrait_icon)
                    .dontAnimate()
                    .into(iv_fg_photo);
            UserInfoEntity.DataBean.ExtendBean extendBean = userInfoEntity.getExtend();
            // Points, score and course time are set only when the extend block is present;
            // otherwise the earlier values stay on screen.
            if (extendBean != null){
                tv_fg_personal_points.setText(""+userInfoEntity.getCredit());
                tv_learnning_score.setText(""+extendBean.getScoresum());
                // "#.#" keeps at most one fraction digit and drops trailing zeros, so 12.34 shows
                // as 12.3 and 5.0 as 5.
                NumberFormat nf = new DecimalFormat("#.#");
                tv_fg_complete_courses.setText(nf.format(extendBean.getLtime()));
            }
        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            // Only logs; the widgets keep their earlier content.
            LogUtils.w("onFailed: "+ response.getException().getMessage());
        }
    };
    /**
     * Shows the red dot when the first listed notice id is greater than the id stored locally
     * under "noticeid", which defaults to "0". For example, server 42 against stored 40 shows the
     * dot, 40 against 40 hides it, and a total of 0 hides it.
     */
    protected HttpListener<NoticeListEntity> courseNoticeListHttpListener = new HttpListener<NoticeListEntity>() {

        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            NoticeListEntity.DataBean dataBean = response.get().getData();
            // The total and both ids arrive as strings and are compared as ints, not as text, so
            // "10" ranks above "9".
            if (Integer.parseInt(dataBean.getTotal())>0) {
                String noticeid = dataBean.getList().get(0).getNoticeid();
                String nativeNoticeid = (String) SharePreUtil.getData(EbhApplication.context,"noticeid","0");//本地最新noticeid
                if (Integer.parseInt(noticeid) > Integer.parseInt(nativeNoticeid)){
                    iv_notices_red_point.setVisibility(View.VISIBLE);
                }else {
                    iv_notices_red_point.setVisibility(View.GONE);
                }

            }else {
                iv_notices_red_point.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            LogUtils.w("onFailed: "+ response.getException().getMessage());
        }
    };

}
