/*
 * Lets the user edit a personal signature of at most 20 characters and save it to the server.
 * onCreate prefills the editor from the mySign intent extra and keeps a counter label of the form
 * n/20 in step with typing. On save it checks the text, then sends it with the stored JWT as the
 * authorization header. A successful reply shows a toast and closes the screen half a second
 * later, while a failure is only logged.
 */
package com.privomex.android.ui;

import android.content.Intent;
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
 * 修改个人签名信息
 */
public class MySignActivity extends BaseActivity {
    @InjectView(R.id.iv_course_rec_back)
    ImageView iv_course_rec_back;
    @InjectView(R.id.et_edit_mysign)
    EditText et_edit_mysign;
    @InjectView(R.id.bt_save)
    TextView bt_save;
    @InjectView(R.id.tv_text_limit_tip)
    TextView tv_text_limit_tip;
    private String myNotesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            myNotesText = intent.getStringExtra("mySign");
            if (!TextUtils.isEmpty(myNotesText)) {
                et_edit_mysign.setText(myNotesText);
                // The counter shows the prefilled length; for example, a 7-character signature
                // shows 7/20. An empty or missing extra leaves the editor and label as laid out.
                String limitText = String.format("%d/20",myNotesText.length());
                tv_text_limit_tip.setText(limitText);
            }
        }
        et_edit_mysign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is recomputed from the whole text after every edit, so typing past 20
                // characters is allowed and shows, for example, 25/20; the limit is enforced only
                // on save.
                String text = et_edit_mysign.getText().toString();
                String tipText = null;
                // When the text is cleared, the hint is set and the counter reads 0/20.
                if (TextUtils.isEmpty(text)) {
                    et_edit_mysign.setHint("请输入文字");
                    tipText = String.format("%d/20", 0);
                } else {
                    tipText = String.format("%d/20", text.length());
                }
                tv_text_limit_tip.setText(tipText);
            }
        });
        iv_course_rec_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mySignText = et_edit_mysign.getText().toString();
                // Empty text and text longer than 20 characters are rejected with a toast and no
                // request is sent; exactly 20 characters passes.
                if (TextUtils.isEmpty(mySignText)) {
                    Toast.makeText(MySignActivity.this, "输入内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                } else if(mySignText.length() > 20){
                    Toast.makeText(MySignActivity.this, "您已超过超过20个字", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    String url = "https://api.school-app.example/User/update";
                    Request<ErrorEntity> request = new JavaBeanRequest<>(url, ErrorEntity.class);
//        请求参数
                    request.addHeader("authorization", (String) SharePreUtil.getData(MySignActivity.this, AppConstance.JWT, ""));
                    request.add("mysign",mySignText);
                    request(1, request, userinfoUpdateHttpListener, false, true);
                }
            }
        });
        // Tints the status bar only on non-tablet devices at API level 21 or above.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private HttpListener<ErrorEntity> userinfoUpdateHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            Toast.makeText(MySignActivity.this,"修改成功",Toast.LENGTH_LONG).show();
            // Finishing is delayed by 500 ms on the main looper, so the success toast appears
            // while the screen is still open.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            // A failure only logs the exception message, and the screen stays open with the
            // entered text for another try.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };


    @Override
    public int getLayOutId() {
        return R.layout.activity_edit_person_mysign;
    }
}
