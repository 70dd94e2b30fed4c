/*
 * Signs a user in, either with a typed name and password or with QQ, WEIXIN or SINA authorization
 * through UMShareAPI. A password login posts the credentials and saves the returned JWT, uid, name
 * and password. A third-party login fetches the platform profile and posts its openid and type;
 * status 2 opens registration, and status 0 swaps the returned key for a JWT. Both routes end in
 * toSelectRoomOrMainActivity, which requests the classroom using the saved JWT. That reply either
 * shows an expiry dialog or stores room data and opens Main2Activity. The name, psw and
 * loginRespEntity fields carry state between a request and its asynchronous listener.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.AppManager;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.bean.LoginResponseBean;
import com.privomex.android.bean.ThirdPlatformCallBackBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ClassroomSelectEntity;
import com.privomex.android.entity.Key2jwtEntity;
import com.privomex.android.entity.LoginEntity;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.et_login_name)
    TextView et_login_name;
    @InjectView(R.id.et_login_password)
    TextView et_login_password;
    @InjectView(R.id.tv_phone_login)
    TextView tv_phone_login;
    @InjectView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @InjectView(R.id.tv_title)
    TextView tv_title;

    @InjectView(R.id.tv_textRight)
    TextView tv_textRight;
    @InjectView(R.id.iv_login_qq)
    ImageView iv_login_qq;
    @InjectView(R.id.iv_login_weixing)
    ImageView iv_login_weixing;
    @InjectView(R.id.iv_login_weibo)
    ImageView iv_login_weibo;
    @InjectView(R.id.tv_login_regist)
    TextView tv_login_regist;

    private long wxLoginLastTime;           // 最后点击第三方登录的时间
    private DialogUtil dialogUtil;
    /**
     * Captured when the login button is tapped and read later by LoginHttpListener, so the saved
     * values are the ones that were sent, not the current field text.
     */
    private String name;
    private String psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtil = DialogUtil.getInstance();
        tv_textRight.setVisibility(View.GONE);
        tv_title.setText("登录");
        iv_back.setOnClickListener(this);
        tv_login_regist.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_login_weixing.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_weibo.setOnClickListener(this);
        // Text input with the email-address variation, so the keyboard suits an account name
        // instead of plain prose.
        et_login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The status bar colour is changed only on non-pad devices running API 21 (LOLLIPOP) or
        // later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone_login:
                name = et_login_name.getText().toString().trim();
                psw = et_login_password.getText().toString().trim();
                // validate() shows its own toast on failure, so nothing else is done here when it
                // returns false.
                boolean validateSuccess = validate(v, name, psw);
                if (validateSuccess) {
                    Request<LoginEntity> request = new JavaBeanRequest<>("https://api.school.example/Passport/login", LoginEntity.class);
                    request.add("username", name);
                    request.add("password", psw);
                    // The listener's onSucceed reads the name and psw fields, which were set just
                    // above.
                    request(0, request, LoginHttpListener, false, true);
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, GetForgetPasswordActivity.class));
                break;
            case R.id.iv_login_qq:
                // The three social buttons share one timestamp, so a tap on any of them blocks all
                // three for 500 ms. Example: a tap at 1000 ms sets the stamp to 1000; a tap at
                // 1300 gives 300, which is not over 500, so it is ignored; a tap at 1600 gives 600
                // and goes through. A gap of exactly 500 is also ignored. The stamp starts at 0,
                // so the first tap always passes.
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    //调授权
                    UMShareAPI.get(this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                }
                break;
            case R.id.iv_login_weixing:
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    UMShareAPI.get(this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.iv_login_weibo:
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    // Only the SINA path sets this share config, and it does so before starting
                    // OAuth, so the later getPlatformInfo call also requires authorization.
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(this).setShareConfig(config);
                    UMShareAPI.get(this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                }
                break;
            case R.id.tv_login_regist:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功后保存各种参数并请求班级数据
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(LoginActivity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(LoginActivity.this, AppConstance.GROUPID, groupid);
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.school.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(LoginActivity.this, AppConstance.JWT, ""));
        request.add("crid", AppConstance.CRID);
        request(10, request, classroomSelectHttpListener, true, false);
    }

    /**
     * 登录用户登录所需信息验证
     */

    private boolean validate(View v, String name, String psw) {
        boolean success = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(psw)) {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Handles the password login reply. It stores the credentials, JWT and uid, then passes the
     * returned key and groupid on. The JWT must be saved before toSelectRoomOrMainActivity runs,
     * because that method reads it back for its header. On failure it only logs.
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {

        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** login response received");
            SharePreUtil.saveData(LoginActivity.this, AppConstance.USER_NAME, name);
            SharePreUtil.saveData(LoginActivity.this, AppConstance.USER_PSW, psw);
            // Every getter chain in this method assumes getData() is non-null.
            SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(LoginActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");
            toSelectRoomOrMainActivity(key, groupid);

        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            LogUtils.w("onFailed: "+response.getException().getMessage());
        }
    };


    /**
     * Handles the classroom reply and decides between the expiry dialog and the main screen.
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity classroomSelectEntity = response.get();
            ClassroomSelectEntity.DataBean mData = classroomSelectEntity.getData();
            String enddate = mData.getRoomInfo().getEnddate();
            // Starts at 0, so an enddate that cannot be parsed, such as "abc", stays 0. That is
            // always below the current time, so it takes the expiry path.
            long endT = 0;
            try {
                endT = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The enddate is compared in seconds, so the current time is divided by 1000. Example:
            // with enddate "500" and now 600 s, 500 < 600 shows the dialog. An enddate equal to
            // now is not treated as expired.
            long currentT = System.currentTimeMillis() / 1000;
            if (endT < currentT ) {
                showOverdueDialog();
            } else {
                SharePreUtil.saveData(LoginActivity.this, "studentRid", classroomSelectEntity.getData().getRoomInfo().getCrid());
                SharePreUtil.saveData(LoginActivity.this, "hasStudentSelect", true);
                SharePreUtil.saveData(LoginActivity.this, AppConstance.DO_MAIN, classroomSelectEntity.getData().getRoomInfo().getDomain());
                // Replaces the JWT saved at login with the one returned for the classroom, so
                // later requests use the classroom token.
                SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, classroomSelectEntity.getData().getJwt());
                SharePreUtil.saveData(LoginActivity.this, "hasLogin", true);
                startActivity(new Intent(LoginActivity.this, Main2Activity.class));
                // The login activity is finished after Main2Activity starts, so it is not left
                // below it on the back stack.
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: "+response.getException().getMessage());
        }
    };

    /**
     * 显示账号到期的对话框
     */
    private void showOverdueDialog() {
        dialogUtil.showDialog(LoginActivity.this, "", "", "OverDue", new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }

            @Override
            public void cancel() {
            }
        });
    }


    /**
     * Receives the result of doOauthVerify from the three social buttons. On completion with
     * non-null data, it confirms authorization for that platform before fetching the profile. Null
     * data, a failed check, or any other platform either shows a toast or does nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.i("onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.w("onComplete");
            if (data != null) {
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.SINA);
                    if (isauth) {
                        getSINAUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.QQ);
                    if (isauth) {
                        getQQUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();

                    }
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                    if (isauth) {
                        getWXUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.i("onError" + t.getMessage());
            // The same toast is shown for every authorization error, whatever the platform.
            Toast.makeText(LoginActivity.this, "授权失败，请检查网络或安装应用", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.i("onCancel");
        }
    };

    /**
     * Reads uid, gender, profile_image_url and name from the SINA profile into a bean of type
     * "sina" and passes the uid on as the openid.
     */
    private void getSINAUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openid = null;
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                // The same keys are read on every pass, so the loop only matters in that it runs
                // when the map is non-empty. An empty map leaves the bean unset and openid null.
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    LogUtils.i("SINAkey:" + stringStringEntry.getKey() + "========value:" + stringStringEntry.getValue());
                    openid = map.get("uid");
                    String sex = map.get("gender");
                    String face = map.get("profile_image_url");
                    String nickName = map.get("name");
                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("sina");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);
                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }

    /**
     * Unlike the SINA and QQ paths, this path sends the unionid to dealWXLogin as the openid. The
     * bean's openid holds the platform openid, and its id holds the unionid.
     */
    private void getWXUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openid = null;
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    LogUtils.d("WXkey:" + stringStringEntry.getKey() + "========value:" + stringStringEntry.getValue());
                    openid = map.get("unionid");
                    String openid1 = map.get("openid");
                    String sex = map.get("gender");
                    String face = map.get("profile_image_url");
                    //返回当中没有头像时设置默认值
                    if (TextUtils.isEmpty(face)){
                        if (getResources().getString(R.string.boySex).equals(sex)){
                            face = "";
                        }else {
                            face = "";
                        }
                    }
                    String nickName = map.get("name");
                    thirdPlatfoemCallBackBean.setId(openid);
                    thirdPlatfoemCallBackBean.setOpenid(openid1);
                    thirdPlatfoemCallBackBean.setType("wx");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);
                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Same mapping as SINA, except that the avatar comes from "iconurl" and the type is "qq".
     */
    private void getQQUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openid = null;
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    LogUtils.i("QQkey:" + key + "===QQvalue:" + value);
                    openid = map.get("uid");
                    String sex = map.get("gender");
                    String face = map.get("iconurl");
                    String nickName = map.get("name");

                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("qq");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);
                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }

    /**
     * Posts openid and type to the third-party login endpoint. Only status 2 and status 0 lead
     * anywhere; any other status does nothing. An error string is logged and shown as a toast.
     */
    private void dealWXLogin(String openId, final ThirdPlatformCallBackBean thridPlatformCallBackBean) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("type", thridPlatformCallBackBean.getType());
        LogUtils.d(" -- openid : " + openId);
        LogUtils.d(" -- type : " + thridPlatformCallBackBean.getType());
        sendRequest(HttpMethod.POST, "https://i.school.example/otherlogin/login", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d(" -- 第三方登录" + response);
                int status = new JSONObject(response).getInt("status");
                // 2：尚未绑定账号，转到注册页
                if (2 == status) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("isDoOtherLogin", true);
                    // Hands the profile bean to RegisterActivity, so registration can link the new
                    // account to this platform identity.
                    intent.putExtra("callBackBean", thridPlatformCallBackBean);
                    startActivity(intent);
                } else if (status == 0) {
                    jumpTomainPage(response);
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d(" -- 第三方登录" + error);
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Set in jumpTomainPage and read by key2jwtHttpListener. It must hold the parsed reply before
     * that listener fires.
     */
    private LoginResponseBean loginRespEntity;
    /**
     * Parses the status-0 reply with Gson and keeps it in loginRespEntity. It then URL-encodes the
     * returned key as UTF-8 and requests a JWT for it.
     */
    private void jumpTomainPage(String response) {
        loginRespEntity = new Gson().fromJson(response, LoginResponseBean.class);
        String key = loginRespEntity.getK();

        Request<Key2jwtEntity> request = new JavaBeanRequest<>("https://api.school.example/Passport/key2jwt", Key2jwtEntity.class);
        String encodeKey = "";
        try {
            encodeKey = URLEncoder.encode(key,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.add("key", encodeKey);
        request(0, request, key2jwtHttpListener, true, false);
    }

    /**
     * Saves the JWT from the key exchange, then takes key and groupid from loginRespEntity, so the
     * flow continues exactly as after a password login.
     */
    private HttpListener<Key2jwtEntity> key2jwtHttpListener = new HttpListener<Key2jwtEntity>() {


        @Override
        public void onSucceed(int what, Response<Key2jwtEntity> response) {
            Key2jwtEntity key2jwtEntity = response.get();
            LogUtils.i("  ** save jwt");
            SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, key2jwtEntity.getData().getJwt());
            String groupid = loginRespEntity.getGroupid();
            String key = loginRespEntity.getK();
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<Key2jwtEntity> response) {
            LogUtils.i("  ** onFailed: "+response.getException().getMessage());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, so the SDK can finish the authorization it
        // started in another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI save its own state along with the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.w("---exit app--");
            try {
                AppManager.getInstance().AppExit(LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", String.valueOf(e.getMessage()));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
