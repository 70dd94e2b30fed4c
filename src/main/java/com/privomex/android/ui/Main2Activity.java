/*
 * Hosts the main screen after login, loading a teacher or student root fragment depending on the
 * stored group id, while it checks that the stored classroom is still valid. onCreate reads the
 * app version, then sends a classroom lookup whose listener either saves the school name and
 * domain and compares the end date with the current time, or parses the error body. Either kind of
 * invalid result opens a non-cancelable dialog whose confirm button wipes the stored login state
 * and returns to LoginActivity. Storage permission is requested through AndPermission, two back
 * presses within two seconds exit the app, and onStop clears the public visibility flags.
 */
package com.privomex.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welberia.ebanhui_android.fragment.BaseSupportActivity;
import com.welberia.ebanhui_android.fragment.LoadStudentsFragment;
import com.welberia.ebanhui_android.fragment.LoadTeacherFragment;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.AppManager;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ClassroomSelectEntity;
import com.privomex.android.entity.ErrorEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.MiuiUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

public class Main2Activity extends BaseSupportActivity {
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Request code that links the storage permission request to the methods annotated with the
     * same value.
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 305;
    private static final int REQUEST_CODE_SETTING = 313;
    /**
     * Public so other classes can read and set them; onStop sets every flag back to false.
     */
    public boolean isExamsVisible = false;
    public boolean isAnswsVisible = false;
    public boolean isLlearnningVisible = false;
    public boolean isExamsOnresume = false;

    String versionName=null;

    private
    HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity entity = response.get();
            ClassroomSelectEntity.DataBean data = entity.getData();
            String enddate = data.getRoomInfo().getEnddate();
            SharePreUtil.saveData(Main2Activity.this, AppConstance.SCHOOL_NAME, data.getRoomInfo().getCrname());
            SharePreUtil.saveData(Main2Activity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
            // If enddate is not numeric, the parse fails and deadline stays 0, which is always
            // below the current seconds, so the expired dialog is shown.
            long deadline = 0;
            try {
                deadline = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // enddate is given in seconds
            long cTime = System.currentTimeMillis() / 1000;
            // For example, enddate "100" with a current time of 200 seconds gives 100 < 200, so
            // the expired dialog opens.
            if (deadline < cTime) {
                showDeviceLimitDiaglog("网校已过期，请联系管理人员");
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
            try {
                // The exception message is parsed as JSON with a msg field; if parsing fails or
                // msg is null, the exception is caught and no dialog appears.
                ErrorEntity errorEntity = JSON.parseObject(response.getException().getMessage(), ErrorEntity.class);
                String errorStr = errorEntity.getMsg();
                // Any server message that mentions crid is replaced with a fixed invalid-school
                // message.
                if (errorStr.contains("crid")) {
                    errorStr = "该网校已失效";
                }
                showDeviceLimitDiaglog(errorStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String netVersionName="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is not used here; the call fills the versionName field.
        getVsersion();
        // The lookup is sent before the fragments load, so a failure dialog can open on top of the
        // teacher or student screen.
        checkSchoolInavlid();

        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

        // The stored group id is compared with the teacher string resource; the empty default does
        // not match it, so users with no stored group get the student screen.
        if (getResources().getString(R.string.teacher).equals(SharePreUtil.getData(this, AppConstance.GROUPID, ""))) {
            // The fragment manager restores fragments after recreation, so this check stops a
            // second root fragment from being added.
            if (findFragment(LoadTeacherFragment.class) == null) {
                loadRootFragment(R.id.atyContent, LoadTeacherFragment.newInstance());
            }
        } else {
            initStudent(savedInstanceState);
        }
        LogUtils.d(" -- student -- ");
        // callback(this) makes AndPermission call the methods in this class that are annotated
        // with REQUEST_CODE_PERMISSION_SINGLE.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                .permission(Permission.STORAGE)
                .callback(this)
                .start();
    }

    @PermissionYes(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleYes(@NonNull List<String> grantedPermissions) {
        LogUtils.w(" --申请权限成功---");
    }

    @PermissionNo(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleNo(@NonNull List<String> deniedPermissions) {
        LogUtils.w(" --申请权限失败---");
        // On MIUI the custom dialog opens on every denial; elsewhere the settings dialog opens
        // only when the permission was denied permanently.
        if(MiuiUtils.isMIUI()){
            showPerssionDiaglog("提示","请在手机设置中打开允许存储的权限");

        }else{
            if (AndPermission.hasAlwaysDeniedPermission(Main2Activity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(Main2Activity.this,REQUEST_CODE_SETTING)
                        .setTitle("提示")
                        .setMessage("请在手机设置中打开允许存储的权限")
                        .setPositiveButton("设置")
                        .setNegativeButton("确定",null)
                        .show();
            }
        }

    }

    /**
     * The negative button's listener is empty, so only the positive button does anything, and it
     * opens the MIUI permission editor.
     */
    private void showPerssionDiaglog(String title,String content){
        new ConfirmAlertDialog(this).builder()
                .setTitle(title)
                .setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiuiUtils.jumpToPermissionsEditorActivity(Main2Activity.this);
                    }
                }).show();
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_content;
    }

    protected void initStudent(Bundle savedInstanceState) {
        if (findFragment(LoadStudentsFragment.class) == null) {
            loadRootFragment(R.id.atyContent, LoadStudentsFragment.newInstance());
        }
    }

    /**
     * Returns null when the package info lookup throws NameNotFoundException, because versionName
     * starts as null.
     */
    public String getVsersion(){
        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void checkSchoolInavlid() {

        // The crid comes from the "studentRid" key and is sent with the stored JWT as the
        // authorization header; either one is an empty string if it was never saved.
        String crid = (String) SharePreUtil.getData(this, "studentRid", "");
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.school.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("crid", crid);
        // What value 10 is passed back to classroomSelectHttpListener and identifies this request
        // there.
        request(10, request, classroomSelectHttpListener, true, false);

        LogUtils.i("  ---crid: " + crid);

    }

    /**
     * The dialog is non-cancelable and has only a confirm button, so the user can only leave it by
     * logging out.
     */
    private void showDeviceLimitDiaglog(String msg) {
        new ConfirmAlertDialog(this).builder()
                .setTitle("网校失效")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearNativeCache(Main2Activity.this);
                        startActivity(new Intent(Main2Activity.this, LoginActivity.class));
                        finish();
                    }
                }).show();

    }

    /**
     * Resets the selection and login flags and the JWT, clears the saved folder and the cookies,
     * so LoginActivity starts with no previous session.
     */
    private void clearNativeCache(Context context) {
        SharePreUtil.saveData(context, "hasTeacherSelect", false);
        SharePreUtil.saveData(context, "hasStudentSelect", false);
        SharePreUtil.saveData(context, "hasLogin", false);
        SharePreUtil.saveData(context, AppConstance.JWT, "");
        FolderHelper.setFolder(context, null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning true consumes the back key so the activity does not finish on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // For example, presses at 0 ms and 1500 ms exit the app, while a second press at 2500 ms
        // only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().AppExit(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(" --onStop -");
        // The visibility flags are cleared when the activity is no longer visible.
        isExamsVisible = false;
        isExamsOnresume = false;
        isExamsOnresume = false;
        isAnswsVisible = false;
        isLlearnningVisible = false;
    }

}
