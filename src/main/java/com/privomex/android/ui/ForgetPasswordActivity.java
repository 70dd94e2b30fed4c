/*
 * Lets a user set a new password through phone verification. One button posts the phone number to
 * a captcha endpoint and starts a 60-second countdown, and another validates the inputs and posts
 * phone, code and new password. Both requests run asynchronously on one OkHttp client, and their
 * callbacks read the body on the network thread, then parse the JSON "ret" and "msg" on the UI
 * thread. The countdown lives in mHandler on the main looper and shares count_down_sec with
 * getValidateCode and reset_count_time. A success on the password request finishes the activity a
 * second later.
 */
package com.privomex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.R;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity {

    /**
     * Created in onCreate by initOkHttp, so both request methods may run only after onCreate.
     */
    private OkHttpClient client;

    @InjectView(R.id.et_forget_cellphone)
    EditText etForgetCellPhone;
    @InjectView(R.id.et_validate_code)
    EditText etValidateCode;
    @InjectView(R.id.et_new_password)
    EditText etNewCode;
    @InjectView(R.id.et_comfirm_psw)
    EditText et_comfirm_psw;

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_start_timing)
    TextView tv_start_timing;
    @InjectView(R.id.bt_get_validateCode)
    TextView bt_get_validateCode;


    private String psd;
    private String code;
    /**
     * Message code for the countdown tick. This is the only what value mHandler handles.
     */
    private static final int CONSTANT_ONE_SECOND_UPDATE = 0x32;
    /**
     * Seconds left before the code button comes back. It is reset to 60 when a countdown starts,
     * ends or is cancelled.
     */
    private int count_down_sec = 60;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changed_foeget_password);
        ButterKnife.inject(this);
        initTitle();
        Intent intent = getIntent();
        if (intent != null) {
            // The password request sends psd as the mobile and code as the verification code, both
            // taken from the intent unless the user has typed them into the fields.
            psd = intent.getStringExtra("psd");
            code = intent.getStringExtra("code");
        }
        initOkHttp();
        // The status bar is recoloured only on phones running API 21 or later. Tablets keep the
        // default colour.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    /**
     * Removing all pending messages and runnables stops the countdown tick and the delayed finish
     * from touching views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initTitle() {
        tvTitle.setText("设置新密码");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean isMobileNO(String mobiles) {
        String telRegex = "13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[0123456789]\\d{8}|17[0678]\\d{8}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * With an empty phone field, only a toast is shown. Otherwise the captcha request is queued
     * and the button is swapped for the countdown text.
     */
    @OnClick({R.id.bt_get_validateCode})
    public void getValidateCode() {
        if (TextUtils.isEmpty(etForgetCellPhone.getText().toString().trim())) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else {
            getForgetCaptchaData(etForgetCellPhone.getText().toString().trim());
            count_down_sec = 60;
            // count_down_sec is set before the text is formatted and the first tick is posted one
            // second out, so the label starts at 60 and mHandler takes over from there.
            mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
            bt_get_validateCode.setClickable(false);
            String time_tip = String.format("%dS后重新获取", count_down_sec);
            tv_start_timing.setText(time_tip);
            tv_start_timing.setVisibility(View.VISIBLE);
            bt_get_validateCode.setVisibility(View.GONE);
        }
    }

    /**
     * Fields typed by the user override the phone and code passed in the intent. Empty fields keep
     * the intent values, which validate then checks.
     */
    @OnClick({R.id.bt_getNewPassword})
    public void getNewPassWord() {
        String typedPhone = etForgetCellPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(typedPhone)) psd = typedPhone;
        String typedCode = etValidateCode.getText().toString().trim();
        if (!TextUtils.isEmpty(typedCode)) code = typedCode;
        if (validate()) {
            LogUtils.w(" psd: " + psd);
            LogUtils.w(" code: " + code);
            getForgetPasswordData(psd, code, etNewCode.getText().toString().trim());
        }
    }

    /**
     * Both connect and read give up after 10 seconds, and the timeout then reaches the callbacks'
     * onFailure.
     */
    private void initOkHttp() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 获取验证码接口
     *
     * @param mobile
     */
    private void getForgetCaptchaData(String mobile) {
        // enqueue returns at once, and the result arrives on an OkHttp worker thread in
        // postCaptchaCallback.
        Request requestPost = getCaptchaRequest(mobile);
        client.newCall(requestPost).enqueue(new postCaptchaCallback());
    }

    /**
     * 获取取验证码请求体
     */
    private Request getCaptchaRequest(String mobile) {
        // The captcha endpoint takes only the mobile form field.
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("mobile", mobile)
                .build();
        return new Request.Builder()
                .url("https://api.app.example/Forgot/captcha")
                .post(requestBodyPost)
                .build();
    }

    /**
     * 获取验证码回调
     */
    private class postCaptchaCallback implements okhttp3.Callback {
        /**
         * A network failure shows a generic error and ends the countdown on the UI thread, so the
         * user can ask for a code again.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    reset_count_time();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read on the worker thread before switching threads, since the UI
            // runnable only receives the finished string.
            final String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject responses = new JSONObject(responseBody);
                        int code = responses.getInt("ret");
                        // ret is grouped by its hundreds digit through integer division. For
                        // example, 200 or 299 give 2 and count as sent, 404 gives 4 and shows msg,
                        // and 500 or 0 fall through to the generic error. Every case except
                        // success also restores the code button.
                        if (code / 100 == 2) {
                            Toast.makeText(ForgetPasswordActivity.this, "验证码已发送至您手机请稍等", Toast.LENGTH_LONG).show();
                        } else if (code / 100 == 4) {
                            String message = responses.getString("msg");
                            // A msg containing the marker text checked here is routed to
                            // showExitIOSDiaglog instead of being shown as it is.
                            if (!TextUtils.isEmpty(message) && message.contains("未注册")) {
                                showExitIOSDiaglog();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                            reset_count_time();
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                            reset_count_time();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reset_count_time();
                    }
                }
            });
        }
    }

    /**
     * 获取设置新密码接口
     *
     * @param mobile
     * @param verificationCode
     * @param password
     */
    private void getForgetPasswordData(String mobile, String verificationCode, String password) {
        Request requestPost = getForgetPasswordRequest(mobile, verificationCode, password);
        client.newCall(requestPost).enqueue(new postPasswordCallback());
    }

    /**
     * Sends mobile, password and code as form fields to the password endpoint.
     */
    private Request getForgetPasswordRequest(String mobile, String verificationCode, String password) {
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("mobile", mobile)
                .add("password", password)
                .add("code", verificationCode)
                .build();
        LogUtils.d(" --mobile : " + mobile);
        LogUtils.d(" --code : " + verificationCode);
        return new Request.Builder()
                .url("https://api.app.example/Forgot/password")
                .post(requestBodyPost)
                .build();
    }

    /**
     * 获取设置新密码接口回调
     */
    private class postPasswordCallback implements okhttp3.Callback {
        /**
         * Unlike the captcha response, a password response never touches the countdown, but a
         * network failure here still cancels it.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    reset_count_time();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject responses = new JSONObject(responseBody);
                        int code = responses.getInt("ret");
                        if (code / 100 == 2) {
                            Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
//                            完成之后finish当前页面
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() { // run方法是在主线程
                                    finish();
                                }
                            }, 1000);
                        } else if (code / 100 == 4) {
                            String message = responses.getString("msg");
                            if (!TextUtils.isEmpty(message) && message.contains("未注册")) {
                                showExitIOSDiaglog();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so ticks and delayed runnables run on the UI thread and may update
     * views directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements first, then reschedules while time remains. Starting from 60,
            // the label reads 59 after one second, and the 60th tick reaches 0, stops the ticks
            // and restores the button.
            if (msg.what == CONSTANT_ONE_SECOND_UPDATE) {
                count_down_sec--;
                if (count_down_sec > 0) {
                    String time_tip = String.format("%dS后重新获取", count_down_sec);
                    tv_start_timing.setText(time_tip);
                    mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                } else {
                    mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
                    bt_get_validateCode.setClickable(true);
                    tv_start_timing.setVisibility(View.GONE);
                    bt_get_validateCode.setVisibility(View.VISIBLE);
                    count_down_sec = 60;
                }
            }
        }
    };

    /**
     * Cancels any pending tick and restores the code button at once when a captcha request fails
     * or is rejected. It also works when no countdown is running.
     */
    private void reset_count_time() {
        mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
        bt_get_validateCode.setClickable(true);
        tv_start_timing.setVisibility(View.GONE);
        bt_get_validateCode.setVisibility(View.VISIBLE);
        count_down_sec = 60;
    }

    /**
     * Shown when the server msg contains the marker text; it is only a toast, not a dialog.
     */
    private void showExitIOSDiaglog() {
        Toast.makeText(this, "此号码还未进行绑定", Toast.LENGTH_LONG).show();
    }

    /**
     * Checks run in a fixed order, and only the first problem is toasted: phone (psd), then code,
     * empty password, length and finally confirmation. psd and code are the values already merged
     * in getNewPassWord.
     */
    private boolean validate() {
        boolean valid = true;
        String comfirm_psw = et_comfirm_psw.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            valid = false;
        } else {
            String psw = etNewCode.getText().toString();
            if (TextUtils.isEmpty(etNewCode.getText().toString())) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
                valid = false;
            } else if (psw.length() < 6) {
                Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
                valid = false;
            } else if (psw.length() > 16) {
                Toast.makeText(this, "密码长度不能大于16位", Toast.LENGTH_LONG).show();
                valid = false;
            } else {
                // An empty confirmation or any mismatch, compared exactly, fails with the same
                // toast.
                if (TextUtils.isEmpty(comfirm_psw) || !psw.equals(comfirm_psw)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
                    valid = false;
                }
            }
        }
        return valid;
    }
}
