/*
 * Drives the teacher side of the app under Robolectric. Each test signs in through AppDriver, taps
 * views and waits for the asynchronous answers before it asserts. The backend's JSON data and the
 * stored preferences are edited before the step that reads them. Tabs are checked by the fragment
 * that sits in fl_container. List and grid rows are built by calling the adapter's getView
 * directly, so a position is an adapter index, not an on-screen child. Tests that revoke the login
 * key write it after sign-in, so only the requests sent after that point carry it.
 */
package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.DetailTypeCourseActivity;
import com.privomex.android.ui.EnterpriseActivity;
import com.privomex.android.ui.EnterpriseFragment;
import com.privomex.android.ui.HomeFragment;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.MoreCourseActivity;
import com.privomex.android.ui.MyFragment;
import com.privomex.android.ui.PersonInfoActivity;
import com.privomex.android.ui.ServiceFragment;
import com.privomex.android.ui.SettingsActivity;
import com.privomex.android.ui.ShowPager;
import com.privomex.android.ui.TeachingManagementActivity;
import com.privomex.android.util.SharePreUtil;
import com.welberia.ebanhui_android.fragment.LoadTeacherFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's main screen from a teacher's sign-in: its tabs, the folder groups, teaching
 * management, the enterprise courses and the teacher's "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherMainTest {
    /**
     * Shared server from AppDriver.backend(); tests change its data() JSON before acting, and one
     * test holds its monitor to delay answers.
     */
    private BackendServer backend;
    /**
     * Signs in and hands back started screens in order through next() and nextIntent().
     */
    private final AppDriver app = new AppDriver();
    /**
     * Application context, used for the SharePreUtil reads and writes and for the broadcast in the
     * late-answer test.
     */
    private Context context;

    /**
     * Runs before each test, so backend and context are set before any test body uses them.
     */
    @Before
    public void setUp() {
        backend = AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void teacherMainHasHomeServiceAndMyTabs() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        // LoadTeacherFragment is attached as well as the visible tab, and home shows before any
        // tab button is tapped.
        assertNotNull(main.findFragment(LoadTeacherFragment.class));
        assertTrue(shown(main) instanceof HomeFragment);
        AppDriver.click(main.findViewById(R.id.rb_teacher_service));
        assertTrue(shown(main) instanceof ServiceFragment);
        AppDriver.click(main.findViewById(R.id.rb_teacher_my));
        assertTrue(shown(main) instanceof MyFragment);
    }

    @Test
    public void homeShowsFolderGroupsAndOpensAFolderAndMore() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        final ListView groups = main.findViewById(R.id.lv_teaching_management);
        // The folder groups arrive asynchronously, so the list is polled until its adapter is set
        // and holds rows.
        AppDriver.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        // 语文 (6 folders) and 数学 (2); the empty group 英语 is left out
        assertEquals(4, groups.getAdapter().getCount());
        // Each group takes two adapter positions: its title at the even one and its folder grid at
        // the next. Two groups therefore give a count of 4, with 数学's title at position 2.
        assertEquals("语文", groups.getAdapter().getItem(0));
        assertEquals("数学", groups.getAdapter().getItem(2));

        // Row 0 is 语文's title row; its show-more opens MoreCourseActivity listing all 6 of that
        // group's folders.
        View title = row(groups, 0);
        AppDriver.click(title.findViewById(R.id.ll_show_more));
        Activity more = app.next();
        assertTrue(more instanceof MoreCourseActivity);
        assertEquals(6, ((GridView) more.findViewById(R.id.gv_more_course)).getAdapter().getCount());
        // 数学's show-more, on its title row at position 2, is disabled, so it opens nothing.
        assertFalse(row(groups, 2).findViewById(R.id.ll_show_more).isEnabled());

        // Row 1 is 语文's folder grid; its first cell starts DetailTypeCourseActivity with the
        // folder's id and name as string extras.
        GridView folders = row(groups, 1).findViewById(R.id.mgv_teaching_course);
        AppDriver.click(cell(folders, 0));
        Intent open = app.nextIntent();
        assertEquals(DetailTypeCourseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4001", open.getStringExtra("folderid"));
        assertEquals("一年级语文（上）", open.getStringExtra("foldername"));
    }

    @Test
    public void homeAsksToSignInAgainWhenTheKeyIsRefused() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        ListView groups = main.findViewById(R.id.lv_teaching_management);
        AppDriver.waitFor(() -> groups.getAdapter() != null);
        // the login key no longer valid: home's next load answers code 1
        SharePreUtil.saveData(context, AppConstance.KEY, "revoked");
        // Leaving home and coming back makes home load again, and that request carries the revoked
        // key.
        AppDriver.click(main.findViewById(R.id.rb_teacher_service));
        AppDriver.click(main.findViewById(R.id.rb_teacher_home));
        // the dialog comes half a second after the answer
        Dialog dialog = AppDriver.waitFor(() -> {
            // Each poll advances the main looper by a second so the delayed dialog gets posted.
            // The newest dialog only counts once it is showing and its text matches.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && AppDriver.texts(d.getWindow().getDecorView()).contains("登录已失效，请重新登录") ? d : null;
        });
        // Confirming the dialog starts LoginActivity and clears hasLogin; the read defaults to
        // true, so a missing key would fail the check.
        AppDriver.click(dialog.findViewById(R.id.bt_sure));
        assertTrue(app.next() instanceof LoginActivity);
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", true));
    }

    @Test
    public void serviceOpensTeachingManagementWhichListsFolders() {
        // the school's empty group (英语) is skipped, not thrown on
        Main2Activity main = app.signIn("teacher", "teacher123");
        AppDriver.click(main.findViewById(R.id.rb_teacher_service));
        GridView grid = main.findViewById(R.id.glv_service);
        // The teacher's service grid has three cells, and cell 1 is teaching management;
        // performItemClick passes the position and id the item listener reads.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(cell(grid, 1), 1, 1);
        Activity manage = app.next();
        assertTrue(manage instanceof TeachingManagementActivity);
        final ListView groups = manage.findViewById(R.id.lv_teaching_management);
        AppDriver.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        assertEquals(4, groups.getAdapter().getCount());
        // Row 3 is 数学's folder grid (groups take two rows each); its second cell is folder 4102.
        GridView folders = row(groups, 3).findViewById(R.id.mgv_teaching_course);
        AppDriver.click(cell(folders, 1));
        Intent open = app.nextIntent();
        assertEquals(DetailTypeCourseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4102", open.getStringExtra("folderid"));
    }

    @Test
    public void teachingManagementRefusedShowsTheEmptyViewAndTheServersMessage() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        AppDriver.click(main.findViewById(R.id.rb_teacher_service));
        // the login key no longer valid: the folder list answers code 1
        SharePreUtil.saveData(context, AppConstance.KEY, "revoked");
        GridView grid = main.findViewById(R.id.glv_service);
        // The key is revoked after the service tab has shown, so only the new activity's folder
        // request is refused.
        grid.performItemClick(cell(grid, 1), 1, 1);
        Activity manage = app.next();
        assertTrue(manage instanceof TeachingManagementActivity);
        // waitForToast(null) returns the text of the toast that appears; the refusal shows the
        // server's message, and the empty image is made visible.
        assertEquals("登录已失效，请重新登录", AppDriver.waitForToast(null));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.iv_detail_course_empty).getVisibility());
    }

    @Test
    public void enterpriseSchoolShowsSourcesDepartmentsAndCourses() {
        // enterpriseMain sets the school's property and the stored choice before sign-in, so home
        // is EnterpriseFragment.
        Main2Activity main = enterpriseMain();
        assertTrue(shown(main) instanceof EnterpriseFragment);
                ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager's sources load asynchronously; its count is polled before the three page
        // titles are read.
        AppDriver.waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("本校课程", pager.getAdapter().getPageTitle(0));
        assertEquals("课程研讨会", pager.getAdapter().getPageTitle(1));

        // The first page's ShowPager is taken from the FragmentPagerAdapter; its view holds the
        // department tree and the course grid.
        ShowPager page = (ShowPager) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        View root = page.getView();
        ListView tree = root.findViewById(R.id.treeListView);
        GridView grid = root.findViewById(R.id.gv);
        AppDriver.waitFor(() -> grid.getAdapter().getCount() > 0);
        // 总经办, the first department, has two course folders
        assertEquals(2, grid.getAdapter().getCount());
        // AppDriver.texts puts " |" after each text, so only the three top departments show, with
        // 技术部 still collapsed.
        assertEquals("总经办 | 技术部 | 财务部 |", AppDriver.texts(tree));
        // picking a department asks for its courses
        tree.performItemClick(row(tree, 2), 2, 2);
        // Row 2 is 财务部, and its single course folder replaces 总经办's two in the grid.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("财务基础", ((com.privomex.android.bean.TreeCourseContentBean) grid.getAdapter().getItem(0)).getFoldername());
        // 技术部 opens to its groups and has no courses of its own; 后端组 isn't the teacher's
        tree.performItemClick(row(tree, 1), 1, 1);
        // Opening 技术部 shows the no-data image because it has no courses of its own, and its two
        // groups are inserted below it in the tree.
        AppDriver.waitFor(() -> root.findViewById(R.id.iv_enterprise_content_no_data).getVisibility() == View.VISIBLE);
        assertEquals("总经办 | 技术部 | 前端组 | 后端组 | 财务部 |", AppDriver.texts(tree));
        // After the expand, row 3 is 后端组: the refusal toast shows and the grid is emptied.
        tree.performItemClick(row(tree, 3), 3, 3);
        assertEquals("您没有权限", AppDriver.waitForToast(null));
        assertEquals(0, grid.getAdapter().getCount());
        // 前端组 has 22 courses: a page of 20, and the rest on pulling up, again after another department
        View refresh = root.findViewById(R.id.enterprise_refreshView);
        // Two rounds check that coming back to a department starts its paging over at 20 rather
        // than carrying the earlier page count.
        for (int round = 0; round < 2; round++) {
            tree.performItemClick(row(tree, 2), 2, 2);
            AppDriver.waitFor(() -> grid.getAdapter().getCount() == 20);
            // Pulling the grid up by 400 pixels on the refresh view asks for the next page, which
            // brings the last 2 courses.
            AppDriver.pull(refresh, grid, -400);
            AppDriver.waitFor(() -> grid.getAdapter().getCount() == 22);
            // Switching to 总经办 resets the grid to its 2 folders before the next round starts.
            tree.performItemClick(row(tree, 0), 0, 0);
            AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2);
        }

        // the sliding menu: open → one column, closed → two
        View menu = root.findViewById(R.id.sliding_menu);
        // A release at the starting scroll leaves the grid at one column.
        touchUp(menu);
        assertEquals(1, grid.getNumColumns());
        // The large x scroll moves the menu far right before the next release, after which the
        // grid has two columns.
        menu.scrollTo(10000, 0);
        touchUp(menu);
        assertEquals(2, grid.getNumColumns());

        // Cell 0 of 总经办's grid is folder 5001, and it opens DetailTypeCourseActivity.
        AppDriver.click(cell(grid, 0));
        Activity folder = app.next();
        assertTrue(folder instanceof DetailTypeCourseActivity);
        assertEquals("5001", folder.getIntent().getStringExtra("folderid"));
        // a department's folder lists its courses too
        ListView courses = folder.findViewById(R.id.listDetail);
        AppDriver.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
        // Row 1 of the folder's course list is built and its texts are checked for the course
        // name.
        assertTrue(AppDriver.texts(courses.getAdapter().getView(1, null, courses)).contains("企业文化导读"));
    }

    @Test
    public void serviceOfAnEnterpriseSchoolOpensEnterpriseActivityWithATreeOfPlainRoots() {
        Main2Activity main = enterpriseMain();
        // Setting every department's superior to "0" makes each one a root. This runs before the
        // tap, so the new activity's request sees it.
        for (JsonElement d : backend.data().getAsJsonArray("enterpriseDepartments")) {
            d.getAsJsonObject().addProperty("superior", "0");
        }
        AppDriver.click(main.findViewById(R.id.rb_teacher_service));
        GridView grid = main.findViewById(R.id.glv_service);
        // For an enterprise school, cell 0 of the service grid opens EnterpriseActivity instead of
        // a fragment.
        grid.performItemClick(cell(grid, 0), 0, 0);
        Activity enterprise = app.next();
        assertTrue(enterprise instanceof EnterpriseActivity);
        ViewPager pager = enterprise.findViewById(R.id.view_pager);
        AppDriver.waitFor(() -> pager.getAdapter().getCount() > 0);
        ShowPager page = (ShowPager) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView tree = page.getView().findViewById(R.id.treeListView);
        // All five departments appear at once as roots, unlike in the fragment, where 技术部's groups
        // show only after it is opened.
        AppDriver.waitFor(() -> tree.getAdapter().getCount() == 5);
        assertEquals("总经办 | 技术部 | 前端组 | 后端组 | 财务部 |", AppDriver.texts(tree));
        // The back button is shown in the activity form, and tapping it finishes the activity.
        View back = enterprise.findViewById(R.id.iv_enterprise_back);
        assertTrue(back.isShown());
        AppDriver.click(back);
        assertTrue(enterprise.isFinishing());
    }

    @Test
    public void myTabShowsTheTeacherAndOpensItsRows() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        AppDriver.click(main.findViewById(R.id.rb_teacher_my));
        // The user info loads asynchronously, so the name view is polled; contentEquals compares
        // the TextView's CharSequence.
        AppDriver.waitFor(() -> "王老师".contentEquals(((android.widget.TextView) main.findViewById(R.id.tv_userName)).getText()));
        assertEquals("13800000002", ((android.widget.TextView) main.findViewById(R.id.tv_user_cell)).getText().toString());
        AppDriver.click(main.findViewById(R.id.iv_message_icon));
        assertEquals(MessageClassifyActivity.class.getName(), app.nextIntent().getComponent().getClassName());
        AppDriver.click(main.findViewById(R.id.rl_setting));
        Intent settings = app.nextIntent();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings receives the loaded user info as a serializable extra.
        assertNotNull(settings.getSerializableExtra("userInfoBean"));
        AppDriver.click(main.findViewById(R.id.rl_person_info));
        assertEquals(PersonInfoActivity.class.getName(), app.nextIntent().getComponent().getClassName());
    }

    @Test
    public void answersArrivingAfterTheTeacherLeftAreDropped() {
        Main2Activity main = enterpriseMain();
        AppDriver.click(main.findViewById(R.id.rb_teacher_my));
        // the enterprise sources fail, the me tab's info answers: both after the screens are gone
        backend.data().addProperty("enterpriseSources", "unreadable");
        // the stand-in answers under its own lock: holding it holds both answers
        synchronized (backend) {
            // The MODIFY_PORTRAIT broadcast makes the me tab ask for its info again while the
            // backend's answers are held.
            context.sendBroadcast(new Intent("MODIFY_PORTRAIT"));
            AppDriver.click(main.findViewById(R.id.rb_teacher_service));
            GridView grid = main.findViewById(R.id.glv_service);
            // Cell 0 opens EnterpriseActivity, whose sources request is also held.
            grid.performItemClick(cell(grid, 0), 0, 0);
            assertTrue(app.next() instanceof EnterpriseActivity);
            // The screens close while the backend is still locked, so both answers arrive after
            // them.
            AppDriver.closeAll();
            // Toasts are cleared here, so the final count covers only what the late answers show.
            ShadowToast.reset();
        }
        // Polls until OkHttp's dispatcher has no running calls, which means both answers are in.
        // idle then runs any callbacks they posted to the main looper.
        AppDriver.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppDriver.idle();
        // no crash, and no "网络问题" on whatever screen the teacher is on now
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // ---- helpers ----

    /**
     * A teacher of an enterprise school (property 3), as 设置 → 选择网校 would have stored it
     * (every school of the stand-in has expired, so the choice itself stops at the school check:
     * the test begins behind it).
     */
    private Main2Activity enterpriseMain() {
        // School 0 becomes property "3", and the preferences hold the teacher, template, school
        // and property values a school choice would leave. All of them must be written before
        // signIn reads them.
        backend.data().getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("property", "3");
        SharePreUtil.saveData(context, "teacherRid", "10001");
        SharePreUtil.saveData(context, "template", "plate");
        SharePreUtil.saveData(context, "isschool", "7");
        SharePreUtil.saveData(context, "property", "3");
        SharePreUtil.saveData(context, "hasTeacherSelect", true);
        return app.signIn("teacher", "teacher123");
    }

    /**
     * The fragment currently in fl_container, which is the shown tab.
     */
    private static Fragment shown(Main2Activity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Builds the row afresh from the adapter with no convertView, so any click listener the
     * adapter sets on it works even though the view is not attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Same as row, for any AdapterView such as a GridView.
     */
    private static View cell(AdapterView<?> grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Sends a lone ACTION_UP at (10, 10), with no down before it, straight to onTouchEvent. The
     * idle then runs whatever the view posts.
     */
    private static void touchUp(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onTouchEvent(up);
        AppDriver.idle();
    }
}
