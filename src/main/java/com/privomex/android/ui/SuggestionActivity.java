/*
 * Runs a feedback form where the user writes feedback and a contact email, and submitting sends
 * both to a feedback endpoint. Both requests carry the stored JWT as the authorization header. On
 * create it also requests the user's profile (what 2) and fills the email field with the returned
 * address. A text watcher keeps an "n/500" counter in step with the feedback field. Submit checks
 * for non-empty text, the 500 limit, a non-empty email and the email pattern before sending what
 * 1. On success the form is cleared, the button disabled and a tip shown for 1.8 s before the
 * screen closes.
 */
package com.privomex.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.privomex.android.entity.UserInfoEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.et_edit_mysign)
    EditText et_edit_mysign;
    @InjectView(R.id.bt_save)
    TextView bt_save;
    @InjectView(R.id.tv_text_limit_tip)
    TextView tv_text_limit_tip;
    @InjectView(R.id.tv_top_title)
    TextView tv_top_title;
    @InjectView(R.id.ll_link_email_container)
    LinearLayout ll_link_email_container;
    @InjectView(R.id.et_link_email)
    EditText et_link_email;
    @InjectView(R.id.tv_down_com_tip)
    TextView tv_down_com_tip;

    /**
     * Holds the email from the profile response. onClick declares a local email that shadows it,
     * so submit reads the edit text, not this field.
     */
    private  String email ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_top_title.setText("意见反馈");
        bt_save.setText("提交反馈");
        // The counter starts at "0/500" to match the empty field before the watcher first fires.
        tv_text_limit_tip.setText("0/500");
        ll_link_email_container.setVisibility(View.VISIBLE);

        iv_course_rec_back.setOnClickListener(this);
        bt_save.setOnClickListener(this);

        // With no stored JWT, the header is sent as an empty string.
        Request<UserInfoEntity> userInfolLpdate = new JavaBeanRequest<UserInfoEntity>("http://api.school.example/User/info", UserInfoEntity.class);
        userInfolLpdate.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(2, userInfolLpdate, userinfoUpdateHttpListener, false, true);

        et_edit_mysign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "hello" gives "5/500". The counter is not capped, so 600 characters
                // give "600/500", and submit then rejects them. Clearing the field restores the
                // hint and "0/500".
                String text = et_edit_mysign.getText().toString();
                String tip;
                if (TextUtils.isEmpty(text)) {
                    et_edit_mysign.setHint("请输入文字");
                    tip = String.format("%d/500", 0);
                } else {
                    tip = String.format("%d/500", text.length());
                }
                tv_text_limit_tip.setText(tip);
            }
        });
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_edit_person_mysign;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_course_rec_back:
                finish();
                break;
            case R.id.bt_save://提交点击，发送请求
                // The checks run in order, and the first failure shows its toast and returns
                // before any request is built.
                String feedback = et_edit_mysign.getText().toString();
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Length counts UTF-16 chars, the same unit the counter shows.
                if (feedback.length() > 500) {
                    Toast.makeText(this, "意见与反馈不能超过500个字", Toast.LENGTH_LONG).show();
                    return;
                }
                String email = et_link_email.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isEmail(email)) {
                    Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                Request<ErrorEntity> feedbackAdd = new JavaBeanRequest<ErrorEntity>("http://api.school.example/Feedback/add", ErrorEntity.class);
                feedbackAdd.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
                feedbackAdd.add("feedback", feedback);
                // The field is read again here and holds the value that just passed isEmail.
                feedbackAdd.add("email", et_link_email.getText().toString());
                request(1, feedbackAdd, feedbackHttpListener, false, true);

                break;
        }
    }
    /**
     * 判断邮箱是否合法
     */
    public boolean isEmail(String email){

        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$" ;
        Pattern p =Pattern.compile(str);
        Matcher m =p.matcher(email);
        return m.matches();
    }
    private HttpListener<UserInfoEntity> userinfoUpdateHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            // setText replaces anything the user already typed if this response arrives late.
            email = response.get().getData().getEmail();
            et_link_email.setText(email);
            LogUtils.w("    email: "+email);
        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            // Failures are only logged, and the email field keeps its current contents.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
    private HttpListener<ErrorEntity> feedbackHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.w("onSucceed: " + response.get().getMsg());
            tv_down_com_tip.setVisibility(View.VISIBLE);
            bt_save.setBackground(getResources().getDrawable(R.drawable.login_button_bg_nor));
            // Stops taps on the button from reaching onClick during the 1.8 s before finish.
            bt_save.setClickable(false);
            // Clearing the feedback field triggers the watcher, which resets the counter to
            // "0/500".
            et_link_email.setText("");
            et_edit_mysign.setText("");
            response.get().getMsg();
            // Bound to the main looper, so the tip is hidden and finish called on the UI thread
            // 1800 ms later.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_down_com_tip.setVisibility(View.GONE);
                    finish();
                }
            }, 1800);
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            // Only logged. The form keeps its input and the button stays active, so the user can
            // submit again.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
}
