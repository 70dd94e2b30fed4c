/*
 * Links a third-party sign-in, passed in as a serialized callback bean, to an existing account the
 * user types in. bundle posts the credentials together with the third-party fields, and on status
 * 0 it logs in. LoginHttpListener then saves the credentials and JWT and calls
 * toSelectRoomOrMainActivity, which requests the classroom. classroomSelectHttpListener either
 * shows an overdue dialog or saves the room data and opens Main2Activity. Each step starts only
 * after the previous one succeeds, reading from shared preferences what the previous step saved.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.bean.ThirdPlatformCallBackBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ClassroomSelectEntity;
import com.privomex.android.entity.LoginEntity;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BundingActivity extends BaseActivity {


    @InjectView(R.id.et_bundle_user)
    EditText etBundleUser;
    @InjectView(R.id.et_bundle_password)
    EditText etBundlePassword;

    /**
     * Null when the intent has no "callBackBean" extra; bundle then sends nothing after validating
     * input.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Set at the end of onCreate and used only by showOverdueDialog, which runs after a network
     * response.
     */
    private DialogUtil dialogUtil;

    /**
     * Second step: stores the typed credentials, the JWT and the uid, then passes key and groupid
     * on to the classroom request.
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** login response received");

            //记住用户名与密码
            SharePreUtil.saveData(BundingActivity.this, AppConstance.USER_NAME, etBundleUser.getText().toString().trim());
            SharePreUtil.saveData(BundingActivity.this, AppConstance.USER_PSW, etBundlePassword.getText().toString().trim());
            // toSelectRoomOrMainActivity reads this JWT back for its authorization header, so it
            // must be saved before that call.
            SharePreUtil.saveData(BundingActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(BundingActivity.this, AppConstance.UID, loginEntity.getData().getUid());//学生ID
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** jwt saved");
            toSelectRoomOrMainActivity(key, groupid);

        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // A failure on either request only logs the exception message; the screen stays as it
            // is.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Last step: compares the room's end time, in seconds, with the current time.
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean data = response.get().getData();
            ///判断是否结束
            String enddate = data.getRoomInfo().getEnddate();
            long classTimeLong=0;
            try {
                // A null or unparsable end date leaves the value at 0. That is below any current
                // time, so it shows the overdue dialog.
                classTimeLong = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dividing by 1000 turns milliseconds into seconds. With an end of 100 and a current
            // time of 200, the room counts as overdue.
            long timeMillis = System.currentTimeMillis()/1000;
            if (classTimeLong < timeMillis){
                showOverdueDialog();
            }else {
                    ///缓存 studentrID domain jwt
                SharePreUtil.saveData(BundingActivity.this, "studentRid", data.getRoomInfo().getCrid());//学生crid
                SharePreUtil.saveData(BundingActivity.this, "hasStudentSelect", true);//是否选择过crid
                SharePreUtil.saveData(BundingActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());//教室domain
                // The JWT from this response replaces the one saved at login.
                SharePreUtil.saveData(BundingActivity.this, AppConstance.JWT, data.getJwt());
                SharePreUtil.saveData(BundingActivity.this, "hasLogin", true);
                // Only the not-overdue path starts Main2Activity and finishes this screen.
                startActivity(new Intent(BundingActivity.this, Main2Activity.class));
                finish();
            }
        }
        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * First step, wired by the generated injector to the bind button's click.
     */
    @OnClick(R.id.bt_bundle)
    public void bundle(){
        String userName = etBundleUser.getText().toString().trim();
        String passWord = etBundlePassword.getText().toString().trim();
        // The username is checked before the password, so only one prompt shows when both are
        // empty.
        if (TextUtils.isEmpty(userName)){
            Toast.makeText(this,"请输入用户名",Toast.LENGTH_SHORT).show();
        }else  if (TextUtils.isEmpty(passWord)){
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
        }else {
            if ( thirdPlatformCallBackBean!= null) {
                Map<String, String> map = new HashMap<>();
                map.put("create","0");
                map.put("openid", thirdPlatformCallBackBean.getOpenid());
                LogUtils.i("openid" +  thirdPlatformCallBackBean.getOpenid());
                map.put("type", thirdPlatformCallBackBean.getType());
                LogUtils.i("type"+ thirdPlatformCallBackBean.getType());
                map.put("sex", thirdPlatformCallBackBean.getSex());
                LogUtils.i("sex"+ thirdPlatformCallBackBean.getSex());
                map.put("face", thirdPlatformCallBackBean.getFace());
                LogUtils.i("face"+ thirdPlatformCallBackBean.getFace());
                map.put("nickname", thirdPlatformCallBackBean.getNickname());
                LogUtils.i("nickname"+ thirdPlatformCallBackBean.getNickname());
                map.put("version", "2");
                // unionid, taken from the bean's id, is added only for the "wx" type.
                if ("wx".equals(thirdPlatformCallBackBean.getType()))
                {
                    map.put("unionid", thirdPlatformCallBackBean.getId());
                    LogUtils.i("unionid"+ thirdPlatformCallBackBean.getId());
                }
                map.put("username",userName);
                map.put("password",passWord);
                sendRequest(HttpMethod.POST, "https://i.service.example/otherlogin/register", map, new ResponseListener() {
                    @Override
                    public void onResponse(String response) throws JSONException, ParseException {
                        LogUtils.i("绑定"+response);

                        // Only statuses 0 and 1 are handled; any other status does nothing. A
                        // response without an integer "status" makes getInt throw JSONException,
                        // which onResponse declares.
                        int status = new JSONObject(response).getInt("status");
                        if (status == 0) { /// status = 0 绑定成功
                            /// 绑定成功后，登录
                            Request<LoginEntity> request = new JavaBeanRequest<LoginEntity>("https://api.service.example/Passport/login", LoginEntity.class);
                            request.add("username",etBundleUser.getText().toString().trim());
                            request.add("password",etBundlePassword.getText().toString().trim());
                            BundingActivity.this.request(0, request, LoginHttpListener, false, true);

                        }else if (status == 1){ ///  status = 1 代表该帐号已绑定其他帐号
                            Toast.makeText(BundingActivity.this,"该账号已关联，请输入其他账号",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(BundingActivity.this,error,Toast.LENGTH_SHORT).show();
                    }
                });


            }
        }
    }

    /**
     * 选择 set key groupid
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        // Key and groupid are saved before the classroom request, which sends the stored JWT as
        // authorization and the fixed CRID constant.
        SharePreUtil.saveData(BundingActivity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(BundingActivity.this, AppConstance.GROUPID, groupid);
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<ClassroomSelectEntity>("https://api.service.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(BundingActivity.this, AppConstance.JWT, ""));
        request.add("crid", AppConstance.CRID);
        BundingActivity.this.request(10, request, classroomSelectHttpListener, true, false);
    }

    private void showOverdueDialog(){
        // ok only dismisses the dialog and cancel does nothing, so the user stays on this screen.
        dialogUtil.showDialog(BundingActivity.this, "", "", "OverDue", new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }
            @Override
            public void cancel() {
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            // getSerializableExtra returns null when the extra is missing, which leaves the bean
            // null.
            thirdPlatformCallBackBean = (ThirdPlatformCallBackBean) intent.getSerializableExtra("callBackBean");
        }
        initView();
        if (!Utils.isPad(this)){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.textColor_269));
            }
        }
        // Sets the username field to email-address text input.
        etBundleUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);  ///邮箱地址输入类型
        dialogUtil = DialogUtil.getInstance();
    }

    private void initView() {
        tvTitle.setText("绑定");
        ivBack.setVisibility(View.VISIBLE);
        // The back image closes this screen without setting a result.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BundingActivity.this.finish();
            }
        });
    }
}
