/*
 * Replaces the phone number bound to the account in two server calls: the user types a new number,
 * requests an SMS code, then submits the code. Tapping the code link stores the trimmed number in
 * phone and starts a 60-second countdown driven by delayed messages on mHandler. A failed or
 * non-200 captcha reply calls reset_count_time to stop it early. The save button sends the stored
 * phone with the typed code, and a 200 reply finishes the screen after 800 ms. onDestroy drops
 * every pending message and runnable on mHandler, ending the countdown and any pending finish.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only identifies countdown tick messages on mHandler; reset_count_time and the final tick
     * remove queued messages by this code.
     */
    private static final int CONSTANT_ONE_SECOND_UPDATE = 50;
    private ImageView iv_page_back;
    private TextView tv_phone_nunber;
    private TextView iv_change_phone;
    private LinearLayout ll_change_phone_container, ll_save_phone_container;
    private TextView btn_save_phone;
    private EditText et_yourself_phone, et_verification_code;
    private TextView tv_get_verification_code;
    /**
     * Seconds left before another code may be requested; set back to 60 whenever the countdown
     * starts, ends or is reset.
     */
    private int count_down_sec = 60;
    /**
     * phone is captured when a code is requested, not when saving, so editing the number field
     * afterwards does not change what savePhoneNumber sends.
     */
    private String phone = "", code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        iv_page_back.setOnClickListener(this);
        iv_change_phone.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        btn_save_phone.setOnClickListener(this);

        // The current number comes from the phone_number extra; when that extra is missing,
        // setText(null) leaves the label empty.
        Intent intent = getIntent();
        if (intent != null) {
            String phone_number = intent.getStringExtra("phone_number");
            tv_phone_nunber.setText(phone_number);
            ll_change_phone_container.setVisibility(View.VISIBLE);
            ll_save_phone_container.setVisibility(View.GONE);
        }
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_change_phone_number;
    }

    private void findViews() {
        iv_page_back = (ImageView) findViewById(R.id.iv_page_back);
        tv_phone_nunber = (TextView) findViewById(R.id.tv_phone_nunber);
        iv_change_phone = (TextView) findViewById(R.id.iv_change_phone);
        ll_change_phone_container = (LinearLayout) findViewById(R.id.ll_change_phone_container);
        ll_save_phone_container = (LinearLayout) findViewById(R.id.ll_save_phone_container);
        et_yourself_phone = (EditText) findViewById(R.id.et_yourself_phone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        btn_save_phone = (TextView) findViewById(R.id.btn_save_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_page_back:
                finish();
                break;
            case R.id.iv_change_phone://更换手机号码
                //切换到绑定手机号的页面
                ll_change_phone_container.setVisibility(View.GONE);
                ll_save_phone_container.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save_phone://绑定手机号码
                // Sends the phone stored at the last code request; if no code was ever requested,
                // it is still the empty string.
                code = et_verification_code.getText().toString().trim();
                savePhoneNumber(phone, code);
                break;
            case R.id.tv_get_verification_code://获取验证码
                LogUtils.w("*** count_down_sec: " + count_down_sec);
                phone = et_yourself_phone.getText().toString().trim();
                // The countdown starts right after the request is queued, without waiting for the
                // reply; a failing reply undoes it through reset_count_time.
                getVeriFicationCode(phone);
                count_down_sec = 60;
                // The first tick comes after 1000 ms and lowers 60 to 59, while the label below
                // shows 60 at once.
                mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                // Prevents a second request and a second tick chain while the countdown runs.
                tv_get_verification_code.setClickable(false);
                String countText = String.format("%dS后重新获取", count_down_sec);
                tv_get_verification_code.setText(countText);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the bind reply; on a transport failure only the exception message is logged.
     */
    private HttpListener<ErrorEntity> savePhoneNumberHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            if (response.get().getRet() == 200) {
                Toast.makeText(ChangePhoneNumberActivity.this, "修改绑定手机成功", Toast.LENGTH_LONG).show();
                // Posted on mHandler so that onDestroy cancels the finish if the screen is
                // destroyed first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
            } else {
                Toast.makeText(ChangePhoneNumberActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Receives the reply to the captcha request (what 1). A 200 reply leaves the countdown
     * running; any other ret shows msg and resets it.
     */
    private HttpListener<ErrorEntity> userinfoUpdateHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            if (response.get().getRet() == 200) {

            } else {
                Toast.makeText(ChangePhoneNumberActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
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
     * Asks the server to send a code to the given number, authorized with the stored JWT, or with
     * an empty string when none is saved.
     */
    private void getVeriFicationCode(String phone) {
        Request<ErrorEntity> request = new JavaBeanRequest<>("https://api.app.example/Safety/captcha", ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("mobile", phone);
        request(1, request, userinfoUpdateHttpListener, false, true);
    }

    /**
     * Submits the number and code under what code 2; savePhoneNumberHttpListener decides success
     * by ret.
     */
    private void savePhoneNumber(String phone, String code) {
        Request<ErrorEntity> request = new JavaBeanRequest<>("https://api.app.example/Safety/mobile", ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("mobile", phone);
        request.add("code", code);
        request(2, request, savePhoneNumberHttpListener, false, true);
    }

    /**
     * 重置获取验证码文案
     */
    private void reset_count_time() {
        // Restores the idle label and clickability and removes any queued tick, so no later
        // message keeps counting down from a stale value.
        tv_get_verification_code.setText("获取验证码");
        mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
        tv_get_verification_code.setClickable(true);
        count_down_sec = 60;
    }

    /**
     * Runs on the main looper, so ticks may update views directly; each tick queues the next one
     * until the count reaches zero.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONSTANT_ONE_SECOND_UPDATE) {
                //每一秒间隔递减一秒钟
                count_down_sec--;
                // Example: after the tick at about 59 s shows 1S, the next tick lowers the count
                // to 0 and the else branch restores the link, about 60 s after the tap.
                if (count_down_sec > 0) {
                    String countText = String.format("%dS后重新获取", count_down_sec);
                    tv_get_verification_code.setText(countText);
                    mHandler.sendEmptyMessageDelayed(CONSTANT_ONE_SECOND_UPDATE, 1000);
                } else {
                    mHandler.removeMessages(CONSTANT_ONE_SECOND_UPDATE);
                    tv_get_verification_code.setClickable(true);
                    count_down_sec = 60;
                    tv_get_verification_code.setText("获取验证码");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages stops both the countdown and the pending 800 ms
        // finish once the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
