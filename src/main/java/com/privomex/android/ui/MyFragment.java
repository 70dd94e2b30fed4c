/*
 * Shows the signed-in user's profile page, with avatar, sex icon, name, phone and school, plus
 * entries to messages, settings, school switching and personal info. initView binds the views,
 * shows a loading dialog, fills the school name from saved preferences and registers a broadcast
 * receiver. initData then posts the saved key to the user-info endpoint. A JSON object reply is
 * parsed with Gson into userInfoBean and drawn by initUserInfo, while an empty JSON array opens a
 * relogin dialog. The MODIFY_PORTRAIT broadcast repeats the fetch, and userInfoBean is handed to
 * the settings and personal-info screens.
 */
package com.privomex.android.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welberia.ebanhui_android.TbaseFragment;
import com.google.gson.Gson;
import com.privomex.android.EbhApplication;
import com.privomex.android.R;
import com.privomex.android.bean.UserInfoBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.util.DialogUtil;
import com.privomex.android.util.SharePreUtil;
import com.privomex.android.util.ToastUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyFragment extends TbaseFragment {

    @InjectView(R.id.iv_user_logo)
    ImageView ivUserLogo;
    @InjectView(R.id.tv_changeSchool)
    TextView tvChageSchool;
    @InjectView(R.id.iv_changeSchool_arrow)
    ImageView ivChangeSchoolArrow;
    @InjectView(R.id.iv_sex)
    ImageView ivSex;
    @InjectView(R.id.tv_userName)
    TextView tvUserName;
    @InjectView(R.id.tv_user_cell)
    TextView tvCell;
    @InjectView(R.id.rl_person_info)
    RelativeLayout rlPersonInfo;
    @InjectView(R.id.tv_schoolId)
    TextView tvSchool;
    @InjectView(R.id.iv_message_icon)
    ImageView ivMessage;
    /**
     * Used only to post the delayed fallback dismissal of the loading dialog.
     */
    private Handler mHander=new Handler();
    private Dialog progressDialog;
    /**
     * Last profile parsed from a server object reply; it is null until the first such reply, so a
     * screen opened before then receives a null extra.
     */
    private UserInfoBean userInfoBean;
    private ModifyPortraitReceiver modifyPortraitReceiver;

    @OnClick(R.id.iv_message_icon)
    //跳转到消息界面
    public void ToessageActivity() {
        Intent intent = new Intent(getActivity(), MessageClassifyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_setting)
    //跳转到设置界面
    public void jumpToSettingActivity() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra("userInfoBean", userInfoBean);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.rl_mySchool)
    public void changeNetSchool() {
        startActivity(new Intent(getActivity(), ReSelectRoomActivity.class));
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Assigned at the end of initView and used by showReloginDialog to build and close the relogin
     * dialog.
     */
    private DialogUtil dialogUtil;

    private void getData() {

        Map<String, String> params = new HashMap<>();
        // The saved key is read with an empty-string default, so when no key is stored the request
        // still goes out with an empty k value.
        String k = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");
        params.put("k", k);

            sendRequest(HttpMethod.POST, "https://i.school-app.example/info", params, new ResponseListener() {
                @Override
                public void onResponse(String response) throws JSONException, ParseException {
                    Log.i("test", "用户信息" + response);
                    // The loading dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment is detached; the remaining steps touch views and resources
                    // and are skipped in that case.
                    progressDialog.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    // nextValue decides the reply's shape: an object is a profile and an array is
                    // a status. Any other value, or a non-empty array, changes nothing. For
                    // example, the reply [] opens the relogin dialog.
                    Object jsonValue = new JSONTokener(response).nextValue();
                    if (jsonValue instanceof JSONObject) {
                        if (response != null) {
                            userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                            initUserInfo(userInfoBean);
                        }
                    }else if (jsonValue instanceof JSONArray) {
                        // an empty array means the login is no longer valid
                        JSONArray jsonArray = ((JSONArray) jsonValue);
                        if (jsonArray.length() == 0) {
                            showReloginDialog();
                        }
                }}

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    // On a request error the loading dialog is closed and a centered tip toast is
                    // shown; the views keep whatever they showed before.
                    ToastUtil.showTip(getActivity(),"网络问题",Gravity.CENTER);
                }
            });
    }

    /**
     * 提示重新登录
     */
    private void showReloginDialog() {
        // Inflates the relogin layout through dialogUtil and wires its confirm button.
        View dialog_exit = dialogUtil.createDialog(getActivity(), R.layout.relogin_dialog);
        TextView bt_sure = (TextView) dialog_exit.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, opens the login screen and sets the three saved
                // login and selection flags to false, so the app treats the user as logged out.
                dialogUtil.dismiss();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(getActivity(), "hasLogin", false);
                SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
                SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);
            }
        });
    }

    private void initUserInfo(UserInfoBean u){
        if(u!=null) {
            String faceUrl = u.getFace();
            // Glide loads the face URL as a bitmap and center-crops it to the view. setResource
            // then shows a circular, anti-aliased drawable built from that bitmap instead of the
            // plain bitmap.
            Glide.with(getActivity()).load(faceUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivUserLogo) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(EbhApplication.context.getResources(), resource);
                    circularBitmapDrawable.setAntiAlias(true);
                    circularBitmapDrawable.setCircular(true);
                    ivUserLogo.setImageDrawable(circularBitmapDrawable);
                }
            });
            String sex = u.getSex();
            // Only an exact match with the boySex string shows the boy icon; any other value,
            // including null, shows the girl icon.
            if(getResources().getString(R.string.boySex).equals(sex)) {
                ivSex.setImageResource(R.drawable.boy_bg);
            }else{
                ivSex.setImageResource(R.drawable.girl);
            }
            tvUserName.setText(u.getName());
            tvCell.setText(u.getMobile());
    }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my;
    }
    @Override
    public void initView(View view) {
        ButterKnife.inject(this, view);
        // The loading dialog is built and shown here, so the response callbacks and the timeout
        // below have a dialog to dismiss.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        // close the loading dialog after three seconds at the latest
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHander.removeCallbacksAndMessages(this);
                progressDialog.dismiss();
            }
        },3000);
        String rName = (String) SharePreUtil.getData(getActivity(), "rname", "");
        tvChageSchool.setText("切换网校");
        ivChangeSchoolArrow.setVisibility(View.VISIBLE);
        tvSchool.setText(rName);
        ivMessage.setVisibility(View.VISIBLE);
        initListener();
        registerBroad();
        dialogUtil = DialogUtil.getInstance();
    }

    private void registerBroad() {
        modifyPortraitReceiver = new ModifyPortraitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MODIFY_PORTRAIT");
        // Registered on the context here and unregistered in onDestroy; the two calls must stay
        // paired, or the receiver leaks or unregistering throws.
        getContext().registerReceiver(modifyPortraitReceiver, intentFilter);

    }

    private void initListener() {
        rlPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("userInfoBean", userInfoBean);
                getActivity().startActivity(intent);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before the dialog exists; dismissing keeps the dialog from
        // outliving the visible fragment.
        if (progressDialog !=null){
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(modifyPortraitReceiver);
    }

    /**
     * Refetches the profile when a MODIFY_PORTRAIT broadcast arrives, so a changed avatar and the
     * other fields are reloaded from the server.
     */
    class ModifyPortraitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent, or any other action, leaves the page as it is.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("MODIFY_PORTRAIT")) {
                getData();
            }

        }
    }

}
