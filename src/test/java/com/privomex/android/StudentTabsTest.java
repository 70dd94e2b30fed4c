/*
 * Signs the student in through the shared AppDriver, then drives each bottom tab of the main
 * screen. The tests check the pages that LoadStudentsFragment holds as child fragments and the
 * intents their taps start. The BackendServer kept from setUp supplies the data. Several tests
 * edit its JSON before sign-in (emptying notices, pricing folders, dropping a banner slide) or
 * between taps (raising the update version) to steer what the screens do. The web tabs are checked
 * on their inner system WebView: loaded URL, authorization header, cookie, and which URLs the
 * WebViewClient takes over. The helpers at the end find pages, rows, tabs and views, and they read
 * the main field that signIn sets, so signIn must run first.
 */
package com.privomex.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.AccountSafesActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.CourseListActivity;
import com.privomex.android.ui.FolderListActivity;
import com.privomex.android.ui.HotCourseActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MainWebViewActivity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.ModularWebViewctivity;
import com.privomex.android.ui.MoreWebViewctivity;
import com.privomex.android.ui.MyCollectionActivity;
import com.privomex.android.ui.MyDownloadActivity;
import com.privomex.android.ui.OpenCourseActivity;
import com.privomex.android.ui.OtherWebViewActivity;
import com.privomex.android.ui.PersonInfoActivity;
import com.privomex.android.ui.ReSelectRoomActivity;
import com.privomex.android.ui.ScoreRankActivity;
import com.privomex.android.ui.SuggestionActivity;
import com.privomex.android.ui.VpAnswerWebviewActivity;
import com.privomex.android.ui.VphomeWorkWebviewActivity;
import com.privomex.android.util.SharePreUtil;
import com.welberia.ebanhui_android.fragment.LoadAnswersFragment;
import com.welberia.ebanhui_android.fragment.LoadDiscoverFragment;
import com.welberia.ebanhui_android.fragment.LoadExamsFragment;
import com.welberia.ebanhui_android.fragment.LoadHomeFragment;
import com.welberia.ebanhui_android.fragment.LoadLearnningFragment;
import com.welberia.ebanhui_android.fragment.LoadMeFragment;
import com.welberia.ebanhui_android.fragment.LoadStudentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's main screen after sign-in: its six bottom tabs and what each shows and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentTabsTest {
    /**
     * Kept so a test can change the backend's JSON before or during its steps.
     */
    private BackendServer backend;
    private final AppDriver app = new AppDriver();
    private Context context;
    /**
     * Set by signIn; tab, students and page dereference it, so calling them before signIn throws a
     * NullPointerException.
     */
    private Main2Activity main;

    @Before
    public void setUp() {
        backend = AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tabsShowOnePageEachAndSetTheMainScreensFlags() {
        signIn();
        assertTrue(page(LoadHomeFragment.class).isVisible());
        // Switching tabs hides the previous page rather than removing it, so the home page can
        // still be found and checked as hidden.
        tab(R.id.rb_student_exams);
        assertTrue(page(LoadExamsFragment.class).isVisible());
        assertTrue(page(LoadHomeFragment.class).isHidden());
        assertTrue(main.isExamsVisible);
        // Each tab sets its own flag on the main screen and clears the flag of the tab just left,
        // as the alternating checks show.
        tab(R.id.rb_student_answers);
        assertTrue(main.isAnswsVisible);
        assertFalse(main.isExamsVisible);
        tab(R.id.rb_student_learnning);
        assertTrue(main.isLlearnningVisible);
        assertFalse(main.isAnswsVisible);
        tab(R.id.rb_student_me);
        assertTrue(page(LoadMeFragment.class).isVisible());
        assertFalse(main.isLlearnningVisible);
        assertTrue(page(LoadLearnningFragment.class).isHidden());
    }

    @Test
    public void homeTabShowsTheGridBannerNoticesAndHotFolders() {
        View home = signIn().getView();
        // The grid fills in after the page shows, so the test waits for rows before counting them.
        AdapterView<?> grid = waitForAdapter(home, R.id.gv_main_options);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(AppDriver.texts(item(grid, 1)).contains("Java 编程基础"));
        // The banner container's first child is the ViewPager that holds the slides.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_navigations)).getChildAt(0);
        assertEquals(4, banner.getAdapter().getCount());
        ViewGroup notices = home.findViewById(R.id.rollover_bar_home);
        AppDriver.waitFor(() -> notices.getChildCount() == 2);
        assertTrue(home.findViewById(R.id.ll_message_container).isShown());
        // The bar's joined texts, once the " |" separators are stripped, must equal one notice
        // title.
        assertEquals("直播答疑时间调整", AppDriver.texts(notices).replace(" |", ""));
        AdapterView<?> hot = waitForAdapter(home, R.id.lv_home_bottom);
        // All rows' texts go into one string, so each name is found whatever the row order, and
        // the same string is the failure message.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            rows.append(AppDriver.texts(item(hot, i)));
        }
        for (String name : new String[] {"Java 编程基础", "数据结构", "算法进阶", "教师内训"}) {
            assertTrue(rows.toString(), rows.toString().contains(name));
        }
    }

    @Test
    public void homeTabItemsOpenTheirScreens() {
        View home = signIn().getView();
        AdapterView<?> grid = waitForAdapter(home, R.id.gv_main_options);
        // Item 0 opens the folder list with fixed pid "1", sid "0" and a name extra rather than a
        // folder id.
        AppDriver.click(item(grid, 0));
        Intent intent = app.nextIntent();
        assertEquals(FolderListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("pid"));
        assertEquals("0", intent.getStringExtra("sid"));
        assertEquals("全部课程", intent.getStringExtra("name"));
        // Item 1 opens the course list for its own folder, 2001.
        AppDriver.click(item(grid, 1));
        intent = app.nextIntent();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("folderid"));

        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_navigations)).getChildAt(0);
        // currentPage picks the child shown at the pager's current item, since the pager's child
        // order need not match page order.
        AppDriver.click(currentPage(banner));
        intent = app.nextIntent();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Java 编程基础", intent.getStringExtra("foldername"));

        // The hot list is searched by folder name, so the test does not depend on where this
        // folder sits in the list.
        AppDriver.click(hotRow(home, "数据结构"));
        intent = app.nextIntent();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2002", intent.getStringExtra("folderid"));

        // The more link and the notice bar each open a screen of their own.
        AppDriver.click(home.findViewById(R.id.ll_fg_home_more));
        assertEquals(HotCourseActivity.class.getName(), app.nextIntent().getComponent().getClassName());
        AppDriver.click(home.findViewById(R.id.rollover_bar_home));
        assertEquals(MessageClassifyActivity.class.getName(), app.nextIntent().getComponent().getClassName());
    }

    @Test
    public void homeTabHidesAnEmptyNoticeBarAndRefusesClosedFolders() {
        // An empty notices array makes the home page hide the whole message container instead of
        // showing an empty bar.
        backend.data().add("notices", new JsonArray());
        // Both folders get the same price, yet item 2 opens the open-course screen and item 3 is
        // refused with a toast, so the outcome also depends on each folder's other fields in the
        // backend data.
        folder("2003").addProperty("fprice", "100");
        folder("2004").addProperty("fprice", "100");
        View home = signIn().getView();
        AdapterView<?> grid = waitForAdapter(home, R.id.gv_main_options);
        AppDriver.waitFor(() -> home.findViewById(R.id.ll_message_container).getVisibility() == View.GONE);

        AppDriver.click(item(grid, 2));
        Intent intent = app.nextIntent();
        assertEquals(OpenCourseActivity.class.getName(), intent.getComponent().getClassName());
        // The open-course screen gets both a share URL and the folder id.
        assertEquals("http://wap.app.example/sharecourse/5003.html?source=0", intent.getStringExtra("openUrl"));
        assertEquals("2003", intent.getStringExtra("id"));
        AppDriver.click(item(grid, 3));
        assertEquals("不支持开通", AppDriver.waitForToast(null));

        AppDriver.click(hotRow(home, "算法进阶"));
        intent = app.nextIntent();
        assertEquals(OpenCourseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2003", intent.getStringExtra("id"));
        // This row starts no activity at all.
        AppDriver.click(hotRow(home, "教师内训"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oneSlideBannerOpensItsFolder() {
        JsonObject homepage = backend.data().getAsJsonArray("homepages").get(0).getAsJsonObject();
        // Removing the second slide leaves one, and the wait below checks that the pager built
        // exactly one child before it is clicked.
        homepage.getAsJsonArray("slider").remove(1);
        View home = signIn().getView();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_navigations)).getChildAt(0);
        AppDriver.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 1);
        // With a single page, its only child is the current page, so currentPage is not needed.
        AppDriver.click(banner.getChildAt(0));
        Intent intent = app.nextIntent();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("folderid"));
    }

    @Test
    public void learningTabLoadsThePageOfTheUsersFoldersWithCookieAndHeadersAndRoutesItsLinks() throws Exception {
        signIn();
        android.webkit.WebView web = webView(tab(R.id.rb_student_learnning));
        // The learning page loads a fixed URL constant and sends the stored JWT as its
        // authorization header.
        assertEquals(AppConstance.WEB_LEARNNING, shadowOf(web).getLastLoadedUrl());
        assertEquals(SharePreUtil.getData(context, AppConstance.JWT, ""),
                shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));
        // pageLinks gives the link texts of the loaded page: the user's two folders and one
        // further link.
        assertEquals(Arrays.asList("Java 编程基础", "数据结构", "选课中心"), AppDriver.pageLinks(web));
        // The app sets its cookies for the domain ".eduportal.example" (the shadow cookie store
        // keeps them under that name, not per host).
        String cookie = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(".eduportal.example");
        assertTrue(cookie, cookie.contains("ebh_crid=10001") && cookie.contains("ebh_auth="
                + SharePreUtil.getData(context, AppConstance.KEY, "")));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ebh://course?cwid=3001"));
        Intent intent = app.nextIntent();
        assertEquals(CourseDetailVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", intent.getStringExtra("cwid"));
        assertEquals("2001", intent.getStringExtra("folderid"));
        assertEquals("1", intent.getStringExtra("ism3u8"));

        String sorts = "http://wap.eduportal.example/myroom/sorts.html";
        // A plain web page under myroom is also taken over, and its whole URL is passed on as
        // moduleUrl.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sorts));
        intent = app.nextIntent();
        assertEquals(MoreWebViewctivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sorts, intent.getStringExtra("moduleUrl"));
    }

    @Test
    public void learningTabShowsTheNoDataImageWhenItsPageFailsUntilAPageLoads() {
        signIn();
        View learning = tab(R.id.rb_student_learnning);
        android.webkit.WebView web = webView(learning);
        View page = learning.findViewById(R.id.web_modular_webview);
        View noData = learning.findViewById(R.id.iv_no_course_data);
        String url = AppConstance.WEB_LEARNNING;
        // This replays a failed load: started, an error, then finished. After the error, the
        // finish shows the no-data image and hides the page.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.INVISIBLE, page.getVisibility());

        // A later load without an error restores the page and hides both the no-data image and the
        // live-waiting image.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, learning.findViewById(R.id.iv_waiting_live).getVisibility());
    }

    @Test
    public void examsTabLoadsEachListOfTheUsersExamsAndOpensAnExam() throws Exception {
        signIn();
        View exams = tab(R.id.rb_student_exams);
        android.webkit.WebView web = webView(exams);
        // Each list goes through the portal's redirect endpoint with the target URL appended
        // unencoded.
        String base = "https://api.portal.example/Redirect/go?url=https://wap.portal.example/myroom/";
        String[] lists = {"examnew.html?action=all", "examnew.html?action=fordo", "examnew.html?action=hasdo", "examnew/errlist.html"};
        String first = "第一次课堂练习", smart = "智能组卷测验", mock = "期末模拟（未开放）";
        String[][] shown = {{first, smart, mock}, {smart, mock}, {first}, {"第 3 题：Java 中 int 占几个字节？"}};
        for (int i = 0; i < lists.length; i++) {
            // The first list loads when the tab shows, and each later list is chosen by tapping
            // its position in the tab strip.
            if (i > 0) AppDriver.click(tabView(exams, i));
            assertEquals(base + lists[i], shadowOf(web).getLastLoadedUrl());
            // For example, index 1 (fordo) must show two of the three exams and index 2 (hasdo)
            // only the first one, while the error list shows a question.
            assertEquals(Arrays.asList(shown[i]), AppDriver.pageLinks(web));
        }
        assertEquals(SharePreUtil.getData(context, AppConstance.JWT, ""),
                shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));

        // A URL on the exam list page stays in the WebView, while the doexam page below is handed
        // to a separate screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wap.portal.example/myroom/examnew.html?cwid=3001"));
        String exam = "https://wap.portal.example/myroom/examnew/doexam.html?eid=7";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, exam));
        Intent intent = app.nextIntent();
        assertEquals(VphomeWorkWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(exam, intent.getStringExtra("web_url"));
    }

    @Test
    public void answersTabLoadsEachFilterOfTheSchoolsQuestionsAndOpensAQuestion() throws Exception {
        signIn();
        View answers = tab(R.id.rb_student_answers);
        android.webkit.WebView web = webView(answers);
        String base = "http://api.learnsite.example/Redirect/go?url=";
        String wap = "http://wap.learnsite.example/myroom/asknew.html?type=";
        String[] filters = {wap + "0", wap + "1", wap + "2", wap + "3", wap + "4",
                URLEncoder.encode(wap + "0&my=1", "UTF-8"), wap + "5", wap + "6"};
        String main = "Java 的 main 方法怎么写？", loops = "递归和循环哪个更快？", lists = "ArrayList 和 LinkedList 怎么选？", kinds = "接口和抽象类有什么区别？";
        // Titles each filter must show, by the same index as filters.
        String[][] shown = {{main, loops, lists, kinds}, {main}, {loops}, {loops, kinds}, {main, lists}, {main}, {loops}, {lists}};
        for (int i = 0; i < filters.length; i++) {
            if (i > 0) AppDriver.click(tabView(answers, i));
            assertEquals(base + filters[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(Arrays.asList(shown[i]), AppDriver.pageLinks(web));
        }

        String question = "http://wap.learnsite.example/myroom/asknew/55.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, question));
        Intent intent = app.nextIntent();
        assertEquals(VpAnswerWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(question, intent.getStringExtra("web_url"));
    }

    @Test
    public void discoverTabShowsTheSchoolsModulesAndOpensTheirPages() {
        signIn();
        View discover = tab(R.id.rb_student_discover);
        AdapterView<?> grid = waitForAdapter(discover, R.id.gv_main_modular);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item's texts plus a space are joined, and the final space is trimmed, which
            // gives the seven-name string below.
            names.append(AppDriver.texts(item(grid, i))).append(' ');
        }
        assertEquals("学习中心 | 作业 | 答疑 | 选课 | 学院 | 调查问卷 | 更多 |", names.toString().trim());

        // Items 1, 4 and 5 open three different screens: a module web screen with URL and title, a
        // main web screen, and another web screen for the survey URL.
        AppDriver.click(item(grid, 1));
        Intent intent = app.nextIntent();
        assertEquals(ModularWebViewctivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://wap.eduportal.example/myroom/exam.html", intent.getStringExtra("moduleUrl"));
        assertEquals("作业", intent.getStringExtra("moduleTitle"));
        AppDriver.click(item(grid, 4));
        intent = app.nextIntent();
        assertEquals(MainWebViewActivity.class.getName(), intent.getComponent().getClassName());
        AppDriver.click(item(grid, 5));
        intent = app.nextIntent();
        assertEquals(OtherWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://wap.eduportal.example/college/survey/surveylist.html", intent.getStringExtra("moduleUrl"));
    }

    @Test
    public void meTabShowsTheUserSchoolVersionAndCache() {
        signIn();
        View me = tab(R.id.rb_student_me);
        // The user's name fills in after the tab shows, so the test waits for it before the other
        // fields are read.
        AppDriver.waitFor(() -> "李明".equals(text(me, R.id.tv_fg_name)));
        assertEquals("student", text(me, R.id.tv_fg_username));
        assertEquals("120", text(me, R.id.tv_fg_personal_points));
        assertEquals("86", text(me, R.id.tv_learnning_score));
        assertEquals("12.4", text(me, R.id.tv_fg_complete_courses));
        assertEquals("示例网校", text(me, R.id.tv_schoolId));
        // The version text keeps the two spaces the view puts after the "v".
        assertEquals("v  1.0", text(me, R.id.tv_version_name));
        // Only checked for being non-empty, since the size depends on what the cache directory
        // holds.
        assertFalse(text(me, R.id.tv_cache_size).isEmpty());
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        signIn();
        View me = tab(R.id.rb_student_me);
        Object[][] rows = {
                {R.id.iv_fg_photo, PersonInfoActivity.class},
                {R.id.ll_person_info_container, PersonInfoActivity.class},
                {R.id.fl_tip_container, MessageClassifyActivity.class},
                {R.id.ll_fg_personal_points, ScoreRankActivity.class},
                {R.id.ll_mydownload, MyDownloadActivity.class},
                {R.id.ll_mycollected, MyCollectionActivity.class},
                {R.id.ll_count_safe, AccountSafesActivity.class},
                {R.id.ll_opinion_reback, SuggestionActivity.class},
                {R.id.rl_mySchool, ReSelectRoomActivity.class},
        };
        for (Object[] row : rows) {
            AppDriver.click(me.findViewById((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), app.nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void meTabClearsTheCacheOnlyWhenConfirmed() throws Exception {
        File cached = new File(context.getCacheDir(), "lesson.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 3 * 1024 * 1024 = 3,145,728 zero bytes, so the size that the me tab shows is
            // in megabytes.
            out.write(new byte[3 * 1024 * 1024]);
        }
        signIn();
        View me = tab(R.id.rb_student_me);
        assertTrue(text(me, R.id.tv_cache_size), text(me, R.id.tv_cache_size).contains("M"));

        AppDriver.click(me.findViewById(R.id.ll_clear_cache));
        Dialog dialog = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("您确定要清除缓存吗？"));
        // Cancelling the dialog leaves the cached file in place.
        AppDriver.click(dialog.findViewById(R.id.btn_neg));
        assertTrue(cached.exists());

        AppDriver.click(me.findViewById(R.id.ll_clear_cache));
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.btn_pos));
        assertFalse(cached.exists());
        // Confirming deletes the file and refreshes the shown size to 0M.
        assertEquals("0M", text(me, R.id.tv_cache_size));
    }

    @Test
    public void meTabLogOutClearsWhatIsStoredAndOpensLogin() {
        signIn();
        View me = tab(R.id.rb_student_me);
        AppDriver.click(me.findViewById(R.id.tv_exit_login));
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.btn_pos));
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", true));
        // The default "x" only comes back for a missing key, so logging out must store an empty
        // token rather than remove it.
        assertEquals("", SharePreUtil.getData(context, AppConstance.JWT, "x"));
        assertTrue(main.isFinishing());
        assertTrue(app.next() instanceof LoginActivity);
    }

    @Test
    public void meTabChecksTheVersionAndMarksUnreadNotices() {
        signIn();
        View me = tab(R.id.rb_student_me);
        View redPoint = me.findViewById(R.id.iv_notices_red_point);
        // The red point shows once the notice data arrives. Storing noticeid 4002 and showing the
        // tab again hides it, so the tab checks the stored id each time it shows.
        AppDriver.waitFor(() -> redPoint.getVisibility() == View.VISIBLE);
        SharePreUtil.saveData(context, "noticeid", "4002");
        tab(R.id.rb_student_home);
        tab(R.id.rb_student_me);
        AppDriver.waitFor(() -> redPoint.getVisibility() == View.GONE);

        AppDriver.click(me.findViewById(R.id.ll_version_update));
        assertEquals("当前已是最新版本", AppDriver.waitForToast(null));
        // Raising the backend's update version above the shown 1.0 makes the same tap report that
        // a new version exists.
        backend.data().getAsJsonObject("update").addProperty("version", "1.1");
        AppDriver.click(me.findViewById(R.id.ll_version_update));
        assertEquals("发现新版本，请前往应用市场更新", AppDriver.waitForToast("当前已是最新版本"));
    }

    // ---- helpers ----

    private LoadHomeFragment signIn() {
        main = app.signIn("student", "student123");
        // the main screen's school lookup, which the me tab reads when it shows
        AppDriver.waitFor(() -> !"".equals(SharePreUtil.getData(context, AppConstance.SCHOOL_NAME, "")));
        // Home is the page shown right after sign-in.
        return page(LoadHomeFragment.class);
    }

    /** Taps a bottom tab and returns the page it shows. */
    private View tab(int button) {
        AppDriver.click(main.findViewById(button));
        // Returns the first visible child page, relying on the click leaving only one page shown.
        for (Fragment f : students().getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private LoadStudentsFragment students() {
        return main.findFragment(LoadStudentsFragment.class);
    }

    /**
     * Finds the page by class whether it is shown or hidden, so it also serves the hidden-page
     * checks.
     */
    private <F extends Fragment> F page(Class<F> cls) {
        for (Fragment f : students().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls);
    }

    private static AdapterView<?> waitForAdapter(View root, int id) {
        AdapterView<?> view = root.findViewById(id);
        // Waits for an adapter with at least one row, so callers can index rows right away.
        AppDriver.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return view;
    }

    /** The row the list shows at a position, as its adapter makes it. */
    private static View item(AdapterView<?> list, int position) {
        // The row is built fresh and detached from the list, so clicking it only works when the
        // adapter sets listeners on each row view; a list item listener would not fire.
        return list.getAdapter().getView(position, null, list);
    }

    /** The hot-folder row that shows the folder's name. */
    private static View hotRow(View home, String name) {
        AdapterView<?> hot = waitForAdapter(home, R.id.lv_home_bottom);
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            View row = item(hot, i);
            if (AppDriver.texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no hot folder " + name);
    }

    private static View currentPage(ViewPager pager) {
        try {
            // ViewPager.LayoutParams keeps each child's page index in a non-public position field,
            // which is read here by reflection.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) {
                    return child;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no current page");
    }

    private static View tabView(View page, int position) {
        TabLayout tabs = page.findViewById(R.id.fl_tab);
        // The TabLayout's first child is the strip that holds one view per tab, so position picks
        // the tab.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    /** The page of the X5 WebView is on its inner system WebView. */
    private static android.webkit.WebView webView(View page) {
        View web = page.findViewById(R.id.web_modular_webview);
        android.webkit.WebView inner = AppDriver.webView(web);
        // Fails at once when no inner WebView is found, instead of failing later on a null.
        if (inner == null) {
            throw new AssertionError("no inner WebView");
        }
        return inner;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JsonObject folder(String folderid) {
        // Returns the backend's own JSON object for the folder rather than a copy, so a property
        // added by the caller shows up in the backend's data.
        for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("folders")) {
            if (folderid.equals(e.getAsJsonObject().get("folderid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no folder " + folderid);
    }
}
