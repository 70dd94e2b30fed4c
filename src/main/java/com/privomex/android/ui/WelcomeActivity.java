/*
 * Splash screen that waits two seconds and then picks the next screen from saved flags. It opens
 * GuideActivity if the guide has not been shown and LoginActivity if the user is not logged in;
 * otherwise it re-sends the saved credentials in a login request. A success, missing credentials,
 * or a failure message that cannot be parsed all lead to Main2Activity. A parsed failure shows a
 * dialog that clears the local login data and opens LoginActivity. onDestroy undoes the handler
 * callback, request queue and AppManager registration that onCreate set up.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.privomex.android.AppManager;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ErrorEntity;
import com.privomex.android.entity.LoginEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.HttpResponseListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class WelcomeActivity extends Activity {
    private RequestQueue mQueue;
    /**
     * Created on the main thread along with the activity, so the delayed routing runs on the UI
     * thread; onDestroy drops it if the screen closes first.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        AppManager.getInstance().pushActivity(this);
        //创建请求队列
        mQueue = NoHttp.newRequestQueue(4);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterNextActivity();
        }
        },2000);


    }
    //判断当前设备是否为平板
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout; 3 and 4 are the platform's LARGE and XLARGE
        // sizes. A large tablet gives 3 and counts as a pad, while a normal phone gives 2 and does
        // not.
        return (context.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent sees each time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void enterNextActivity() {
        // Both flags default to false, so a first launch goes to GuideActivity.
        boolean hasGuide = (boolean) SharePreUtil.getData(this, "hasGuide", false);
        boolean hasLogin = (boolean) SharePreUtil.getData(this, "hasLogin", false);

        if ( hasGuide){//如果显示过引导后，直接进入，否则显示引导页面
            if (hasLogin) {//登录过了就校验登录信息
                checkLogin();
            }else {
                //如果没有登录就进入登录页面
                startActivity(new Intent(this,LoginActivity.class));
                finish();
            }
        }else {
            //显示引导页面
            startActivity(new Intent(this,GuideActivity.class));
            finish();
        }
    }

    /**
     * Resets hasLogin so the next launch goes to LoginActivity instead of re-checking credentials.
     * hasGuide is left alone, so the guide is not shown again.
     */
    private void clearNativeCache(Context context){
        //本地变量清除
        SharePreUtil.saveData(context,"hasTeacherSelect",false);
        SharePreUtil.saveData(context,"hasStudentSelect",false);
        SharePreUtil.saveData(context,"hasLogin",false);
        //清除jwt
        SharePreUtil.saveData(context,AppConstance.JWT,"");
        //清空文件夹记录
        FolderHelper.setFolder(context,null,"SP_FOLDER","FOLDER");
        //清空cookie缓存
        CookUtil.clearCookie();

    }


    /**
     * Not cancelable, so the only way out is the confirm button, which clears the local login data
     * before opening LoginActivity.
     */
    private void showDeviceLimitDiaglog(String msg ) {

        //账号失效,跳转页面

        new ConfirmAlertDialog(this).builder().setTitle("账号失效").setMsg(msg).setCancelable(false).setPositiveButton("确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //0.本地缓存清除
                        clearNativeCache(WelcomeActivity.this);

                        //1.跳转登陆页面
                        Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                        startActivity(intent);

                        //2.关闭当前页面
                        finish();
                    }
                }).show();

    }

    //判断是否登录过，登录过更新jwt
    private void checkLogin() {

        String username = (String) SharePreUtil.getData(this, AppConstance.USER_NAME, "");
        String password = (String) SharePreUtil.getData(this, AppConstance.USER_PSW, "");

        // If either credential is missing, no request is made and the app goes straight to
        // Main2Activity.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            String api_url = "https://api.school-portal.example/Passport/login";

            //设置请求方式
            Request<LoginEntity> request =  new JavaBeanRequest<LoginEntity>(api_url, LoginEntity.class);
            //设置请求参数
            request.add("username",username);
            request.add("password",password);
            // Sent as request 0 through request(), which tags it with the activity's cancel sign
            // so that onDestroy can cancel it.
            request(0, request, LoginHttpListener, true, false);
        }else {
            startActivity(new Intent(this,Main2Activity.class));
            finish();
        }
    }


    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        // Any success opens Main2Activity without reading the response body.
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            //1.进入主界面
            Intent intent = new Intent(WelcomeActivity.this, Main2Activity.class);
            startActivity(intent);

            //2.finish关闭本页面
            finish();

        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {


            LogUtils.w("onFailed: " + response.getException().getMessage());
            try {
                // Parses the exception message as a JSON ErrorEntity, whose msg fills the dialog.
                // Anything thrown here, such as a plain-text message that fails to parse, lands in
                // the catch, which opens Main2Activity instead.
                ErrorEntity errorEntity = JSON.parseObject(response.getException().getMessage(),ErrorEntity.class);
                //账号失效，提示后跳转到登陆页面
                showDeviceLimitDiaglog(errorEntity.getMsg());
            }
            catch (Exception e){
                e.printStackTrace();
                //解析失败也进入主界面
                startActivity(new Intent(WelcomeActivity.this,Main2Activity.class));
                finish();
            }



        }
    };

    /**
     * One cancel sign shared by every request this activity sends, so a single cancelBySign call
     * reaches them all.
     */
    private Object object = new Object();
    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        request.setCancelSign(object);
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed first so a queued enterNextActivity does not run after the
        // activity is gone. Requests are then cancelled before the queue stops, and the activity
        // leaves AppManager before super runs.
        handler.removeCallbacksAndMessages(null);
        mQueue.cancelBySign(object);
        mQueue.stop();// 页面销毁时停止请求队列
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
