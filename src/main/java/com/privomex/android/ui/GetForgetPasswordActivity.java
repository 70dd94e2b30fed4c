/*
 * Drives the first step of password recovery: the user enters a phone number, requests an SMS
 * code, and then moves on to ForgetPasswordActivity with number and code. Requesting a code posts
 * the number with AppConstance.CRID to the captcha endpoint through a shared OkHttpClient, and in
 * the same tap starts a 60-second countdown run by mHandler on the main thread, which swaps the
 * request button for a timer label. OkHttp callbacks arrive off the UI thread, so they parse the
 * JSON reply inside runOnUiThread and restore the button through reset_count_time when sending
 * fails. onCreate must build the client before any click can use it.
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
import com.privomex.android.constance.AppConstance;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GetForgetPasswordActivity extends Activity {

    /**
     * Built once in initOkHttp from onCreate and null until then, so every request path depends on
     * onCreate having run.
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
    @InjectView(R.id.bt_get_validateCode) TextView bt_get_validateCode;

    //计时最大值
    private int count_down_sec = 60;

    /**
     * A blank or all-space number only shows a toast; otherwise the captcha request is fired and
     * the countdown starts without waiting for the reply, so the timer shows even when the send
     * later fails and the callback cuts it short.
     */
    @OnClick(R.id.bt_get_validateCode)
    public void getValidateCode() {
        if (TextUtils.isEmpty(etForgetCellPhone.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        } else {
            getForgetCaptchaData(etForgetCellPhone.getText().toString().trim());
            // Reset to 60 before scheduling so each run starts from the full range; the first tick
            // comes one second later and shows 59.
            count_down_sec = 60;
            mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
            // Hiding and disabling the button keeps a second tap from queuing another tick chain
            // while one is running.
            bt_get_validateCode.setClickable(false);
            String time = String.format("%dS后重新获取", count_down_sec);
            tv_start_timing.setText(time);
            tv_start_timing.setVisibility(View.VISIBLE);
            bt_get_validateCode.setVisibility(View.GONE);
        }
    }

    /**
     * The what code for the one-second tick; only handleMessage below acts on it.
     */
    private static final int CONSTANT_ONE_SECOND_UPDATE = 50;

    /**
     * Bound to the main looper so tick handling can touch views; it also carries the delayed
     * finish posted after a successful change.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONSTANT_ONE_SECOND_UPDATE:
                    // Trace: starting at 60, each tick decrements and either shows the new value
                    // and schedules the next tick (59 down to 1) or, on reaching 0 after about 60
                    // seconds, restores the button and sets the counter back to 60.
                    count_down_sec--;
                    if (count_down_sec > 0) {
                        String time = String.format("%dS后重新获取", count_down_sec);
                        tv_start_timing.setText(time);
                        mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                    } else {
                        // Same steps as reset_count_time, done inline.
                        mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
                        bt_get_validateCode.setClickable(true);
                        tv_start_timing.setVisibility(View.GONE);
                        bt_get_validateCode.setVisibility(View.VISIBLE);
                        count_down_sec = 60;
                    }
                    break;
            }
        }
    };

    private void getForgetPasswordData(String mobile, String verificationCode, String password) {
        Request requestPost = getForgetPasswordRequest(mobile, verificationCode, password);
        client.newCall(requestPost).enqueue(new postPasswordCallback());
    }

    private Request getForgetPasswordRequest(String mobile, String verificationCode, String password) {
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("mobile", mobile)
                .add("password", password)
                .add("code", verificationCode)
                .build();
        LogUtils.d(" --mobile : " + mobile);
        LogUtils.d(" --password : ***");
        LogUtils.d(" --code : " + verificationCode);
        return new Request.Builder().url("https://api.app-host.example/Forgot/password").post(requestBodyPost).build();
    }

    /**
     * Only checks that number and code are filled, then hands them to ForgetPasswordActivity as
     * extras; no request is made here and this activity stays on the back stack.
     */
    @OnClick(R.id.bt_getNewPassword)
    public void getNewPassWord() {
        if (validate()) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.putExtra("psd", etForgetCellPhone.getText().toString().trim());
            intent.putExtra("code", etValidateCode.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * Connect and read each time out after 10 seconds, and a timeout reaches the callback's
     * onFailure as an IOException.
     */
    private void initOkHttp() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    /**
     * enqueue returns at once and runs the call on OkHttp's own threads, so the result only
     * arrives in postCaptchaCallback.
     */
    private void getForgetCaptchaData(String mobile) {
        Request requestPost = getCaptchaRequest(mobile);
        client.newCall(requestPost).enqueue(new postCaptchaCallback());
    }

    /**
     * Form-encoded POST carrying the number and the app's CRID constant.
     */
    private Request getCaptchaRequest(String mobile) {
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("mobile", mobile)
                .add("crid", AppConstance.CRID)
                .build();
        return new Request.Builder().url("https://api.app-host.example/Forgot/captcha").post(requestBodyPost).build();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foeget_password);
        // Views must be bound here before initTitle touches tvTitle and ivBack.
        ButterKnife.inject(this);
        initTitle();
        initOkHttp();

        // The status bar is tinted only on phones, not tablets, running Lollipop or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initTitle() {
        tvTitle.setText("验证手机号");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        // The back arrow just finishes the activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every pending tick and the delayed finish, so nothing queued on
        // mHandler runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stops the countdown at any point: removing pending ticks ends the chain, then the request
     * button comes back clickable and the counter returns to 60 for the next request.
     */
    private void reset_count_time() {
        mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
        bt_get_validateCode.setClickable(true);
        tv_start_timing.setVisibility(View.GONE);
        bt_get_validateCode.setVisibility(View.VISIBLE);
        count_down_sec = 60;
    }

    /**
     * Shows a long toast saying the number has not been bound; the callbacks call it when the
     * server message reports an unregistered number.
     */
    private void showExitIOSDiaglog() {
        Toast.makeText(GetForgetPasswordActivity.this, "此号码还未进行绑定", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false after toasting the first empty field, number before code; both fields are
     * checked untrimmed.
     */
    private boolean validate() {
        boolean valid = false;

        if (TextUtils.isEmpty(etForgetCellPhone.getText().toString())) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(etValidateCode.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public boolean isMobileNO(String mobiles) {
        String telRegex = "13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[0123456789]\\d{8}|17[0678]\\d{8}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    private class postPasswordCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GetForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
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
                        int responseCode = responses.getInt("ret") / 100;
                        if (responseCode == 2) {
                            Toast.makeText(GetForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else if (responseCode == 4) {
                            String message = responses.getString("msg");
                            if (!TextUtils.isEmpty(message) && message.contains("未注册")) {
                                showExitIOSDiaglog();
                            } else {
                                Toast.makeText(GetForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(GetForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handles the captcha reply; a network failure, a 4xx reply, an unknown code or unparsable
     * JSON all end the countdown through reset_count_time so the user can ask again, and only
     * success lets the timer keep running.
     */
    private class postCaptchaCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GetForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    reset_count_time();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read fully here on OkHttp's thread and passed to the UI runnable as a
            // final string, since the response body can be consumed only once.
            final String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject responses = new JSONObject(responseBody);
                        // Integer division keeps the hundreds digit of ret: 200 or 250 gives 2 for
                        // success, 404 gives 4 for a rejection with a msg, and anything else falls
                        // to the unknown-error branch.
                        int responseCode = responses.getInt("ret") / 100;
                        if (responseCode == 2) {
                            Toast.makeText(GetForgetPasswordActivity.this, "验证码已发送至您手机请稍等", Toast.LENGTH_LONG).show();
                        } else if (responseCode == 4) {
                            String message = responses.getString("msg");
                            // A message containing "未注册" gets the fixed not-bound toast; any other
                            // 4xx message is shown as the server sent it.
                            if (!TextUtils.isEmpty(message) && message.contains("未注册")) {
                                showExitIOSDiaglog();
                            } else {
                                Toast.makeText(GetForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                            reset_count_time();
                        } else {
                            Toast.makeText(GetForgetPasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                            reset_count_time();
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a missing ret or msg key lands here, and the countdown
                        // is reset without a toast.
                        e.printStackTrace();
                        reset_count_time();
                    }
                }
            });
        }
    }
}
