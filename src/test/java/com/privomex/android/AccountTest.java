/*
 * Robolectric tests that drive the account screens through AppDriver the way a user would, typing,
 * tapping and following each screen the app opens. The backend server records what the app sends
 * and the texted codes. Each test checks what the screens show and also what the backend stored.
 * Input checks made on the device show their toast at once, so they are read directly. Answers
 * from the server arrive on worker threads and are polled for with waitForToast, which is given
 * the previous toast text so that an old message is not mistaken for the new one.
 */
package com.privomex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privomex.android.bean.ThirdPlatformCallBackBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.AccountSafesActivity;
import com.privomex.android.ui.BundingActivity;
import com.privomex.android.ui.ChangePhoneEmailActivity;
import com.privomex.android.ui.ChangePhoneNumberActivity;
import com.privomex.android.ui.ChangePwdActivity;
import com.privomex.android.ui.ForgetPasswordActivity;
import com.privomex.android.ui.GetForgetPasswordActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.Register2Activity;
import com.privomex.android.ui.RegisterActivity;
import com.privomex.android.ui.TelephoneSettingActivity;
import com.privomex.android.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's jobs: registration, third-party sign-up and binding, forgotten
 * password, and the account-safety screens, each reached the way the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same server for every test, cleared in setUp so that one test's sign-ups, bindings and
     * texted codes never reach the next.
     */
    private BackendServer backend;
    private final AppDriver app = new AppDriver();
    private Context context;

    @Before
    public void setUp() {
        // backend() starts the local server if needed and resets its data, so each test starts
        // from the same seeded users such as student and teacher.
        backend = AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerChecksPhoneSendsCodeAndCreatesTheAccount() {
        Activity login = loginScreen();
        AppDriver.click(login.findViewById(R.id.tv_login_regist));
        Activity register = app.next();
        assertTrue(register instanceof RegisterActivity);
        AppDriver.type(register, R.id.et_register_cell_phone, "12345");
        AppDriver.click(register.findViewById(R.id.bt_validate));
        // A five-digit number is rejected on the device, so the toast is already there after the
        // click and no polling is needed.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        AppDriver.type(register, R.id.et_register_cell_phone, "13900000009");
        AppDriver.click(register.findViewById(R.id.bt_validate));
        // Passing the earlier error text makes waitForToast skip over it until the server's answer
        // produces a different toast.
        assertEquals("验证码已发送请稍等....", AppDriver.waitForToast("请输入正确的手机号码"));
        // The code is read back from the SMS the backend recorded for this number, the same way a
        // user would read it from a text message.
        AppDriver.type(register, R.id.et_register_validate, code("13900000009"));
        AppDriver.click(register.findViewById(R.id.bt_agree_register));
        Activity register2 = app.next();
        assertTrue(register2 instanceof Register2Activity);

        AppDriver.type(register2, R.id.et_register_nickname, "abc");
        // The nickname warning shows as soon as a three-letter name is typed, before any submit,
        // while the length toast below only appears on submit.
        assertEquals(View.VISIBLE, register2.findViewById(R.id.tv_nickname_warring).getVisibility());
        AppDriver.click(register2.findViewById(R.id.bt_agree_register));
        assertEquals("用户名长度不能小于6位", ShadowToast.getTextOfLatestToast());
        AppDriver.type(register2, R.id.et_register_nickname, "newpupil");
        AppDriver.type(register2, R.id.et_register_psw, "secret1");
        AppDriver.type(register2, R.id.et_comfirm_psw, "secret2");
        AppDriver.click(register2.findViewById(R.id.bt_agree_register));
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        AppDriver.type(register2, R.id.et_comfirm_psw, "secret1");
        AppDriver.click(register2.findViewById(R.id.bt_agree_register));
        // /reg answers status 0: the code toasts and closes; it signs nobody in.
        assertEquals("注册成功", AppDriver.waitForToast("两次密码不一致"));
        assertTrue(register2.isFinishing());
        JsonObject user = backend.user("username", "newpupil");
        assertEquals("13900000009", user.get("mobile").getAsString());
        assertEquals("secret1", user.get("password").getAsString());
        // Accounts created through the normal sign-up get group id 6.
        assertEquals("6", user.get("groupid").getAsString());
        // hasLogin is still false: a successful registration closes the screen without signing the
        // user in.
        assertEquals(false, SharePreUtil.getData(context, "hasLogin", false));
    }

    @Test
    public void thirdPartySignUpCreatesBoundAccountAndSignsInToTheSchoolCheck() {
        Activity register = app.start(RegisterActivity.class, thirdPartyIntent("wx"));
        AppDriver.type(register, R.id.et_register_cell_phone, "13900000008");
        AppDriver.click(register.findViewById(R.id.bt_validate));
        // A null previous value waits for any toast at all, here the answer that the code was
        // sent, before the code is looked up.
        AppDriver.waitForToast(null);
        AppDriver.type(register, R.id.et_register_validate, code("13900000008"));
        AppDriver.click(register.findViewById(R.id.bt_agree_register));
        Activity register2 = app.next();
        // When started with a third-party identity, the second registration screen also shows the
        // link for binding an existing account.
        assertEquals(View.VISIBLE, register2.findViewById(R.id.tv_bundle).getVisibility());
        AppDriver.type(register2, R.id.et_register_nickname, "wxpupil");
        AppDriver.type(register2, R.id.et_register_psw, "secret1");
        AppDriver.type(register2, R.id.et_comfirm_psw, "secret1");
        AppDriver.click(register2.findViewById(R.id.bt_agree_register));
        // A third-party sign-up signs straight in, which is shown by the school-check dialog
        // appearing and no new screen starting.
        overdue();
        JsonObject user = backend.user("username", "wxpupil");
        // The new account carries a binding of type wx whose openid is the one from bean().
        assertEquals("openid-9", binding(user, "wx").get("openid").getAsString());
        assertEquals("13900000008", user.get("mobile").getAsString());
        assertEquals("6", SharePreUtil.getData(context, AppConstance.GROUPID, ""));
        assertEquals("wxpupil", SharePreUtil.getData(context, AppConstance.USER_NAME, ""));
    }

    @Test
    public void bindingRefusesAWrongPasswordThenSignsATeacherInToTheSchoolCheckAndRefusesASecondBinding() {
        Activity register = app.start(RegisterActivity.class, thirdPartyIntent("qq"));
        // The bind link on the first registration screen opens the screen for binding an existing
        // account, without a phone step.
        AppDriver.click(register.findViewById(R.id.tv_bundle));
        Activity bind = app.next();
        assertTrue(bind instanceof BundingActivity);
        AppDriver.type(bind, R.id.et_bundle_user, "teacher");
        AppDriver.click(bind.findViewById(R.id.bt_bundle));
        // An empty password is caught on the device, so the server is not asked.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        AppDriver.type(bind, R.id.et_bundle_password, "teacher124");
        AppDriver.click(bind.findViewById(R.id.bt_bundle));
        assertEquals("用户名或密码错误", AppDriver.waitForToast("请输入密码"));
        AppDriver.type(bind, R.id.et_bundle_password, "teacher123");
        AppDriver.click(bind.findViewById(R.id.bt_bundle));
        // The dialog is dismissed so that it does not stay on screen once the later screens in
        // this test open.
        overdue().dismiss();
        assertEquals("openid-9", binding(backend.user("username", "teacher"), "qq").get("openid").getAsString());

        // A second identity of the same type, with a different openid, for the teacher, who is now
        // already bound: the server has to refuse it.
        ThirdPlatformCallBackBean other = bean("qq");
        other.setOpenid("openid-10");
        Intent intent = new Intent(context, BundingActivity.class).putExtra("callBackBean", other);
        Activity again = app.start(BundingActivity.class, intent);
        AppDriver.type(again, R.id.et_bundle_user, "teacher");
        AppDriver.type(again, R.id.et_bundle_password, "teacher123");
        AppDriver.click(again.findViewById(R.id.bt_bundle));
        assertEquals("该账号已关联，请输入其他账号", AppDriver.waitForToast("用户名或密码错误"));

        // behind the school check: the teacher's screens
        Activity main = app.start(Main2Activity.class, null);
        // waitFor keeps polling while findViewById returns null, so this passes once the teacher's
        // service tab exists in the main screen.
        AppDriver.waitFor(() -> main.findViewById(R.id.rb_teacher_service));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        Activity login = loginScreen();
        AppDriver.click(login.findViewById(R.id.tv_forget_password));
        Activity ask = app.next();
        assertTrue(ask instanceof GetForgetPasswordActivity);
        AppDriver.type(ask, R.id.et_forget_cellphone, "13911112222");
        AppDriver.click(ask.findViewById(R.id.bt_get_validateCode));
        // An unknown number gets a refusal from the server, and the get-code button stays visible
        // so the user can try again.
        assertEquals("此号码还未进行绑定", AppDriver.waitForToast(null));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.bt_get_validateCode).getVisibility());

        AppDriver.type(ask, R.id.et_forget_cellphone, "13800000001");
        AppDriver.click(ask.findViewById(R.id.bt_get_validateCode));
        TextView timing = ask.findViewById(R.id.tv_start_timing);
        // The countdown label is set synchronously on the click, before the server's answer comes
        // in.
        assertEquals("60S后重新获取", timing.getText().toString());
        assertEquals("验证码已发送至您手机请稍等", AppDriver.waitForToast("此号码还未进行绑定"));
        // Advancing the main looper by 2 seconds moves the countdown from 60 to 58, one step per
        // second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("58S后重新获取", timing.getText().toString());
        AppDriver.type(ask, R.id.et_validate_code, code("13800000001"));
        AppDriver.click(ask.findViewById(R.id.bt_getNewPassword));
        Activity reset = app.next();
        assertTrue(reset instanceof ForgetPasswordActivity);

        AppDriver.type(reset, R.id.et_new_password, "abc");
        AppDriver.click(reset.findViewById(R.id.bt_getNewPassword));
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        AppDriver.type(reset, R.id.et_new_password, "renewed1");
        AppDriver.type(reset, R.id.et_comfirm_psw, "renewed2");
        AppDriver.click(reset.findViewById(R.id.bt_getNewPassword));
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        AppDriver.type(reset, R.id.et_comfirm_psw, "renewed1");
        AppDriver.click(reset.findViewById(R.id.bt_getNewPassword));
        assertEquals("修改密码成功", AppDriver.waitForToast("两次密码不一致"));
        // The new password is stored on the backend, and signing in with it still reaches the main
        // screen.
        assertEquals("renewed1", backend.user("username", "student").get("password").getAsString());
        assertNotNull(app.signIn("student", "renewed1"));
    }

    @Test
    public void accountSafetyShowsPhoneAndEmailAndOpensTheirScreens() {
        Activity safes = accountSafety();
        assertEquals("13800000001", text(safes, R.id.tv_cellPhone));
        assertEquals("student@school.example", text(safes, R.id.tv_emil));
        AppDriver.click(safes.findViewById(R.id.rl_cellPhone));
        // nextIntent only reads the started intent, so these rows can be checked one after another
        // on the same safety screen without opening anything.
        Intent phone = app.nextIntent();
        assertEquals(ChangePhoneNumberActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("13800000001", phone.getStringExtra("phone_number"));
        AppDriver.click(safes.findViewById(R.id.rl_emil));
        Intent mail = app.nextIntent();
        assertEquals(ChangePhoneEmailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("student@school.example", mail.getStringExtra("email"));
        AppDriver.click(safes.findViewById(R.id.rl_passWord));
        assertEquals(ChangePwdActivity.class.getName(), app.nextIntent().getComponent().getClassName());
    }

    @Test
    public void accountWithoutPhoneOrEmailShowsUnboundAndBindsAPhone() {
        JsonObject student = backend.user("username", "student");
        // Blank phone and email values on the backend are shown as the unbound label, and tapping
        // the phone row then opens the bind-phone screen instead of the change screen.
        student.addProperty("mobile", "");
        student.addProperty("email", "");
        Activity safes = accountSafety();
        assertEquals("未绑定", text(safes, R.id.tv_cellPhone));
        assertEquals("未绑定", text(safes, R.id.tv_emil));
        AppDriver.click(safes.findViewById(R.id.rl_cellPhone));
        Activity bind = app.next();
        assertTrue(bind instanceof TelephoneSettingActivity);
        AppDriver.type(bind, R.id.et_yourself_phone, "13900000007");
        AppDriver.click(bind.findViewById(R.id.tv_get_verification_code));
        // Polls until the backend has a code for the number, because code() returns null until the
        // SMS is recorded.
        String code = AppDriver.waitFor(() -> code("13900000007"));
        // Picks a code certain to be wrong: 111111 if the real code happens to be 000000, and
        // 000000 otherwise.
        AppDriver.type(bind, R.id.et_verification_code, "000000".equals(code) ? "111111" : "000000");
        AppDriver.click(bind.findViewById(R.id.btn_save_phone));
        assertEquals("验证码错误", AppDriver.waitForToast(null));
        AppDriver.type(bind, R.id.et_verification_code, code);
        // the phone saved is the one the code went to (l.76), whatever the field says now
        AppDriver.type(bind, R.id.et_yourself_phone, "13900000099");
        AppDriver.click(bind.findViewById(R.id.btn_save_phone));
        assertEquals("绑定手机成功", AppDriver.waitForToast("验证码错误"));
        // The asserts read the same student object that was blanked above, and it now holds the
        // number the code was sent to, not the one last typed.
        assertEquals("13900000007", student.get("mobile").getAsString());
    }

    @Test
    public void changePasswordChecksFieldsRefusesWrongOldAndLogsOut() {
        Activity safes = accountSafety();
        AppDriver.click(safes.findViewById(R.id.rl_passWord));
        Activity change = app.next();
        // Tapping save with every field empty stops at the first check, the old password.
        AppDriver.click(change.findViewById(R.id.btn_save_phone));
        assertEquals("请输入您的旧密码", ShadowToast.getTextOfLatestToast());
        AppDriver.type(change, R.id.et_old_pwd, "wrong-old");
        AppDriver.type(change, R.id.et_new_password, "changed1");
        AppDriver.type(change, R.id.et_comfirm_password, "changed2");
        AppDriver.click(change.findViewById(R.id.btn_save_phone));
        // The mismatch of the two new passwords is caught on the device before the old password is
        // ever sent.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        AppDriver.type(change, R.id.et_comfirm_password, "changed1");
        AppDriver.click(change.findViewById(R.id.btn_save_phone));
        assertEquals("原密码错误", AppDriver.waitForToast("两次密码输入不一致"));
        // After the refusal the stored password is still the seeded one.
        assertEquals("student123", backend.user("username", "student").get("password").getAsString());

        AppDriver.type(change, R.id.et_old_pwd, "student123");
        AppDriver.click(change.findViewById(R.id.btn_save_phone));
        assertEquals("密码修改成功", AppDriver.waitForToast("原密码错误"));
        assertEquals("changed1", backend.user("username", "student").get("password").getAsString());
        // A second of main-looper time lets the screen go on to the login screen once the password
        // has changed, and the stored JWT is cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(app.next() instanceof LoginActivity);
        assertEquals("", SharePreUtil.getData(context, AppConstance.JWT, ""));
    }

    @Test
    public void changePhoneWithTheTextedCodeShowsInAccountSafety() {
        Activity safes = accountSafety();
        AppDriver.click(safes.findViewById(R.id.rl_cellPhone));
        Activity change = app.next();
        assertEquals("13800000001", text(change, R.id.tv_phone_nunber));
        // The change button opens the entry fields for the new number on this same screen.
        AppDriver.click(change.findViewById(R.id.iv_change_phone));
        AppDriver.type(change, R.id.et_yourself_phone, "13900000006");
        AppDriver.click(change.findViewById(R.id.tv_get_verification_code));
        AppDriver.type(change, R.id.et_verification_code, AppDriver.waitFor(() -> code("13900000006")));
        AppDriver.click(change.findViewById(R.id.btn_save_phone));
        assertEquals("修改绑定手机成功", AppDriver.waitForToast(null));
        // The screen closes itself after a delay following the success toast, so the looper is
        // advanced first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(change.isFinishing());
        Activity again = app.start(AccountSafesActivity.class, null);
        // A freshly started safety screen loads the account again from the server and shows the
        // new number.
        AppDriver.waitFor(() -> "13900000006".equals(text(again, R.id.tv_cellPhone)));
    }

    @Test
    public void bindEmailChecksTheAddressThenChangesButtonAndTip() {
        Activity safes = accountSafety();
        AppDriver.click(safes.findViewById(R.id.rl_emil));
        Activity mail = app.next();
        assertEquals("student@school.example", text(mail, R.id.tv_phone_nunber));
        // The email screen reuses the phone screen's layout ids, so the email and its button are
        // read from the phone-named views.
        assertEquals("更换邮箱", text(mail, R.id.iv_change_phone));
        AppDriver.click(mail.findViewById(R.id.iv_change_phone));
        AppDriver.type(mail, R.id.et_yourself_phone, "not-an-address");
        AppDriver.click(mail.findViewById(R.id.btn_save_phone));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        AppDriver.type(mail, R.id.et_yourself_phone, "pupil@school.cn");
        AppDriver.click(mail.findViewById(R.id.btn_save_phone));
        // After a valid address is accepted, the save button's label changes to offer resending
        // the verification mail.
        AppDriver.waitFor(() -> "重新发送验证邮件".equals(text(mail, R.id.btn_save_phone)));
        assertEquals(View.VISIBLE, mail.findViewById(R.id.tv_down_com_tip).getVisibility());
        assertEquals("pupil@school.cn", backend.user("username", "student").get("email").getAsString());
        // The tip under the button is hidden again after two seconds of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, mail.findViewById(R.id.tv_down_com_tip).getVisibility());
    }

    // ---- helpers ----

    private Activity loginScreen() {
        // Marks the guide as already seen so that the launcher goes past it, and the next started
        // screen is expected to be the login screen.
        SharePreUtil.saveData(context, "hasGuide", true);
        app.launch();
        return app.next();
    }

    /** The me tab's account-safety row, after signing in as the student. */
    private Activity accountSafety() {
        Main2Activity main = app.signIn("student", "student123");
        RadioGroup tabs = main.findViewById(R.id.rg_student_tabs);
        // Child index 5 of the student tab group is taken as the me tab that holds the
        // account-safety row.
        tabs.check(tabs.getChildAt(5).getId());
        AppDriver.idle();
        AppDriver.click(main.findViewById(R.id.ll_count_safe));
        Activity safes = app.next();
        assertTrue(safes instanceof AccountSafesActivity);
        // The email label stays empty until the account request answers, so a non-empty label
        // shows the screen has loaded.
        AppDriver.waitFor(() -> text(safes, R.id.tv_emil).length() > 0);
        return safes;
    }

    /** The last code the stand-in "texted" to the mobile. */
    private String code(String mobile) {
        JsonArray sms = backend.data().getAsJsonArray("sms");
        // Searches from the newest record back, so a number that was texted twice gives its latest
        // code.
        for (int i = sms.size() - 1; i >= 0; i--) {
            JsonObject o = sms.get(i).getAsJsonObject();
            if (mobile.equals(o.get("mobile").getAsString())) return o.get("code").getAsString();
        }
        // Null when no code has been sent yet, which lets waitFor keep polling.
        return null;
    }

    /**
     * Every test uses the same identity, openid-9, so a test can find the binding it created by
     * type in the user's bindings.
     */
    private static ThirdPlatformCallBackBean bean(String type) {
        ThirdPlatformCallBackBean bean = new ThirdPlatformCallBackBean();
        bean.setType(type);
        bean.setOpenid("openid-9");
        bean.setId("union-9");
        bean.setNickname("微信同学");
        bean.setSex("1");
        bean.setFace("");
        return bean;
    }

    /** What LoginActivity sends RegisterActivity when the server knows no account for the identity. */
    private Intent thirdPartyIntent(String type) {
        // The isDoOtherLogin flag is what makes RegisterActivity run the third-party flow instead
        // of the plain one.
        return new Intent(context, RegisterActivity.class).putExtra("isDoOtherLogin", true).putExtra("callBackBean", bean(type));
    }

    /**
     * Returns null when the user has no binding of that type, so the callers' get() then throws
     * and the test fails.
     */
    private static JsonObject binding(JsonObject user, String type) {
        for (JsonElement b : user.getAsJsonArray("bindings")) {
            if (type.equals(b.getAsJsonObject().get("type").getAsString())) return b.getAsJsonObject();
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The school check after a sign-in: every school in the stand-in's data has expired. */
    private static android.app.Dialog overdue() {
        // waitForDialog ignores progress dialogs and dialogs already recorded as shown, so this is
        // the first new dialog after the sign-in.
        android.app.Dialog dialog = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("网校已过期"));
        // No screen has started: the expiry dialog keeps the user on the current screen instead of
        // opening the main one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return dialog;
    }
}
