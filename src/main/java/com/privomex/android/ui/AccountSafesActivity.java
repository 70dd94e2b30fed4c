/*
 * Shows the account's bound mobile number and email, and sends taps to the screens that change
 * them or the password. Each onResume sends an authorized user-info request. userinfoHttpListener
 * stores the returned data in userInfoEntity and fills the two text views. onClick reads that same
 * field to choose the target screen and its extras. Until a response succeeds the field is null,
 * so taps behave as if nothing is bound.
 */
package com.privomex.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.UserInfoEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class AccountSafesActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.rl_cellPhone)
    RelativeLayout rl_cellPhone;
    @InjectView(R.id.rl_emil)
    RelativeLayout rl_emil;
    @InjectView(R.id.tv_cellPhone)
    TextView tv_cellPhone;
    @InjectView(R.id.tv_emil)
    TextView tv_emil;
    @InjectView(R.id.rl_passWord)
    RelativeLayout rl_passWord;

    /**
     * Null until the first successful user-info response; after that it holds the latest one,
     * because a failed request leaves it unchanged.
     */
    private UserInfoEntity.DataBean userInfoEntity;

    @Override
    public int getLayOutId() {
        return R.layout.activity_account_safes;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted only on devices that are not pads and that run Lollipop or
        // later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        // One listener, this activity, serves all four views; onClick tells them apart by view id.
        ivBack.setOnClickListener(this);
        rl_cellPhone.setOnClickListener(this);
        rl_emil.setOnClickListener(this);
        rl_passWord.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate re-reads the profile each time the screen
        // comes back to the front, such as on return from the change screens it opens.
        Request<UserInfoEntity> userinfo = new JavaBeanRequest<>("https://api.edu-platform.example/User/info", UserInfoEntity.class);
        userinfo.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(0,userinfo,userinfoHttpListener,true,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_cellPhone:
                // A known, non-empty mobile opens the change-number screen with that number as
                // phone_number. A null profile or an empty mobile opens the setup screen instead.
                if(userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getMobile())){
                    Intent intent = new Intent(AccountSafesActivity.this, ChangePhoneNumberActivity.class);
                    intent.putExtra("phone_number", userInfoEntity.getMobile());
                    startActivity(intent);
                }else {
                    startActivity(new Intent(AccountSafesActivity.this,TelephoneSettingActivity.class));
                }
                break;

            case R.id.rl_emil:
                // The same screen opens either way; the email extra is added only when an address
                // is known.
                Intent intent = new Intent(AccountSafesActivity.this,ChangePhoneEmailActivity.class);
                if(userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getEmail())){
                    intent.putExtra("email", userInfoEntity.getEmail());
                }
                startActivity(intent);
                break;
            case R.id.rl_passWord:
                startActivity(new Intent(this,ChangePwdActivity.class));
                break;
        }
    }
    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            userInfoEntity = response.get().getData();
            // An empty mobile or email shows a fixed placeholder text instead of the value.
            if(TextUtils.isEmpty(userInfoEntity.getMobile())){
                tv_cellPhone.setText("未绑定");
            }
            else{
                tv_cellPhone.setText(userInfoEntity.getMobile() );
            }
            if(TextUtils.isEmpty(userInfoEntity.getEmail())){
                tv_emil.setText("未绑定");
            }
            else{
                tv_emil.setText(userInfoEntity.getEmail());
            }

        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            // Failure is only logged; the text views and userInfoEntity keep whatever they held
            // before.
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };
}
