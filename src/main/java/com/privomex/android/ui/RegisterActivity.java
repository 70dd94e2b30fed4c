/*
 * Drives the registration screen in two modes, chosen by the isDoOtherLogin intent extra: plain
 * phone registration, or finishing a third-party login carried in a ThirdPlatformCallBackBean.
 * onCreate reads the extras first, and initView then shows the bind link only in third-party mode
 * and watches the nickname's length. The verification-code button posts the phone number. The
 * register button checks phone and code, then hands them, with the mode and the bean, to
 * Register2Activity. agreeRegister instead posts the form itself; in third-party mode a success
 * chains a login, a classroom select and a start of Main2Activity, storing each result in shared
 * preferences along the way.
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

/**
 * @describe: 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The generated injector fills the fields below from the layout ids in their annotations, and
     * both back-arrow fields bind the same view.
     */
    @InjectView(R.id.et_register_cell_phone)
    EditText etRegistercellPhone;
    @InjectView(R.id.et_register_validate)
    EditText etRegisterValidate;
    @InjectView(R.id.et_register_nickname)
    EditText rtRegisterNickName;
    @InjectView(R.id.et_register_psw)
    EditText etRegisterPsw;
    @InjectView(R.id.bt_validate)
    TextView bt_validate;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.bt_agree_register)
    TextView bt_agree_register;
    @InjectView(R.id.tv_bundle)
    TextView tvBundle;
    @InjectView(R.id.et_comfirm_psw)
    EditText et_comfirm_psw;
    @InjectView(R.id.tv_nickname_warring)
    TextView tv_nickname_warring;
    /**
     * Obtained from DialogUtil.getInstance in onCreate and used by showOverdueDialog to show and
     * dismiss the expiry dialog.
     */
    private DialogUtil dialogUtil;

    @OnClick(R.id.tv_bundle)
    public void toBundle() {
        // Opens the bind screen. The callback bean is attached only when present, so
        // BundingActivity may receive no callBackBean extra.
        Intent intent = new Intent(this, BundingActivity.class);
        if(thirdPlatformCallBackBean!=null){
            intent.putExtra("callBackBean",thirdPlatformCallBackBean);
        }
        startActivity(intent);
    }
    /**
     * Set once in onCreate from the isDoOtherLogin extra, and false when the extra is absent. It
     * selects the third-party branch in agreeRegister and decides whether tvBundle is visible.
     */
    private boolean  isDoOtherLogin;
    /**
     * Holds the third-party login data from the callBackBean extra. It stays null if the extra is
     * missing, and then the third-party branch of agreeRegister sends nothing.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;

    public boolean isMobileNO(String mobiles) {
        // A 1, then one of 3, 4, 5, 7 or 8, then nine digits, with String.matches requiring the
        // whole string to match. For example, 13812345678 passes, 12812345678 fails on the second
        // digit, and a 10- or 12-digit number fails on length.
        String telRegex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 注册，第三方登录没账则走此接口
     */
    public void agreeRegister() {
        // validate shows its own toast on failure, so a false result simply ends the call.
        boolean validateSuccess=validate();
        if (validateSuccess) {
            if(isDoOtherLogin){
                if(thirdPlatformCallBackBean!=null){
                    Map<String, String> params = new HashMap<>();
                    // The bean's identity and profile fields and the form values go in one POST.
                    // unionid is added only for the wx type, and its value is taken from the
                    // bean's id.
                    params.put("create", "1");
                    params.put("openid", thirdPlatformCallBackBean.getOpenid());
                    params.put("type", thirdPlatformCallBackBean.getType());
                    params.put("sex", thirdPlatformCallBackBean.getSex());
                    params.put("face", thirdPlatformCallBackBean.getFace());
                    params.put("nickname", thirdPlatformCallBackBean.getNickname());
                    params.put("version", "2");
                    if("wx".equals(thirdPlatformCallBackBean.getType())){
                        params.put("unionid", thirdPlatformCallBackBean.getId());
                        LogUtils.d("unionid"+thirdPlatformCallBackBean.getId());
                    }
                    params.put("username",rtRegisterNickName.getText().toString().trim());
                    params.put("password",etRegisterPsw.getText().toString().trim());
                    params.put("mobile",etRegistercellPhone.getText().toString().trim());
                    params.put("code", etRegisterValidate.getText().toString().trim());
                    sendRequest(HttpMethod.POST, "https://i.app.example/otherlogin/register", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("第三方登录没有账号"+response);
                            // Status 0 takes the success path and status 1 shows an
                            // already-registered toast; any other status gives no feedback. A
                            // malformed body throws JSONException out of onResponse.
                            JSONObject jsonObject=new JSONObject(response);
                            int status=jsonObject.getInt("status");
                            if(status==0){
                                // The whole response is parsed as a LoginResponseBean and stored
                                // by the helper under the login-info preference file before the
                                // login request goes out.
                                LoginResponseBean loginResponseBean=new Gson().fromJson(response,LoginResponseBean.class);
                                LoginResponseBeanHelper  loginResponseBeanHelper=LoginResponseBeanHelper.getInstance();
                                loginResponseBeanHelper.setLoginResponseBean(RegisterActivity.this,loginResponseBean,AppConstance.SPNAME_LOGIN_INFO,"LOGIN_INFO");
                                Toast.makeText(RegisterActivity.this,"注册成功", Toast.LENGTH_LONG).show();
                                // Logs in with the nickname and password just registered.
                                // LoginHttpListener then saves the session and moves on to
                                // classroom selection.
                                Request<LoginEntity> request = new JavaBeanRequest<>("https://api.app.example/Passport/login", LoginEntity.class);
                                request.add("username",rtRegisterNickName.getText().toString().trim());
                                request.add("password", etRegisterPsw.getText().toString().trim());
                                request(0, request, LoginHttpListener,false,true);
                            }else if(status==1){
                                Toast.makeText(RegisterActivity.this,"该账号已注册", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }else {
                // Plain registration uses the keys passwd and user, where the third-party branch
                // uses password and username. registerResponse handles the reply.
                Map<String, String> params = new HashMap<>();
                params.put("mobile",etRegistercellPhone.getText().toString().trim());
                params.put("passwd",etRegisterPsw.getText().toString().trim());
                params.put("code", etRegisterValidate.getText().toString().trim());
                params.put("user",rtRegisterNickName.getText().toString().trim());
                sendRequest(HttpMethod.POST, "https://i.app.example/reg", params, registerResponse);
            }

        }
    }

    private ResponseListener registerResponse=new ResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(" 注册===="+response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                int code=jsonObject.getInt("status");
               // Status 0 closes the screen after a success toast; any other status shows the
               // server's msg. A body that is not JSON or lacks these keys is only printed.
               if(code==0){
                   Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                   RegisterActivity.this.finish();

               }else {
                   String msg=jsonObject.getString("msg");
                   Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
               }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
        }
    };

    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            // The entered nickname and password, then the JWT and uid, are saved before
            // toSelectRoomOrMainActivity runs. That method reads the JWT back from preferences for
            // its authorization header, so this order must hold.
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response jwt received");
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.USER_NAME, rtRegisterNickName.getText().toString().trim());
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.USER_PSW, etRegisterPsw.getText().toString().trim());
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // Failures are only logged, and the user stays on this screen with no message.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };



    private boolean validate() {
        boolean success = false;
        // Only phone and code are checked, in that order, and only for emptiness; the first empty
        // one gets a toast. The phone's format is checked only before sending a code.
        String cellPhone = etRegistercellPhone.getText().toString().trim();
        String validateCode = etRegisterValidate.getText().toString().trim();
        if (TextUtils.isEmpty(cellPhone)) {
            Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();

        } else {
            success=true;
        }

        return success;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because initView decides tvBundle's visibility from
        // isDoOtherLogin.
        Intent intent=getIntent();
        if(intent!=null){
            isDoOtherLogin=intent.getBooleanExtra("isDoOtherLogin",false);
            thirdPlatformCallBackBean=(ThirdPlatformCallBackBean)intent.getSerializableExtra("callBackBean");
        }
        initView();
        // The status bar is tinted only on non-tablet devices running Lollipop or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
        // Both buttons route through this class's onClick switch. The views used here must already
        // be bound when super.onCreate returns.
        bt_validate.setOnClickListener(this);
        bt_agree_register.setOnClickListener(this);
        // The email-address text variation sets which keyboard the nickname field offers; it does
        // not validate the value.
        rtRegisterNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        dialogUtil = DialogUtil.getInstance();
    }

    private void initView() {
        initTitle();
        if(isDoOtherLogin){
            tvBundle.setVisibility(View.VISIBLE);
        }else {
            tvBundle.setVisibility(View.GONE);
        }
        rtRegisterNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted after every edit. Five characters shows the warning, 6
                // through 15 hides it as INVISIBLE so the layout keeps its space, and 16 shows it
                // again.
                int size = rtRegisterNickName.getText().length();
                if (size < 6 || size > 15) {
                    tv_nickname_warring.setVisibility(View.VISIBLE);
                } else {
                    tv_nickname_warring.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("注册");
        ivBack.setVisibility(View.VISIBLE);
        // ivBack and iv_back are the same view, so the visibility set above and this listener act
        // on one back arrow, which closes the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_validate:
                // The phone is checked for emptiness, then against isMobileNO, before the
                // send-code request goes out.
                if (TextUtils.isEmpty(etRegistercellPhone.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else {
                    if (!isMobileNO(etRegistercellPhone.getText().toString().trim())) {
                        Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    } else {
                        Map<String,String> params=new  HashMap<>();
                        params.put("mobile",etRegistercellPhone.getText().toString().trim());
                        sendRequest(HttpMethod.POST, "http://i.app.example/reg/sendCode", params, new ResponseListener() {
                            @Override
                            public void onResponse(String response) throws JSONException, ParseException {
                                LogUtils.d("验证码=="+response);
                                 JSONObject jsonObject=new JSONObject(response);
                                 // This reply carries its result in code, not status. A code of 0
                                 // shows the server's msg with a wait hint, and anything else
                                 // shows msg alone.
                                 int code=jsonObject.getInt("code");
                                 String msg=jsonObject.getString("msg");
                                 if(code==0){
                                     Toast.makeText(RegisterActivity.this, msg + "请稍等....", Toast.LENGTH_LONG).show();
                                 }else {
                                     Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
                                 }
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
                break;
            case R.id.bt_agree_register:
                // After the same empty checks that agreeRegister uses, the phone, code, mode and
                // the possibly null bean go to Register2Activity, and this screen stays open.
                boolean validateSuccess=validate();
                if (validateSuccess) {
                    Intent intent=new Intent(RegisterActivity.this,Register2Activity.class);
                    intent.putExtra("phone",etRegistercellPhone.getText().toString().trim());
                    intent.putExtra("code",etRegisterValidate.getText().toString().trim());
                    intent.putExtra("isDoOtherLogin",isDoOtherLogin);
                    intent.putExtra("callBackBean",thirdPlatformCallBackBean);
                    startActivity(intent);

                }
                break;
            default:
                break;
        }

    }




    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            // enddate is compared in seconds against the current time. With an end of 1000 and a
            // clock of 2000 s, 1000 < 2000 shows the expiry dialog. An unparsable enddate leaves
            // end at 0, which is always treated as expired.
            ClassroomSelectEntity.DataBean dataBean = response.get().getData();
            String endDate = dataBean.getRoomInfo().getEnddate();
            long end = 0;
            try {
                end = Long.parseLong(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentTime = System.currentTimeMillis() / 1000;
            if (end < currentTime) {//使用过期
                showOverdueDialog();
            } else {
                // In the other case the room id, domain, a new JWT and two flags are stored,
                // replacing the login JWT, before Main2Activity starts and this screen finishes.
                SharePreUtil.saveData(RegisterActivity.this, "studentRid", dataBean.getRoomInfo().getCrid());
                SharePreUtil.saveData(RegisterActivity.this, "hasStudentSelect", true);
                SharePreUtil.saveData(RegisterActivity.this, AppConstance.DO_MAIN, dataBean.getRoomInfo().getDomain());
                SharePreUtil.saveData(RegisterActivity.this, AppConstance.JWT, dataBean.getJwt());
                SharePreUtil.saveData(RegisterActivity.this, "hasLogin", true);
                startActivity(new Intent(RegisterActivity.this, Main2Activity.class));
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };

    private void showOverdueDialog() {
        // ok only dismisses the dialog, and cancel does nothing, so the user remains on this
        // screen either way.
        dialogUtil.showDialog(RegisterActivity.this, "", "", "OverDue", new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(RegisterActivity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(RegisterActivity.this, AppConstance.GROUPID, groupid);
        // After storing key and groupid, this selects the fixed classroom AppConstance.CRID,
        // authorizing with the JWT that LoginHttpListener saved just before this call.
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.app.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(RegisterActivity.this, AppConstance.JWT, ""));
        request.add("crid", AppConstance.CRID);
        request(10, request, classroomSelectHttpListener, true, false);
    }
}
