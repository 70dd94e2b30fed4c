/*
 * Runs the second registration step. It collects a username, a phone number, a verification code
 * and a password typed twice, then registers either a plain account or one linked to a third-party
 * login passed in by the launching intent. The get-code button posts the typed phone number to
 * request a code, and the register button runs validate before any request is sent. A plain
 * registration closes the screen on status 0. The linked path registers, logs in with the same
 * credentials and stores the returned token, then queries the classroom and opens Main2Activity
 * unless the room's end date has passed.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.bean.LoginResponseBean;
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
import com.privomex.android.util.LoginResponseBeanHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.et_register_cell_phone)//手机号码
    EditText etRegistercellPhone;
    @InjectView(R.id.et_register_validate)//验证码
    EditText etRegisterValidate;
    @InjectView(R.id.et_register_nickname)//用户昵称
    EditText rtRegisterNickName;
    @InjectView(R.id.et_register_psw)//密码
    EditText etRegisterPsw;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_bundle)//绑定账号 页面下需要登陆
    TextView tvBundle;
    @InjectView(R.id.et_comfirm_psw)//确认密码
    EditText et_comfirm_psw;
    @InjectView(R.id.tv_nickname_warring)//用户提示
    TextView tv_nickname_warring;
    @InjectView(R.id.bt_validate)//获取验证码按钮
    TextView bt_validate;
    @InjectView(R.id.bt_agree_register)//注册按钮
    TextView bt_agree_register;

    /**
     * Fetched in onCreate and used by showOverdueDialog, so it is already set before any classroom
     * reply can arrive.
     */
    private DialogUtil dialogUtil;
    /**
     * phone and code start as the intent extras, and validate replaces them with typed values that
     * are not empty. Both are sent with either registration request.
     */
    private String phone;
    private String code;
    /**
     * Chooses the registration path in agreeRegister and whether the bind-account link is shown.
     * It is false when the intent lacks the extra.
     */
    private boolean isDoOtherLogin;

    /**
     * 用户昵称注册
     */
    private ResponseListener registerResponse=new ResponseListener() {
        // Status 0 shows a success toast and closes the screen, and any other status shows the
        // server's msg text. A body that can't be parsed is only printed.
        @Override
        public void onResponse(String response) {
            LogUtils.d(" 注册===="+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("status");
                if(code==0)
                {
                    Toast.makeText(Register2Activity.this,"注册成功",Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(Register2Activity.this,msg,Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(Register2Activity.this,error,Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs after the login that follows a linked registration. It stores the typed username and
     * password plus the returned token and uid in preferences, then hands key and group id on to
     * the classroom query.
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>(){

        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {

            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** login response received");
            //保存用户数据

            SharePreUtil.saveData(Register2Activity.this, AppConstance.USER_NAME, rtRegisterNickName.getText().toString().trim());
            SharePreUtil.saveData(Register2Activity.this, AppConstance.USER_PSW, etRegisterPsw.getText().toString().trim());
            // The token must be saved before toSelectRoomOrMainActivity runs, because that method
            // reads it back from preferences for the authorization header.
            SharePreUtil.saveData(Register2Activity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(Register2Activity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();

            LogUtils.w("  ** jwt saved");

            //根据类型跳转到选择教室或者mainActivity
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // Only logs the failure; no message is shown and the screen stays open.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 跳转到选择教室或者MainActivity
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        // Persists key and group id, then asks for the configured classroom using the token that
        // LoginHttpListener stored.
        SharePreUtil.saveData(Register2Activity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(Register2Activity.this, AppConstance.GROUPID, groupid);

        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.school.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String)SharePreUtil.getData(Register2Activity.this, AppConstance.JWT, ""));
        request.add("crid", AppConstance.CRID);

        // The reply goes to classroomSelectHttpListener under request id 10.
        request(10, request, classroomSelectHttpListener, true, false);
    }

    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {

            ClassroomSelectEntity.DataBean data = response.get().getData();

            //这里做判断，是否到期再决定是否进入mainActivity,针对第三方登录
            String enddate = data.getRoomInfo().getEnddate();
            // If enddate can't be parsed as a long, including when it is null, time stays 0. That
            // is below any current time, so the overdue dialog is shown.
            long time = 0l;
            try {
                time = Long.parseLong(enddate);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // The current time is taken in whole seconds, so enddate is compared as seconds since
            // the epoch. An end date equal to the current second still counts as valid.
            long cuttentTime = System.currentTimeMillis() / 1000;

            if (time < cuttentTime) {
                showOverdueDialog();
            } else {
                // A valid room stores its crid and domain, replaces the login token with the fresh
                // one, marks the user as selected and logged in, and swaps this screen for
                // Main2Activity.
                SharePreUtil.saveData(Register2Activity.this, "studentRid", data.getRoomInfo().getCrid());//学生绑定的crid
                SharePreUtil.saveData(Register2Activity.this, "hasStudentSelect", true);
                SharePreUtil.saveData(Register2Activity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());//域名
                SharePreUtil.saveData(Register2Activity.this, AppConstance.JWT, data.getJwt());//保存jwt
                SharePreUtil.saveData(Register2Activity.this, "hasLogin", true);

                Intent intent = new Intent(Register2Activity.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 显示过期对话框
     */
    private void showOverdueDialog() {
        // The title and message are empty and the button text is OverDue. ok only dismisses the
        // dialog and cancel does nothing, so the user stays on this screen.
        dialogUtil.showDialog(this, "", "", "OverDue", new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @OnClick(R.id.tv_bundle)
    public void toBundle() {
        //实现已有账号页面
        Intent intent=new Intent(this,BundingActivity.class);
        // The third-party callback bean is passed on only when one arrived with this screen's
        // intent.
        if(thirdPlatformCallBackBean!=null)
        {
            intent.putExtra("callBackBean",thirdPlatformCallBackBean);
        }
        startActivity(intent);
    }

    /**
     * 验证手机号码
     */
    public boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // For example, 13800000000 matches: 1, then 3, then nine digits. A ten-digit number or one
        // starting with 12 fails. Empty or null input returns false before any matching.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Third-party login details read from the intent; null when the screen was opened without
     * them.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;
    /**
     * Handles the register button. Nothing is sent unless validate passes. On the third-party
     * path, nothing is sent when no callback bean is present.
     */
    public void agreeRegister() {

        //验证输入的用户名密码
        boolean validateSuccess = validate();

        if(validateSuccess)
        {
            if(isDoOtherLogin)
            {
                if(thirdPlatformCallBackBean!=null)
                {
                    // The linked request carries the third-party profile fields plus the create
                    // and version flags. A unionid, taken from the bean's id, is added only for
                    // the wx type.
                    Map<String,String> params=new HashMap<String, String>();
                    params.put("create","1");
                    params.put("openid",thirdPlatformCallBackBean.getOpenid());
                    params.put("type",thirdPlatformCallBackBean.getType());
                    params.put("sex",thirdPlatformCallBackBean.getSex());
                    params.put("face",thirdPlatformCallBackBean.getFace());
                    params.put("nickname",thirdPlatformCallBackBean.getNickname());
                    params.put("version","2");
                    if("wx".equals(thirdPlatformCallBackBean.getType()))
                    {
                        params.put("unionid",thirdPlatformCallBackBean.getId());
                        LogUtils.d("unionid"+thirdPlatformCallBackBean.getId());
                    }
                    // Username and password are read from the fields at send time, while phone and
                    // code come from the values validate has just refreshed.
                    params.put("username",rtRegisterNickName.getText().toString().trim());
                    params.put("password",etRegisterPsw.getText().toString().trim());
                    params.put("mobile",phone);
                    params.put("code",code);

                    sendRequest(HttpMethod.POST, "https://i.school.example/otherlogin/register", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("第三方登录没有账号"+response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 0 caches the parsed reply, then logs in with the same typed
                            // credentials so that LoginHttpListener can continue the chain. Status
                            // 1 shows an already-registered message, and any other status shows
                            // nothing.
                            int status=jsonObject.getInt("status");
                            if(status==0)
                            {
                                LoginResponseBean loginResponseBean = new Gson().fromJson(response, LoginResponseBean.class);
                                //把用户信息数据保存到缓存
                                LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
                                loginResponseBeanHelper.setLoginResponseBean(Register2Activity.this, loginResponseBean, AppConstance.SPNAME_LOGIN_INFO,
                                        "LOGIN_INFO");
                                Toast.makeText(Register2Activity.this,"注册成功",Toast.LENGTH_LONG).show();
                                Request<LoginEntity> request = new JavaBeanRequest<>("https://api.school.example/Passport/login", LoginEntity.class);
                                request.add("username", rtRegisterNickName.getText().toString().trim());
                                request.add("password", etRegisterPsw.getText().toString().trim());
                                // Request id 0, with the result handled by LoginHttpListener.
                                request(0, request, LoginHttpListener, false, true);
                            }
                            else if(status==1)
                            {
                                Toast.makeText(Register2Activity.this,"该账号已注册",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(Register2Activity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
            else{
                // Plain registration uses different key names (passwd, user) from the linked path,
                // and its reply goes to registerResponse.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                params.put("passwd", etRegisterPsw.getText().toString().trim());
                params.put("code", code);
                params.put("user",rtRegisterNickName.getText().toString().trim());//添加用户名
                sendRequest(HttpMethod.POST, "https://i.school.example/reg", params, registerResponse);
            }
        }
    }

    /**
     * 验证输入的用户信息
     * @return
     */
    private boolean validate()
    {
        // The checks run in a fixed order and only the first failure is shown as a toast. result
        // becomes true only when every check passes.
        boolean result=false;

        String psw=etRegisterPsw.getText().toString().trim();
        String comfirm_psw=et_comfirm_psw.getText().toString().trim();
        String nickName= rtRegisterNickName.getText().toString().trim();
        String typedPhone=etRegistercellPhone.getText().toString().trim();
        String typedCode=etRegisterValidate.getText().toString().trim();
        // Typed values override the intent's phone and code only when they are not empty, so a
        // code passed in from the earlier step survives an empty field.
        if(!TextUtils.isEmpty(typedPhone))
        {
            phone=typedPhone;
        }
        if(!TextUtils.isEmpty(typedCode))
        {
            code=typedCode;
        }
        // The username must be 6 to 15 characters after trimming. For example, abc fails with the
        // too-short message, the same range the live hint in initView uses.
        if(TextUtils.isEmpty(nickName))
        {
            Toast.makeText(this,"请输入用户名",Toast.LENGTH_LONG).show();
        }
        else if(nickName.length()<6)
        {
            Toast.makeText(this,"用户名长度不能小于6位",Toast.LENGTH_LONG).show();
        }
        else if(nickName.length()>15)
        {
            Toast.makeText(this,"用户名长度不能大于15位",Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(phone))
        {
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(code))
        {
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(psw))
        {
            Toast.makeText(this,"请输入密码",Toast.LENGTH_LONG).show();
        }
        else if(psw.length()<6)
        {
            Toast.makeText(this,"密码长度不能小于6位",Toast.LENGTH_LONG).show();
        }
        else if(psw.length()>16)
        {
            Toast.makeText(this,"密码长度不能大于16位",Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(comfirm_psw)||!psw.equals(comfirm_psw))
        {
            Toast.makeText(this,"两次密码不一致",Toast.LENGTH_LONG).show();
        }
        else{
            result=true;
        }

        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //接受数据
        Intent intent=getIntent();
        // The extras are read before initView because initView uses isDoOtherLogin to show or hide
        // the bind link.
        if(intent!=null)
        {
            phone = intent.getStringExtra("phone");
            code = intent.getStringExtra("code");
            isDoOtherLogin = intent.getBooleanExtra("isDoOtherLogin", false);
            thirdPlatformCallBackBean = (ThirdPlatformCallBackBean) intent.getSerializableExtra("callBackBean");
        }

        initView();

        //设置statusbar的颜色
        if (!Utils.isPad(this)) {
            // The status bar colour is set only on non-tablet devices running Lollipop or later.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

        // Both buttons go through this activity's onClick switch. The bind link is wired to
        // toBundle by the view injector instead.
        bt_validate.setOnClickListener(this);
        bt_agree_register.setOnClickListener(this);

        // The email-address text variation changes which keyboard is offered for the username
        // field.
        rtRegisterNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        dialogUtil = DialogUtil.getInstance();

    }

    private void initView() {

        initTitle();
        // The bind-existing-account link appears only on the third-party path. Otherwise GONE
        // removes it from the layout.
        if(isDoOtherLogin)
        {
            tvBundle.setVisibility(View.VISIBLE);
        }
        else{
            tvBundle.setVisibility(View.GONE);
        }
        //限制用户昵称
        rtRegisterNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //这里只是做验证用户昵称的提示
                int length=rtRegisterNickName.getText().length();
                // This is a live hint only and does not block registration. A length of 5 or 16
                // shows the warning, while 6 to 15 hides it with INVISIBLE, so the layout keeps
                // its space.
                if(!(length>=6&&length<=15))
                {
                    tv_nickname_warring.setVisibility(View.VISIBLE);
                }
                else{
                    tv_nickname_warring.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("注册");
        // ivBack and iv_back are the same view, so making one visible and giving the other a
        // listener act on a single back button that closes the screen.
        ivBack.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_register2;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch. Any other id matches no
        // case and does nothing.
        switch (v.getId())
        {
            case R.id.bt_validate://获取验证码
                if(TextUtils.isEmpty(etRegistercellPhone.getText().toString().trim()))
                {
                    Toast.makeText(Register2Activity.this,"请输入手机号码",Toast.LENGTH_LONG).show();
                }
                else if(!isMobileNO(etRegistercellPhone.getText().toString().trim()))
                {
                    Toast.makeText(Register2Activity.this,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // 发送验证码
                    Map<String, String> params = new HashMap<String, String>();
                    // The code request sends the phone number as currently typed. It does not
                    // change the phone field, which validate fills later.
                    params.put("mobile", etRegistercellPhone.getText().toString().trim());
                    params.put("crid", AppConstance.CRID);
                    sendRequest(HttpMethod.POST, "http://i.school.example/reg/sendCode", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("验证码=="+response);

                            JSONObject jsonObject=new JSONObject(response);
                            // This reply is judged by its code key rather than status. This local
                            // code hides the field of the same name, which stays unchanged. A code
                            // of 0 adds a please-wait note to the server's msg.
                            int code=jsonObject.getInt("code");
                            String msg=jsonObject.getString("msg");
                            if(code==0)
                            {
                                Toast.makeText(Register2Activity.this,msg+"请稍等....",Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(Register2Activity.this,msg,Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(Register2Activity.this,error,Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;

            case R.id.bt_agree_register://同意注册
                agreeRegister();
                break;
        }
    }

}
