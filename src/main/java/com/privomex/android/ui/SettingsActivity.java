/*
 * Runs the settings screen, where rows open other screens, clear cached files, log the user out or
 * ask a server whether a newer version exists. onCreate points each clickable view at this
 * activity's onClick, which dispatches on view id, and fills the version and cache-size labels.
 * onResume refreshes the school name each time the screen comes back. Cache clearing and logout
 * both wait for the positive button of a confirm dialog. The update check compares the installed
 * version name with the one the server returns.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.LoginResponseBeanHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping it finishes the activity, going back to the screen that started it.
     */
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    // 我的下载
    @InjectView(R.id.ll_mydownload)
    LinearLayout ll_mydownload;

    // 我的收藏
    @InjectView(R.id.ll_mycollected)
    LinearLayout ll_mycollected;

    // 下载链接
    @InjectView(R.id.ll_download_url)
    LinearLayout ll_download_url;
    @InjectView(R.id.tv_cache_url)
    TextView tv_cache_url;

    // 账号安全
    @InjectView(R.id.ll_count_safe)
    LinearLayout ll_count_safe;

    // 我的学校
    @InjectView(R.id.rl_mySchool)
    RelativeLayout rl_mySchool;

    // 意见反馈
    @InjectView(R.id.ll_opinion_reback)
    LinearLayout ll_opinion_reback;

    // 清除缓存
    @InjectView(R.id.ll_clear_cache)
    LinearLayout ll_clear_cache;
    /**
     * Filled in onCreate from DataCleanManager's total size. After a cache clear it is set to 0M
     * without measuring again.
     */
    @InjectView(R.id.tv_cache_size)
    TextView tv_cache_size;

    // 退出登陆
    @InjectView(R.id.tv_exit_login)
    TextView tv_exit_login;

    // 版本检测
    @InjectView(R.id.tv_version_name)
    TextView tv_version_name;
    /**
     * Tapping it runs checkUpdate.
     */
    @InjectView(R.id.ll_version_update)
    LinearLayout ll_version_update;

    //我的学校
    @InjectView(R.id.tv_schoolId)
    TextView tv_schoolId;


    /**
     * versionName is the installed version name. onCreate fills it and checkUpdate sends it to the
     * server. netVersionName holds the version from the latest server reply.
     */
    private String versionName = "";
    private String netVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener calls below use the injected fields, so those must be set by the time
        // super.onCreate returns, or the first call throws a NullPointerException.
        super.onCreate(savedInstanceState);

        iv_back.setOnClickListener(this);

        ll_mydownload.setOnClickListener(this);
        ll_mycollected.setOnClickListener(this);
        ll_download_url.setOnClickListener(this);
        ll_count_safe.setOnClickListener(this);
        ll_opinion_reback.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);

        tv_exit_login.setOnClickListener(this);

        rl_mySchool.setOnClickListener(this);

        ll_version_update.setOnClickListener(this);

        // Both labels share one try. If reading the version fails, the cache-size label is left
        // unset as well, and versionName keeps its initial value, which checkUpdate then sends.
        // For example, version 1.2.0 is shown as "v  1.2.0".
        try {
            versionName = getVersionName();
            tv_version_name.setText("v  " + versionName);
            tv_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置状态栏颜色
        if (!Utils.isPad(this)) {
            //版本大于等于5.0，对状态栏处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
                }
            }
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so a school name saved while another screen was in
        // front appears when this screen returns.
        tv_schoolId.setText((String) SharePreUtil.getData(SettingsActivity.this, AppConstance.SCHOOL_NAME, ""));
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view given this listener in onCreate. A new clickable row needs both
        // a setOnClickListener call there and a case here, or its clicks reach default and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_clear_cache:
                //清除缓存
                showClearCacheIOSDiaglog();
                break;
            case R.id.ll_mydownload:
                startActivity(new Intent(this, MyDownloadActivity.class));
                break;
            case R.id.ll_mycollected:
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
            case R.id.ll_download_url:
                startActivity(new Intent(this, DownloadUrlActivity.class));
                break;
            case R.id.ll_count_safe:
                startActivity(new Intent(this, AccountSafesActivity.class));
                break;
            case R.id.ll_opinion_reback:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.tv_exit_login:
                showExitIOSDiaglog();
                break;
            case R.id.rl_mySchool:
                startActivity(new Intent(this, ReSelectRoomActivity.class));
                break;
            case R.id.ll_version_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    private void showClearCacheIOSDiaglog() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(this).builder();
        dialog.setMsg("您确定要清除缓存吗？");
        dialog.setPositiveButton("清除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the app's root folder tree first, then the caches that DataCleanManager
                // handles. The size label is written directly rather than measured again.
                deleteDir(EbhApplication.APP_PATH_ROOT);
                DataCleanManager.clearAllCache(SettingsActivity.this);
                try {
                    tv_cache_size.setText("0M");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });
        dialog.show();
    }

    //删除文件夹和文件夹里面的文件
    public static void deleteDir(final String pPath) {
        // A path that does not exist or is not a directory makes deleteDirWihtFile return at once,
        // so nothing is removed.
        File dir = new File(pPath);
        deleteDirWihtFile(dir);
    }

    /**
     * Works depth-first: it deletes the files in dir, handles each subfolder with a recursive
     * call, and only then deletes dir itself, because File.delete removes a directory only when it
     * is empty. For example, a root holding a.txt and sub/b.txt deletes a.txt, then b.txt, then
     * sub, then the root. Delete results are not checked, so an entry that stays leaves its parent
     * folders in place.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or an unreadable directory, and the loop below
        // would then throw.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    private String getPath() {
        /** 保存文件夹 **/
        String path = Environment.getExternalStorageDirectory()
                + "/HCY_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {// 创建文件夹
        }
        return path;
    }

    private void showExitIOSDiaglog() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(this).builder();
        dialog.setMsg("确定要退出吗？");
        dialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clearData runs before LoginActivity starts, so the stored login state is already
                // wiped. finish removes settings from the back stack.
                clearData();
                LogUtils.w("---exit Login---");
                startActivity(new Intent(SettingsActivity.this,
                        LoginActivity.class));
                finish();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();

    }

    /**
     * Sets the two identity-choice flags and the login flag to false and replaces the stored login
     * response and school folder with null. It also empties the saved JWT and clears cookies.
     * Cache files are not touched.
     */
    private void clearData() {

        //学生、老师选择身份标记位
        SharePreUtil.saveData(this, "hasTeacherSelect", false);
        SharePreUtil.saveData(this, "hasStudentSelect", false);

        //登录标记位
        SharePreUtil.saveData(this, "hasLogin", false);

        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(this, null, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");

        //清除jwt
        SharePreUtil.saveData(this, AppConstance.JWT, "");
        // 清除学校库
        FolderHelper.setFolder(this, null, "SP_FOLDER", "FOLDER");
        //清cook
        CookUtil.clearCookie();
    }

    /**
     * Flags of 0 ask PackageManager for basic package info only. The checked NameNotFoundException
     * that getPackageInfo declares passes to the caller through the throws clause.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    private void checkUpdate() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("version", versionName);
        params.put("from", "2");

        // The reply must be a JSON object with a version field. Invalid JSON or a missing field
        // makes JSONObject throw JSONException, which leaves onResponse through its throws clause.
        HttpUtil.sendRequest(HttpMethod.POST, "http://update.example/update", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "版本更新======" + response);
                JSONObject jsonObject = new JSONObject(response);
                netVersionName = jsonObject.getString("version");
                // Uses plain string inequality rather than an ordering, so any difference starts
                // the Bugly upgrade check. For example, local 1.2.0 against server 1.1.9 still
                // starts it. Only an exact match shows the already-latest toast.
                if (!versionName.equals(netVersionName)) {
                    LogUtils.w(" --versionName " + versionName);
                    LogUtils.w(" --netVersionName " + netVersionName);

                    Beta.checkUpgrade();
                    Beta.registerDownloadListener(new DownloadListener()
                    {

                        @Override
                        public void onReceive(DownloadTask downloadTask)
                        {

                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask)
                        {

                        }

                        @Override
                        public void onFailed(DownloadTask downloadTask, int i, String s)
                        {

                        }
                    });
                } else {
                    Toast.makeText(SettingsActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                // Every request failure shows the same network toast, and the error text itself is
                // not displayed.
                Toast.makeText(SettingsActivity.this, "网络问题", Toast.LENGTH_LONG).show();

            }
        });
    }
}
