/*
 * Drives the app from launch with Robolectric and checks, through SharePreUtil, what each path
 * leaves in the stored preferences. Each test first calls AppDriver.backend(). Tests that skip the
 * guide seed the "hasGuide" flag before launching. The tests then follow the started activities
 * through the shared AppDriver instance, tapping views and waiting for toasts and dialogs. A
 * successful sign-in ends at the school-expiry dialog, so the tests check its text, and check that
 * confirming it clears "hasLogin" and returns to login.
 */
package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.GuideActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.util.SharePreUtil;
import com.welberia.ebanhui_android.fragment.LoadStudentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's paths: splash, guide, sign-in, and the main screen behind the school check.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final AppDriver app = new AppDriver();
    private Context context;

    @Before
    public void setUp() {
        AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunShowsGuideAndItsLastPageOpensLogin() {
        app.launch();
        Activity guide = app.next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // There are three guide pages, so the last one is index 2, which is the page selected
        // below.
        assertEquals(3, pager.getAdapter().getCount());
        Button begin = guide.findViewById(R.id.bt_guide_begin);
        // The start button stays hidden on every page but the last.
        assertFalse(begin.isShown());
        pager.setCurrentItem(2);
        // Gives the page change time to take effect before the button's visibility is read again.
        AppDriver.idle();
        assertTrue(begin.isShown());
        AppDriver.click(begin);
        // Tapping begin records that the guide was seen, and the next test's launch seeds this
        // same flag to skip the guide.
        assertTrue((Boolean) SharePreUtil.getData(context, "hasGuide", false));
        assertTrue(app.next() instanceof LoginActivity);
    }

    @Test
    public void loginChecksInputThenShowsServerMessageThenStopsAtTheExpiredSchool() {
        // With the guide flag already set, launch goes straight to login.
        SharePreUtil.saveData(context, "hasGuide", true);
        app.launch();
        Activity login = app.next();
        assertTrue(login instanceof LoginActivity);
        AppDriver.click(login.findViewById(R.id.tv_phone_login));
        // An empty user name is refused with a toast before any credentials are typed.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        AppDriver.type(login, R.id.et_login_name, "student");
        AppDriver.type(login, R.id.et_login_password, "wrong");
        AppDriver.click(login.findViewById(R.id.tv_phone_login));
        // The wait is given the toast already shown, and the text it returns is the backend's
        // refusal of the wrong password.
        assertEquals("用户名或密码错误", AppDriver.waitForToast("请输入用户名"));

        // the right ones sign in, and the school check stops there: every school has expired
        AppDriver.type(login, R.id.et_login_password, "student123");
        AppDriver.click(login.findViewById(R.id.tv_phone_login));
        // The right password reaches the school check, whose expiry dialog is the only result of
        // the sign-in.
        Dialog overdue = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(overdue.getWindow().getDecorView()).contains("网校已过期"));
        assertEquals("student", SharePreUtil.getData(context, AppConstance.USER_NAME, ""));
        assertFalse(((String) SharePreUtil.getData(context, AppConstance.JWT, "")).isEmpty());
        // The name and token are stored, but "hasLogin" stays false and no activity is started
        // while the expired school blocks the way in.
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainScreenSavesTheSchoolAndShowsTheRootFragmentBehindTheExpiryDialog() {
        // app.signIn goes through the whole login and returns the main screen that it reached.
        Main2Activity main = app.signIn("student", "student123");
        assertEquals("示例网校", SharePreUtil.getData(context, AppConstance.SCHOOL_NAME, ""));
        assertEquals("demo", SharePreUtil.getData(context, AppConstance.DO_MAIN, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("网校已过期，请联系管理人员"));
        // The root fragment is already added and visible underneath the expiry dialog.
        assertNotNull(main.findFragment(LoadStudentsFragment.class));
        assertTrue(main.findFragment(LoadStudentsFragment.class).isVisible());

        AppDriver.click(dialog.findViewById(R.id.btn_pos));
        // The default here is true, so the check only passes if confirming the dialog actually
        // stores false.
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", true));
        assertTrue(app.next() instanceof LoginActivity);
    }

    @Test
    public void refusedStoredAccountIsClearedAndLeadsToLogin() {
        // Stored credentials with a password the backend refuses make the launch attempt a sign-in
        // that fails with a dialog instead of opening login.
        SharePreUtil.saveData(context, "hasGuide", true);
        SharePreUtil.saveData(context, "hasLogin", true);
        SharePreUtil.saveData(context, AppConstance.USER_NAME, "student");
        SharePreUtil.saveData(context, AppConstance.USER_PSW, "changed-elsewhere");
        app.launch();
        Dialog dialog = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户名或密码错误"));
        AppDriver.click(dialog.findViewById(R.id.btn_pos));
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", true));
        assertTrue(app.next() instanceof LoginActivity);
    }

    @Test
    public void thirdPartyLoginReportsThatNoIdentityCame() {
        SharePreUtil.saveData(context, "hasGuide", true);
        app.launch();
        Activity login = app.next();
        AppDriver.click(login.findViewById(R.id.iv_login_weixing));
        // No identity arrives under the test runtime, so the third-party button ends in a failure
        // toast.
        assertEquals("授权失败，请检查网络或安装应用", AppDriver.waitForToast(null));
    }

}
