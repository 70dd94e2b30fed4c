/*
 * Lets a signed-in user bind or replace an email address. The screen starts in the bind form, or
 * shows the current address when the launching intent carries a non-empty email extra. The change
 * link swaps to the bind form, and the save button checks the typed address with isEmail before
 * savePhoneNumber posts it with the stored JWT. While a request is pending the save button is
 * unclickable. The listener makes it clickable again on failure, on a non-200 ret, or two seconds
 * after a success once the sent-mail tip is hidden.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneEmailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_page_back;
    private TextView tv_phone_nunber, btn_save_phone;
    private TextView iv_change_phone;
    private LinearLayout ll_change_phone_container, ll_save_phone_container;
    private EditText et_yourself_phone;
    /**
     * Filled by ChangePhoneEmailActivity$$ViewInjector.inject rather than findViews; findViews
     * sets only the undecorated fields.
     */
    @InjectView(R.id.tv_down_com_tip)
    TextView tv_down_com_tip;
    @InjectView(R.id.tv_save_phone_tip)
    TextView tv_save_phone_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listener calls below, which would otherwise hit null fields.
        findViews();
        iv_page_back.setOnClickListener(this);
        iv_change_phone.setOnClickListener(this);
        btn_save_phone.setOnClickListener(this);

        //默认显示绑定邮箱的页面
        ll_change_phone_container.setVisibility(View.GONE);
        ll_save_phone_container.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("email");
            // An empty or absent extra leaves the bind form showing; any address switches to the
            // current-address view and relabels the link and tip for email.
            if (!TextUtils.isEmpty(email)) {
                tv_phone_nunber.setText(email);
                ll_change_phone_container.setVisibility(View.VISIBLE);
                ll_save_phone_container.setVisibility(View.GONE);
                iv_change_phone.setText("更换邮箱");
                tv_save_phone_tip.setText("绑定邮箱后，下次登录可使用新邮箱登录");
            }
        }
        // Tints the status bar only on non-tablet devices running API 21 or later; other devices
        // keep the theme color.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_change_phone_email;
    }

    private void findViews() {
        iv_page_back = (ImageView) findViewById(R.id.iv_page_back);
        tv_phone_nunber = (TextView) findViewById(R.id.tv_phone_nunber);
        iv_change_phone = (TextView) findViewById(R.id.iv_change_phone);
        ll_change_phone_container = (LinearLayout) findViewById(R.id.ll_change_phone_container);
        ll_save_phone_container = (LinearLayout) findViewById(R.id.ll_save_phone_container);
        et_yourself_phone = (EditText) findViewById(R.id.et_yourself_phone);
        btn_save_phone = (TextView) findViewById(R.id.btn_save_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_page_back:
                finish();
                break;
            case R.id.iv_change_phone://更换邮箱
                //切换到绑定邮箱的页面
                ll_change_phone_container.setVisibility(View.GONE);
                ll_save_phone_container.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save_phone://绑定邮箱
                // Validation runs in order, empty input first and then the format check; only
                // input that passes both reaches the network.
                String email_str = et_yourself_phone.getText().toString();
                if (TextUtils.isEmpty(email_str)) {
                    Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (!isEmail(email_str)) {
                        Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                    } else {
                        // Blocks repeat taps until the listener makes the button clickable again,
                        // so this button starts no new bind request while one is pending.
                        btn_save_phone.setClickable(false);
                        savePhoneNumber(email_str);
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * Handles the reply to savePhoneNumber; ret 200 counts as success and any other ret shows the
     * server's msg.
     */
    private HttpListener<ErrorEntity> savePhoneNumberHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            if (response.get().getRet() == 200) {
                btn_save_phone.setText("重新发送验证邮件");
                btn_save_phone.setBackground(getResources().getDrawable(R.drawable.login_button_bg_nor));
                tv_down_com_tip.setVisibility(View.VISIBLE);
                // After 2000 ms the tip hides and the pressed background and clickability return,
                // so a resend is possible only after that delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_down_com_tip.setVisibility(View.GONE);
                        btn_save_phone.setBackground(getResources().getDrawable(R.drawable.login_button_press_bg));
                        btn_save_phone.setClickable(true);
                    }
                }, 2000);

            } else {
                Toast.makeText(ChangePhoneEmailActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
                btn_save_phone.setClickable(true);
            }
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            btn_save_phone.setClickable(true);
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    private void savePhoneNumber(String email) {
        // Posts the email with the JWT from preferences as the authorization header; when no JWT
        // is saved an empty string is sent.
        Request<ErrorEntity> request = new JavaBeanRequest<>("https://api.app.example/Safety/mail", ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("email", email);
        //请求参数设置
        request.setReadTimeout(10000);
        request.setConnectTimeout(10000);
        // The what code 2 comes back as the what argument of the listener callbacks.
        request(2, request, savePhoneNumberHttpListener, false, true);
    }

    /**
     * 邮箱格式
     */
    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled anew on every call.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
