/*
 * Changes the account password. checkPassword validates the inputs in a fixed order, and only a
 * fully valid form reaches changePasswordData, which posts the old and new passwords with the
 * stored JWT. On a 200 reply a success toast shows, and 800 ms later the login screen is started,
 * clearData wipes local login state and this screen finishes. Any other ret shows the server's
 * msg; a transport failure is only logged.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.githang.statusbar.StatusBarCompat;
import com.privomex.android.BaseActivity;
import com.privomex.android.R;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.ErrorEntity;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.JavaBeanRequest;
import com.privomex.android.util.CookUtil;
import com.privomex.android.util.LogUtils;
import com.privomex.android.util.LoginResponseBeanHelper;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.Utils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.et_old_pwd)
    EditText et_old_pwd;
    @InjectView(R.id.et_new_password)
    EditText et_new_password;
    @InjectView(R.id.et_comfirm_password)
    EditText et_comfirm_password;
    @InjectView(R.id.btn_save_phone)
    TextView btn_save_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are filled by ChangePwdActivity$$ViewInjector.inject and must be non-null
        // by this point, since this class has no findViews.
        ivBack.setOnClickListener(this);
        btn_save_phone.setOnClickListener(this);

        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save_phone:
                checkPassword();
                break;
            default:
                break;
        }
    }

    private void checkPassword() {
        // Checks stop at the first failure, each with its own toast: old, new, confirm, then the
        // match, then the length.
        if (TextUtils.isEmpty(et_old_pwd.getText().toString())) {
            Toast.makeText(ChangePwdActivity.this, "请输入您的旧密码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_new_password.getText().toString())) {
            Toast.makeText(ChangePwdActivity.this, "请输入您的新密码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_comfirm_password.getText().toString())) {
            Toast.makeText(ChangePwdActivity.this, "请再次确认您的新密码", Toast.LENGTH_LONG).show();
        } else if (!et_new_password.getText().toString().equals(et_comfirm_password.getText().toString())) {
            Toast.makeText(ChangePwdActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
        } else {
            // Length limits apply to the trimmed confirm text. If both fields hold " secret1 ", it
            // trims to secret1, length 7, passes, and is the value sent; "abc12" has length 5 and
            // is refused.
            String pwd = et_comfirm_password.getText().toString().trim();
            if (pwd.length() < 6) {
                Toast.makeText(ChangePwdActivity.this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
            } else if (pwd.length() > 16) {
                Toast.makeText(ChangePwdActivity.this, "密码长度不能大于16位", Toast.LENGTH_LONG).show();
            } else {
                // The old password is sent untrimmed, unlike the new one.
                changePasswordData(et_old_pwd.getText().toString(),pwd);
            }
        }
    }

    private HttpListener<ErrorEntity> savePhoneNumberHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            if (response.get().getRet() == 200) {
                Toast.makeText(ChangePwdActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                // After the 800 ms delay the login screen opens, then stored login data is cleared
                // and this screen closes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ChangePwdActivity.this,LoginActivity.class));
                        clearData();
                        finish();
                    }
                }, 800);
            } else {
                Toast.makeText(ChangePwdActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * The what code 2 is handed back to savePhoneNumberHttpListener.
     */
    private void changePasswordData(String old_pwd, String password) {
        Request<ErrorEntity> request = new JavaBeanRequest<>("https://api.app.example/User/password", ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("oldpwd", old_pwd);
        request.add("password", password);
        request(2, request, savePhoneNumberHttpListener, false, true);
    }

    /**
     * Logs the user out locally: sets the hasTeacherSelect, hasStudentSelect and hasLogin flags to
     * false, drops the saved login bean, blanks the JWT, and clears the saved folder and the
     * cookies.
     */
    private void clearData(){
        SharePreUtil.saveData(this,"hasTeacherSelect",false);
        SharePreUtil.saveData(this,"hasStudentSelect",false);
        SharePreUtil.saveData(this,"hasLogin",false);
        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(this, null, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");
        // With the JWT blank, later requests built in these screens send an empty authorization
        // header.
        SharePreUtil.saveData(this, AppConstance.JWT,"");
        FolderHelper.setFolder(this, null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }
}
