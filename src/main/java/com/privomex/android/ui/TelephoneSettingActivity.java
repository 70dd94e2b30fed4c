/*
 * Lets a signed-in user bind a phone number in two requests: one sends the entered number to a
 * captcha endpoint, the other sends that number plus the typed code to a binding endpoint. Both
 * requests carry the stored JWT as the authorization header and report through their own
 * HttpListener. Requesting a code starts a 60-second countdown on the request button, driven by
 * delayed messages on mHandler and cancelled early by reset_count_time on failure or rejection. A
 * successful bind closes the screen 800 ms later, and onDestroy drops every pending message.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ErrorEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 描述:绑定手机号页面
 */

public class TelephoneSettingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.et_yourself_phone)
    EditText et_yourself_phone;
    @InjectView(R.id.et_verification_code)
    EditText et_verification_code;
    @InjectView(R.id.tv_get_verification_code)
    TextView tv_get_verification_code;
    @InjectView(R.id.btn_save_phone)
    TextView btn_save_phone;

    private int count_down_sec = 60;
    /**
     * Used only as the what code of countdown tick messages on mHandler.
     */
    private static final int CONSTANT_ONE_SECOND_UPDATE = 50;

    private String phone = "";
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        btn_save_phone.setOnClickListener(this);
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_telephone_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save_phone:
                code = et_verification_code.getText().toString().trim();
                // Only the code is read here. The phone sent is the one stored by the last
                // request-code click, so it is empty if none was made and ignores later edits to
                // the field.
                savePhoneNumber(phone, code);
                break;
            case R.id.tv_get_verification_code:
                LogUtils.w("*** count_down_sec: " + count_down_sec);
                phone = et_yourself_phone.getText().toString().trim();
                getVeriFicationCode(phone);
                // The counter restarts at 60 and the first tick fires one second later, so the
                // label reads 60, then 59, down to 1, and the button is restored after about 60
                // seconds.
                count_down_sec = 60;
                mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                // While it is unclickable, a second click cannot schedule a parallel chain of
                // ticks.
                tv_get_verification_code.setClickable(false);
                String  get_count_down = String.format("%dS后重新获取",count_down_sec);
                tv_get_verification_code.setText(get_count_down);
                break;
            default:
                break;
        }
    }
    //----- 获取验证码
    private void getVeriFicationCode(String phone) {
        Request<ErrorEntity> errorRequest = new JavaBeanRequest<ErrorEntity>("http://api.app.example/Safety/captcha", ErrorEntity.class);
        // The saved JWT becomes the authorization header, with an empty string passed as the
        // fallback.
        String jwt= (String) SharePreUtil.getData(this,AppConstance.JWT,"");
        errorRequest.addHeader("authorization",jwt);
        errorRequest.add("mobile", phone);
        // A rejected or failed reply cancels the countdown through userinfoUpdateHttpListener.
        request(1, errorRequest, userinfoUpdateHttpListener, false, true);
    }

    //-----绑定手机号码
    private void savePhoneNumber(String phone,String code) {
        Request<ErrorEntity> errorRequest = new JavaBeanRequest<ErrorEntity>("http://api.app.example/Safety/mobile", ErrorEntity.class);
        String jwt= (String) SharePreUtil.getData(this,AppConstance.JWT,"");
        errorRequest.addHeader("authorization",jwt);
        errorRequest.add("mobile", phone);
        errorRequest.add("code",code);
        request(2, errorRequest, savePhoneNumberHttpListener, false, true);
    }

    private HttpListener<ErrorEntity> savePhoneNumberHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            // A ret of 200 in the body means success. Any other value is shown as the server's
            // message.
            if (response.get().getRet() == 200){
                Toast.makeText(TelephoneSettingActivity.this, "绑定手机成功", Toast.LENGTH_LONG).show();
                // Posted on mHandler, so onDestroy's clear drops this pending finish if the
                // activity is already gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },800);
            } else {
                Toast.makeText(TelephoneSettingActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
            // A failed bind frees the request-code button so a new code can be fetched.
            reset_count_time();
        }
    };

    private HttpListener<ErrorEntity> userinfoUpdateHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            // A ret of 200 leaves the countdown running. Any other ret shows the message and frees
            // the button at once.
            if (response.get().getRet() != 200) {
              Toast.makeText(TelephoneSettingActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
                reset_count_time();
            }
        }
        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
            reset_count_time();
        }
    };
    /**
     * Bound to the main looper so that ticks may update views. Each tick decrements the counter
     * and either reschedules itself one second later or, on reaching zero, restores the button.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                    if (msg.what == CONSTANT_ONE_SECOND_UPDATE) {
                        count_down_sec--;
                        if (count_down_sec > 0) {
                            String  get_count_down = String.format("%dS后重新获取",count_down_sec);
                            tv_get_verification_code.setText(get_count_down);
                            mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                        }else{
                            mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
                            tv_get_verification_code.setClickable(true);
                            count_down_sec = 60;
                            tv_get_verification_code.setText("获取验证码");
                        }
                    }
        }
    };
    //------ 重置获取验证码的描述
    private void reset_count_time() {
        // Cancels the countdown. It restores the label, removes queued ticks so none fires later,
        // and makes the button clickable with the counter back at 60.
        tv_get_verification_code.setText("获取验证码");
        mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
        tv_get_verification_code.setClickable(true);
        count_down_sec = 60;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending tick and the delayed finish runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
