package com.privomex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.ChargeActivity;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.CourseListActivity;
import com.privomex.android.ui.FolderListActivity;
import com.privomex.android.ui.HotCourseActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MyCollectionActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.ui.OpenCourseActivity;
import com.privomex.android.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses, from a student's sign-in: the home tab's grid, banner of folders, hot list and "more"
 * open folder and course lists; a course row opens the screen of its type; the me tab's row opens
 * the favourites; a folder not yet opened leads to the page that opens or buys it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Assigned in setUp; the tests edit its data() in place and read it back to check what the app
     * sent.
     */
    private BackendServer backend;
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver and
     * no started screens carry over.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs before each test, so edits a test makes to the backend's data come before its own
     * signIn and are seen by the app's first requests.
     */
    @Before
    public void setUp() {
        backend = AppDriver.backend();
    }

    /**
     * The grid's first entry opens the folder screen. A row there that is already opened leads to
     * its course list, while one not opened leads to the buy page. The back button finishes the
     * folder screen.
     */
    @Test
    public void gridFolderOpensItsSubFoldersWhoseRowsOpenCourseListsAndBackCloses() {
        Main2Activity main = app.signIn("student", "student123");
        tapRow(rows(main.findViewById(R.id.gv_main_options), 4), 0);   // "全部课程": pid 1
        Activity folders = app.next();
        assertTrue(folders instanceof FolderListActivity);
        assertEquals("全部课程", text(folders, R.id.tv_course_rec_title));
        AdapterView<?> list = rows(folders.findViewById(R.id.lv_course_list), 4);
        tapRow(list, rowWith(list, "Java 编程基础"));
        Activity courses = app.next();
        assertTrue(courses instanceof CourseListActivity);
        assertEquals("Java 编程基础", text(courses, R.id.tv_course_rec_title));
        // The same folder list is tapped again after the course list was started, and nextIntent
        // is used here rather than next. The buy page is checked only by its class name and is
        // never created.
        tapRow(list, rowWith(list, "算法进阶"));                           // not opened: the buy page
        assertEquals(OpenCourseActivity.class.getName(), app.nextIntent().getComponent().getClassName());
        AppDriver.click(folders.findViewById(R.id.ll_back));
        assertTrue(folders.isFinishing());
    }

    /**
     * The "more" link opens the hot folders. The row showing "数据结构" must carry folderid 2002 in
     * the intent it starts.
     */
    @Test
    public void moreOpensHotFoldersWhoseRowOpensItsCourseList() {
        Main2Activity main = app.signIn("student", "student123");
        AppDriver.click(main.findViewById(R.id.ll_fg_home_more));
        Activity hot = app.next();
        assertTrue(hot instanceof HotCourseActivity);
        AdapterView<?> list = rows(hot.findViewById(R.id.lv_course_list), 4);
        tapRow(list, rowWith(list, "数据结构"));
        Intent open = app.nextIntent();
        assertEquals(CourseListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2002", open.getStringExtra("folderid"));
        AppDriver.click(hot.findViewById(R.id.ll_back));
        assertTrue(hot.isFinishing());
    }

    /**
     * With both arrays emptied, each screen has to show its no-data image.
     */
    @Test
    public void emptyHotFoldersAndFavouritesShowTheNoDataImage() {
        // JsonObject.add replaces an existing member of the same name, so this swaps the seeded
        // folders for an empty array before sign-in.
        backend.data().add("folders", new JsonArray());
        backend.data().add("favorites", new JsonArray());
        Main2Activity main = app.signIn("student", "student123");
        AppDriver.click(main.findViewById(R.id.ll_fg_home_more));
        Activity hot = app.next();
        View noData = hot.findViewById(R.id.iv_no_data);
        AppDriver.waitFor(noData::isShown);
        // Only the list's visibility is checked here, because the hot screen hides its list when
        // there is nothing to show.
        assertFalse(hot.findViewById(R.id.lv_course_list).isShown());

        Activity favourites = openFavourites(main);
        View none = favourites.findViewById(R.id.iv_no_data);
        AppDriver.waitFor(none::isShown);
        // countOf also gives 0 when no adapter has been set, so this passes whether the app sets
        // an empty adapter or none at all.
        assertEquals(0, countOf(favourites.findViewById(R.id.lv_course_list)));
    }

    /**
     * The hot folder has 22 courses. The first load gives rows 1 to 20, one pull up adds rows 21
     * and 22, and a second pull asks for nothing. Pulling down reloads from page one, so the count
     * drops back to 20.
     */
    @Test
    public void courseListLoadsPagesOfTwentyUntilTheTotalAndRefreshesFromPageOne() {
        Main2Activity main = app.signIn("student", "student123");
        // On the home tab this id is the hot list with 4 rows; the course list screen below uses
        // the same id for its own list.
        AdapterView<?> hot = rows(main.findViewById(R.id.lv_home_bottom), 4);  // the home tab's hot list
        tapRow(hot, rowWith(hot, "数据结构"));
        Activity courses = app.next();
        assertEquals("数据结构", text(courses, R.id.tv_course_rec_title));
        ListView list = courses.findViewById(R.id.lv_home_bottom);
        rows(list, 20);
        XRefreshView pull = courses.findViewById(R.id.lv_points_xrefresh);
        AppDriver.pull(pull, list, -300);
        rows(list, 22);
        AppDriver.pull(pull, list, -300);                       // 2 * 20 > 22: no more pages
        // A second of idle time gives any stray third-page answer the chance to arrive, so the
        // exact count of 22 would catch it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(22, countOf(list));
        // A positive distance pulls down, which is the refresh, while the negative ones above pull
        // up to load more.
        AppDriver.pull(pull, list, 300);
        AppDriver.waitFor(() -> countOf(list) == 20);
    }

    /**
     * Adding 21 favourites (cwid 3102 to 3122 inclusive) pushes the list past one page of 20, so
     * its last rows only appear after a pull up. A row is then tapped to check the course it
     * opens.
     */
    @Test
    public void favouritesRowOpensItsCourseAndMorePagesLoad() {
        JsonArray favs = backend.data().getAsJsonArray("favorites");
        for (int cwid = 3102; cwid <= 3122; cwid++) {
            JsonObject fav = new JsonObject();
            fav.addProperty("fid", String.valueOf(cwid));
            fav.addProperty("uid", "1001");
            fav.addProperty("cwid", String.valueOf(cwid));
            // The dateline falls as the cwid rises, so each favourite gets a distinct time; for
            // example, 3102 gives 1700096898.
            fav.addProperty("dateline", String.valueOf(1700100000 - cwid));
            favs.add(fav);
        }
        Main2Activity main = app.signIn("student", "student123");
        Activity favourites = openFavourites(main);
        ListView list = favourites.findViewById(R.id.lv_course_list);
        rows(list, 20);
        AppDriver.pull(favourites.findViewById(R.id.lv_points_xrefresh), list, -300);
        rows(list, 22);
        // The favourites list reacts to item taps rather than to a listener on the row view, hence
        // tapItem. The row showing "01 绪论" must open course 3101.
        tapItem(list, rowWith(list, "01 绪论"));
        Intent open = app.nextIntent();
        assertEquals(CourseDetailVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3101", open.getStringExtra("cwid"));
    }

    /**
     * The banner's slides are clicked one by one. Every app screen they start must be the course
     * list of folder 2001, so the slide with no target starts nothing of the app's. The live row
     * of that list must then pass the course, school and stored key to the live screen.
     */
    @Test
    public void bannerSlideOpensItsFolderWhoseLiveRowOpensTheLiveScreenWithTheSchool() {
        Main2Activity main = app.signIn("student", "student123");
        // The lambda returns null until the banner has a ViewPager with at least one slide, so the
        // result is the filled pager.
        ViewPager slides = AppDriver.waitFor(() -> {
            ViewPager pager = AppDriver.first(main.findViewById(R.id.banner_navigations), ViewPager.class);
            return pager != null && pager.getChildCount() > 0 ? pager : null;
        });
        // This drains the intents queued so far, such as those from sign-in, so the next call
        // returns only what the slide clicks started.
        startedScreens();
        for (int i = 0; i < slides.getChildCount(); i++) {
            AppDriver.click(slides.getChildAt(i));                 // a folder slide and a "none" one
        }
        List<Intent> opened = startedScreens();
        assertFalse(opened.isEmpty());
        for (Intent i : opened) {
            assertEquals(CourseListActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("2001", i.getStringExtra("folderid"));
        }
        // startedScreens has already taken these intents off the queue, so the course list is
        // built directly from the first captured intent.
        Activity courses = app.start(CourseListActivity.class, opened.get(0));
        rows(courses.findViewById(R.id.lv_home_bottom), 8);
        tapItem(courses.findViewById(R.id.lv_home_bottom), 5);     // 直播答疑
        Intent open = app.nextIntent();
        assertEquals(CourseDetailLiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3006", open.getStringExtra("cwid"));
        assertEquals("10001", open.getStringExtra("crid"));
        // The key must be whatever the app keeps in shared preferences under AppConstance.KEY,
        // read here through the same helper.
        assertEquals(SharePreUtil.getData(courses, AppConstance.KEY, ""), open.getStringExtra("key"));
    }

    /**
     * The seeded favourite makes the collect icon start as collected. The icon is then toggled
     * twice while the backend's favourites are watched, and sharing ends in a failure toast.
     */
    @Test
    public void lessonWithoutContentShowsItsTabsFollowsTheServersFavouriteAndShares() {
        favourite("3005");
        Activity lesson = openCourse(4);                            // 课后阅读: no courseware
        assertTrue(lesson instanceof NotLiveCourseDetailNOContentActivity);
        assertEquals("课后阅读", text(lesson, R.id.tv_course_no_content_title));
        TabLayout tabs = lesson.findViewById(R.id.tab_layout_main);
        assertEquals(4, tabs.getTabCount());
        // The summary is loaded through the redirect endpoint with its target passed as an encoded
        // query parameter, so the slashes of the target path appear as %2F.
        WebView summary = AppDriver.waitFor(() -> webViewLoading(lesson.findViewById(R.id.vp_video_dt), "app%2Fcourse%2Fdetail%2F3005"));
        assertTrue(shadowOf(summary).getLastLoadedUrl().contains("/Redirect/go?url="));
        // Selecting the fourth tab makes the pager build the Q&A and homework pages, each in a
        // WebView found by part of its URL.
        tabs.getTabAt(3).select();                                  // the Q&A and homework pages
        AppDriver.waitFor(() -> webViewLoading(lesson.findViewById(R.id.vp_video_dt), "asknew.html"));
        AppDriver.waitFor(() -> webViewLoading(lesson.findViewById(R.id.vp_video_dt), "examnew.html"));
        ImageView collect = lesson.findViewById(R.id.iv_no_content_collect);
        AppDriver.waitFor(() -> drawn(collect, R.drawable.s_video_collected));

        AppDriver.click(collect);                                   // remove
        AppDriver.waitFor(() -> favouriteOf("3005") == null);
        assertTrue(drawn(collect, R.drawable.s_video_collect));
        AppDriver.click(collect);                                   // add again
        AppDriver.waitFor(() -> favouriteOf("3005") != null);
        assertTrue(drawn(collect, R.drawable.s_video_collected));

        AppDriver.click(lesson.findViewById(R.id.iv_no_content_share));
        assertEquals("分享失败", AppDriver.waitForToast(null));
    }

    /**
     * A saved log at 300 s makes the 600 s video resume there. After 220 s of looper time the app
     * reports the start as log 8, and a pause after 30 more seconds reports 550. Playing on to the
     * end reports 600.
     */
    @Test
    public void videoLessonPlaysFromTheResumePointAndLogsStartPauseAndEnd() {
        JsonObject log = new JsonObject();
        log.addProperty("logid", "7");
        log.addProperty("uid", "1001");
        log.addProperty("cwid", "3001");
        log.addProperty("curtime", "300");
        backend.data().getAsJsonArray("studylogs").add(log);
        Activity lesson = openCourse(0);                            // Java 简介: 600 s video
        assertTrue(lesson instanceof CourseDetailVideoActivity);
        IjkVideoView player = lesson.findViewById(R.id.detail_player);
        AppDriver.waitFor(player::isPlaying);
        assertEquals(600000, player.getDuration());
        assertTrue(player.getCurrentPosition() >= 300000);

        // Idling the main looper moves Robolectric's clock 220 s, which puts playback at 300 + 220
        // = 520 s.
        ShadowLooper.idleMainLooper(220, TimeUnit.SECONDS);         // the start report
        JsonObject started = AppDriver.waitFor(() -> logOf("3001", "8"));
        assertEquals("600", started.get("ctime").getAsString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppDriver.click(described(player, "播放"));                 // pause: a progress report
        // 300 s resume + 220 s + 30 s = 550 s, the position the pause reports.
        AppDriver.waitFor(() -> "550".equals(logOf("3001", "8").get("curtime").getAsString()));
        View paused = lesson.findViewById(R.id.ll_video_pause_container);
        assertTrue(paused.isShown());
        AppDriver.click(paused);                                    // play on
        // 550 + 60 = 610 s goes past the 600 s length, so the end report is expected to carry 600.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);          // to its end: the end report
        AppDriver.waitFor(() -> "600".equals(logOf("3001", "8").get("curtime").getAsString()));
        // The seeded log 7 and the app's log 8 make two, so the later progress and end reports
        // must update log 8 rather than add rows.
        assertEquals(2, backend.data().getAsJsonArray("studylogs").size());
        assertTrue(lesson.findViewById(R.id.ll_video_reply_container).isShown());
    }

    /**
     * A course still transcoding shows its transcoding view and polls until the backend marks the
     * video ready. A later lesson shows its not-started view, and an ended live lesson shows the
     * ending icon.
     */
    @Test
    public void videoBeingTranscodedPollsUntilReadyOneNotStartedWaitsAndAnEndedOneShowsItsEnd() throws Exception {
        Activity courses = courseList();
        tapItem(courses.findViewById(R.id.lv_home_bottom), 1);      // 开发环境搭建: transcoding
        Activity lesson = app.next();
        View transcoding = lesson.findViewById(R.id.trans_code_layout);
        AppDriver.waitFor(transcoding::isShown);
        IjkVideoView player = lesson.findViewById(R.id.detail_player);
        assertFalse(player.isShown());
        // a recorded lesson: the plain transcoding image, not the live hint
        assertTrue(lesson.findViewById(R.id.iv_nolive_coding).isShown());
        assertFalse(lesson.findViewById(R.id.ll_video_live_not_beginning).isShown());

        // Marking the course as an m3u8 stream with a length and play URL is what turns the app's
        // next poll into playback.
        JsonObject cw = backend.find("courses", "cwid", "3002");
        cw.addProperty("ism3u8", "1");
        cw.addProperty("cwlength", "60");
        cw.addProperty("purl", "http://video.lessons.example/course-media/3002/index.m3u8");
        // Ten seconds of looper time lets the app's transcoding poll fire and get the ready
        // answer.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppDriver.waitFor(player::isPlaying);
        assertFalse(transcoding.isShown());

        // Thread.sleep passes wall-clock time, which idling the looper does not. Without it the
        // tap would be ignored, and app.next would find no new screen.
        Thread.sleep(3000);                                         // the list acts on one tap in 3 s
        tapItem(courses.findViewById(R.id.lv_home_bottom), 6);      // 期末复习: starts in 2100
        Activity later = app.next();
        View notStarted = later.findViewById(R.id.ll_no_content_container);
        AppDriver.waitFor(notStarted::isShown);
        assertFalse(later.findViewById(R.id.detail_player).isShown());
        assertEquals("期末复习（未开始）", text(later, R.id.tv_course_no_content_title));

        Thread.sleep(3000);
        tapItem(courses.findViewById(R.id.lv_home_bottom), 7);      // 往期直播（已结束）: ended in 2020
        Activity ended = app.next();
        ImageView status = ended.findViewById(R.id.Iv_course_status_icon);
        AppDriver.waitFor(() -> ended.findViewById(R.id.ll_no_content_container).isShown());
        assertFalse(ended.findViewById(R.id.detail_player).isShown());
        assertEquals(R.drawable.course_ending_icon, shadowOf(status.getBackground()).getCreatedFromResId());
    }

    /**
     * The 5 s audio file plays to its end within 6 s of looper time, after which the time label
     * reads 00:05 of 00:05. The seeded favourite shows as collected, and a click removes it on the
     * backend.
     */
    @Test
    public void audioLessonPlaysItsSourceToItsEndAndShowsTheFavourite() {
        favourite("3003");
        Activity lesson = openCourse(2);                            // 语法讲解（音频）
        assertTrue(lesson instanceof NotLiveCourseDetailMp3Activity);
        IjkVideoView player = lesson.findViewById(R.id.detail_player);
        AppDriver.waitFor(player::isPlaying);
        assertEquals("00:00 | 00:05 |", AppDriver.texts(player));   // bihua.mp3: 5 s
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals("00:05 | 00:05 |", AppDriver.texts(player));
        assertEquals("语法讲解（音频）", text(lesson, R.id.tv_course_type_doc_title));
        ImageView collect = lesson.findViewById(R.id.iv_course_collect);
        assertTrue(drawn(collect, R.drawable.s_video_collected));
        AppDriver.click(collect);
        AppDriver.waitFor(() -> favouriteOf("3003") == null);
    }

    /**
     * The document lesson shows the file name and, once the download is done, a tip. Tapping the
     * icon then hands the file to an outside viewer as a PDF named after cwid 3004.
     */
    @Test
    public void documentLessonDownloadsTheDocumentAndOpensIt() {
        Activity lesson = openCourse(3);                            // 语法讲义: pdf
        assertTrue(lesson instanceof NotLiveCourseDetailOfficesActivity);
        assertEquals("语法讲义.pdf", text(lesson, R.id.tv_course_type_doc_name));
        TextView tip = lesson.findViewById(R.id.tv_down_com_tip);
        AppDriver.waitFor(() -> "文档已下载，点击图标查看".equals(tip.getText().toString()));
        AppDriver.click(lesson.findViewById(R.id.iv_course_type_doc));
        // The viewer belongs to no app screen, so the intent is read straight from the
        // application's shadow rather than through app.next.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("3004.pdf"));
    }

    /**
     * A folder that can't be bought only gets a toast, while an unopened folder with a price opens
     * the page that loads its share page. That page sends the stored JWT as the authorization
     * header, shows a retry image when a load fails, and finishes on the success link.
     */
    @Test
    public void folderNotOpenedLeadsToTheOpenPageWhichRetriesAndFinishesOnSuccess() throws Exception {
        Main2Activity main = app.signIn("student", "student123");
        AdapterView<?> grid = rows(main.findViewById(R.id.gv_main_options), 4);
        tapRow(grid, 3);                                            // 教师内训: can't be bought
        assertEquals("不支持开通", AppDriver.waitForToast(null));
        tapRow(grid, 2);                                            // 算法进阶: 99, not opened
        Activity open = app.next();
        assertTrue(open instanceof OpenCourseActivity);
        WebView web = open.findViewById(R.id.webView_openCourse);
        String url = "http://api.lessons.example/Redirect/go?url="
                + URLEncoder.encode("http://wap.app.example/sharecourse/5003.html?source=0", "UTF-8");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(SharePreUtil.getData(open, AppConstance.JWT, ""),
                shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));

        web.loadUrl("http://wap.app.example/ibuy/5003.html");        // the page's link, and then no network
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; calling the client directly stands in for the
        // failed load of the buy link.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://wap.app.example/ibuy/5003.html");
        View retry = open.findViewById(R.id.iv_retry);
        assertTrue(retry.isShown());
        assertFalse(web.isShown());
        AppDriver.click(retry);
        assertFalse(retry.isShown());
        assertTrue(web.isShown());
        // Retry reloads the page's first URL, not the buy link that failed.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.app.example/ibuy/success.html");
        assertEquals("添加课程成功", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
    }

    /**
     * The charge screen builds its page URL from the id, sid and client extras. It hands the
     * payment-scheme link to an outside app with ACTION_VIEW, so the backend's folder 5003 still
     * has no member 1001 afterwards.
     */
    @Test
    public void purchasePageLoadsTheItemAndLeavesPaymentToTheWeixinApp() {
        app.signIn("student", "student123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class);
        intent.putExtra("id", "5003");                              // as the student home page parses an ibuy link
        intent.putExtra("sid", "0");
        intent.putExtra("client", "android");
        Activity charge = app.start(ChargeActivity.class, intent);
        WebView web = charge.findViewById(R.id.charge_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ibuy/5003.html?sid=0&client=android"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=demo");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=demo", pay.getDataString());
        assertFalse(backend.find("folders", "itemid", "5003").getAsJsonArray("members").toString().contains("1001"));
    }

    // ---- helpers ----

    /** The course list of "Java 编程基础", opened from the home tab's grid. */
    private Activity courseList() {
        // Grid entry 1 is this folder. Waiting for exactly 8 rows fixes the row order that
        // openCourse's callers rely on: 0 video, 1 transcoding, 2 audio, 3 PDF, 4 no content, 5
        // live, 6 not started, 7 ended.
        Main2Activity main = app.signIn("student", "student123");
        tapRow(rows(main.findViewById(R.id.gv_main_options), 4), 1);
        Activity courses = app.next();
        assertTrue(courses instanceof CourseListActivity);
        rows(courses.findViewById(R.id.lv_home_bottom), 8);
        return courses;
    }

    /** The screen a row of "Java 编程基础" opens. */
    private Activity openCourse(int row) {
        // Each call signs in and walks the grid again, so a test can open only one lesson this
        // way; the transcoding test taps further rows on the list it keeps.
        Activity courses = courseList();
        tapItem(courses.findViewById(R.id.lv_home_bottom), row);
        return app.next();
    }

    /**
     * Switching the tab radio group shows the me tab. The idle lets that switch take effect before
     * the favourites row is looked up and clicked.
     */
    private Activity openFavourites(Main2Activity main) {
        RadioGroup tabs = main.findViewById(R.id.rg_student_tabs);
        tabs.check(R.id.rb_student_me);
        AppDriver.idle();
        AppDriver.click(main.findViewById(R.id.ll_mycollected));
        Activity favourites = app.next();
        assertTrue(favourites instanceof MyCollectionActivity);
        return favourites;
    }

    /**
     * The uid 1001 is the student the other helpers check against. The fid is fixed at 50, so each
     * test calls this once.
     */
    private void favourite(String cwid) {
        JsonObject fav = new JsonObject();
        fav.addProperty("fid", "50");
        fav.addProperty("uid", "1001");
        fav.addProperty("cwid", cwid);
        fav.addProperty("dateline", "1700200000");
        backend.data().getAsJsonArray("favorites").add(fav);
    }

    /**
     * The backend's monitor is held while iterating, so the read does not interleave with code
     * that locks the same object. It returns the student's first favourite for the course, or
     * null.
     */
    private JsonObject favouriteOf(String cwid) {
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("favorites")) {
                JsonObject fav = e.getAsJsonObject();
                if ("1001".equals(fav.get("uid").getAsString()) && cwid.equals(fav.get("cwid").getAsString())) return fav;
            }
            return null;
        }
    }

    /**
     * Returns null both when no log has that id and when the log belongs to another course, so a
     * waitFor around it keeps polling.
     */
    private JsonObject logOf(String cwid, String logid) {
        synchronized (backend) {
            JsonObject log = backend.find("studylogs", "logid", logid);
            return log != null && cwid.equals(log.get("cwid").getAsString()) ? log : null;
        }
    }

    /** The list, once its adapter has n rows. */
    private static AdapterView<?> rows(View view, int n) {
        AdapterView<?> list = (AdapterView<?>) view;
        AppDriver.waitFor(() -> countOf(list) == n);
        return list;
    }

    /**
     * A list with no adapter yet counts as 0 rather than throwing.
     */
    private static int countOf(View view) {
        AdapterView<?> list = (AdapterView<?>) view;
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Every row is built fresh with getView(i, null, list), so rows scrolled out of view are
     * searched too. The first match wins, and an AssertionError is thrown when none matches.
     */
    private static int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps a row whose view listens for taps itself. */
    private static void tapRow(AdapterView<?> list, int position) {
        AppDriver.click(list.getAdapter().getView(position, null, list));
    }

    /** Taps a row of a list that listens for item taps. */
    private static void tapItem(View view, int position) {
        AdapterView<?> list = (AdapterView<?>) view;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares the resource id the drawable was created from; an ImageView with no drawable counts
     * as not drawn.
     */
    private static boolean drawn(ImageView view, int drawable) {
        Drawable d = view.getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() == drawable;
    }

    /** The app's own screens started since the last call. */
    private static List<Intent> startedScreens() {
        // Drains the whole queue of started intents, so intents without a component or from other
        // packages are consumed too, just not returned.
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.privomex.android")) out.add(i);
        }
        return out;
    }

    /** The view in the tree with the description (the player's buttons). */
    private static View described(View root, String description) {
        // Walks every view under root and returns the first whose content description equals the
        // text, or null.
        for (View v : AppDriver.all(root, View.class)) {
            if (description.equals(v.getContentDescription())) return v;
        }
        return null;
    }

    /** A WebView in the tree whose last loaded URL contains part. */
    private static WebView webViewLoading(View root, String part) {
        // Breadth-first search that uses the growing list as its queue. It returns the first
        // WebView whose last loaded URL contains part, or null so a waitFor can retry while pages
        // are still being added.
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof WebView) {
                String url = shadowOf((WebView) v).getLastLoadedUrl();
                if (url != null && url.contains(part)) return (WebView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return null;
    }
}
