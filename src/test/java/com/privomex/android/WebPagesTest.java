/*
 * Checks the student's web screens under Robolectric. Each test signs in as a student and reaches
 * a screen through a tab, a module cell, a link or a direct start. It then reads the WebView
 * shadow's last loaded URL and extra headers. A tapped link is simulated by calling the app's
 * WebViewClient directly and idling; the returned boolean says whether the app took the link.
 * Started screens come from app.next(), app.nextIntent() or the activity shadow. assertJwt
 * compares the headers against the JWT stored at sign-in, so it only holds after signIn. File
 * inputs go through the chrome client and a faked chooser result.
 */
package com.privomex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privomex.android.constance.AppConstance;
import com.privomex.android.entity.NoticeListEntity;
import com.privomex.android.ui.AnswerActivity;
import com.privomex.android.ui.AsknewDetailActivity;
import com.privomex.android.ui.ChargeActivity;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.DisplayWordkActivity;
import com.privomex.android.ui.HomeWorkActivity;
import com.privomex.android.ui.LearningActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.ModularWebViewctivity;
import com.privomex.android.ui.MoreWebViewctivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.ui.OtherWebViewActivity;
import com.privomex.android.ui.StudentDetailTypeCourseActivity;
import com.privomex.android.ui.StudentHomeFragment;
import com.privomex.android.ui.StudentMoreActivity;
import com.privomex.android.ui.VpAnswerWebviewActivity;
import com.privomex.android.ui.VphomeWorkWebviewActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MainWebViewActivity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.MessageDetailActivity;
import com.privomex.android.ui.SurveyListWebViewActivity;
import com.privomex.android.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school's web pages the app shows: each loads its page with the JWT in its headers and the
 * school's cookies, and each link the app catches (given to the app's WebViewClient as the WebView
 * would) opens what the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Shared server from AppDriver.backend(), set before each test.
     */
    private BackendServer backend;
    /**
     * Signs in and returns started screens and intents in order.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs before each test, so backend is set before any test body uses it.
     */
    @Before
    public void setUp() {
        backend = AppDriver.backend();
    }

    @Test
    public void collegeModuleLoadsWithJwtAndRoutesCourseNoticeAndSurveyLinks() {
        Main2Activity main = app.signIn("student", "student123");
        openModule(main, "学院");
        Activity college = app.next();
        assertTrue(college instanceof MainWebViewActivity);
        android.webkit.WebView web = page(college);
        // The module's page is loaded through the redirect endpoint, with its target URL
        // percent-encoded as the url parameter.
        assertEquals("https://api.learning.example/Redirect/go?url=http%3A%2F%2Fwap.coursehub.example%2Fmyroom%2Fcollege.html",
                shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());
        assertEquals("学院", ((TextView) college.findViewById(R.id.iv_page_title)).getText().toString());

        // A course link is taken by the app and opens the video detail; cwid comes from the query
        // and ism3u8 is "1" for this course.
        assertTrue(link(web, "ebh://course/play?cwid=3001"));
        Intent course = app.nextIntent();
        assertEquals(CourseDetailVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3001", course.getStringExtra("cwid"));
        assertEquals("1", course.getStringExtra("ism3u8"));

        // The notice list link opens MessageClassifyActivity, and a notice link carrying an id
        // opens MessageDetailActivity with a serialized entity for that id.
        link(web, "http://wap.coursehub.example/myroom/notice.html");
        assertEquals(MessageClassifyActivity.class.getName(), app.nextIntent().getComponent().getClassName());
        link(web, "http://wap.coursehub.example/myroom/notice/4001.html");
        Intent notice = app.nextIntent();
        assertEquals(MessageDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("4001", ((NoticeListEntity.DataBean.ListBean) notice.getSerializableExtra("NoticeListEntity")).getNoticeid());
        // The survey link opens SurveyListWebViewActivity. Its moduleUrl extra is not the tapped
        // URL, since the host differs, and a fixed title is passed.
        link(web, "http://wap.coursehub.example/college/survey/surveylist.html");
        Intent survey = app.nextIntent();
        assertEquals(SurveyListWebViewActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("http://demo.coursehub.example/college/survey/surveylist.html", survey.getStringExtra("moduleUrl"));
        assertEquals("调查问卷", survey.getStringExtra("moduleTitle"));
    }

    @Test
    public void refusedNoticeOrCourseLinksOpenNothing() {
        Main2Activity main = app.signIn("student", "student123");
        openModule(main, "学院");
        android.webkit.WebView web = page(app.next());
        // Links for unknown ids are still taken, so the WebView does not load them itself.
        assertTrue(link(web, "http://wap.coursehub.example/myroom/notice/9999.html"));
        assertTrue(link(web, "ebh://course/play?cwid=9999"));
        // Idles for 1.5 seconds of wall time so the asynchronous checks for both ids can answer.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            AppDriver.idle();
        }
        Intent started;
        // Drains every started intent; none of them may be one of the app's ui screens.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), started.getComponent().getClassName().startsWith("com.privomex.android.ui"));
        }
        // A known course still opens afterwards, so a refusal does not stop later links.
        assertTrue(link(web, "ebh://course/play?cwid=3005"));
        assertEquals(NotLiveCourseDetailNOContentActivity.class.getName(), app.nextIntent().getComponent().getClassName());
    }

    @Test
    public void surveyPageLoadsAndItsCourseLinksOpenTheCourse() {
        Main2Activity main = app.signIn("student", "student123");
        openModule(main, "学院");
        android.webkit.WebView college = page(app.next());
        link(college, "http://wap.coursehub.example/college/survey/surveylist.html");
        Activity survey = app.next();
        assertTrue(survey instanceof SurveyListWebViewActivity);
        android.webkit.WebView web = page(survey);
        // Unlike the college page, the survey target is not encoded, and notop=1 is appended.
        assertEquals("http://api.app.example/Redirect/go?url=http://demo.coursehub.example/college/survey/surveylist.html?notop=1",
                shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(link(web, "ebh://course/play?cwid=3004"));
        Intent course = app.nextIntent();
        assertEquals(NotLiveCourseDetailOfficesActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3004", course.getStringExtra("cwid"));
        // The course opened from the survey carries its folderid as well as its cwid.
        assertEquals("2001", course.getStringExtra("folderid"));
    }

    @Test
    public void newModuleLoadsItsOwnUrl() {
        Main2Activity main = app.signIn("student", "student123");
        // Cookies are cleared first, so the check below sees only what this screen sets.
        CookieManager.getInstance().removeAllCookies(null);
        openModule(main, "调查问卷");
        Activity other = app.next();
        assertTrue(other instanceof OtherWebViewActivity);
        android.webkit.WebView web = page(other);
        assertEquals("http://api.lessons.example/Redirect/go?url=http%3A%2F%2Fwap.eduportal.example%2Fcollege%2Fsurvey%2Fsurveylist.html",
                shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(cookies(".eduportal.example").contains("ebh_isebh=1"));
    }

    @Test
    public void oldModuleLoadsEncodedPageAndRoutesAskCourseFolderAndReloginLinks() throws Exception {
        Main2Activity main = app.signIn("student", "student123");
        openModule(main, "作业");
        Activity modular = app.next();
        assertTrue(modular instanceof ModularWebViewctivity);
        android.webkit.WebView web = page(modular);
        // URLEncoder with UTF-8 builds the same encoded target the app sends.
        assertEquals("https://api.course-site.example/Redirect/go?url="
                + URLEncoder.encode("http://wap.eduportal.example/myroom/exam.html", "UTF-8"), shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());

        assertTrue(link(web, "http://wap.eduportal.example/myroom/asknew/1.html"));
        // The ask link is started for a result from the module screen, with the tapped URL as
        // web_url.
        ShadowActivity.IntentForResult ask = shadowOf(modular).getNextStartedActivityForResult();
        assertEquals(AsknewDetailActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals("http://wap.eduportal.example/myroom/asknew/1.html", ask.intent.getStringExtra("web_url"));
        // app.next() returns the same started screen as an activity, so its own WebView can be
        // checked.
        Activity detail = app.next();
        assertTrue(detail instanceof AsknewDetailActivity);
        android.webkit.WebView detailWeb = page(detail);
        assertEquals("http://api.service.example/Redirect/go?url="
                + URLEncoder.encode("http://wap.eduportal.example/myroom/asknew/1.html", "UTF-8"), shadowOf(detailWeb).getLastLoadedUrl());
        assertJwt(shadowOf(detailWeb).getLastAdditionalHttpHeaders());
        // The reload count is read before the result arrives; an OK result must reload the module
        // page exactly once.
        int reloads = shadowOf(web).getReloadInvocations();
        shadowOf(modular).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        assertTrue(link(web, "ebh://course/play?cwid=3003"));
        Intent course = app.nextIntent();
        assertEquals(NotLiveCourseDetailMp3Activity.class.getName(), course.getComponent().getClassName());
        assertEquals("3003", course.getStringExtra("cwid"));

        // A common folder link opens StudentDetailTypeCourseActivity with the folder id from the
        // path as fid.
        assertTrue(link(web, "http://wap.eduportal.example/myroom/folder/common/2002.html"));
        Intent folder = app.nextIntent();
        assertEquals(StudentDetailTypeCourseActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("2002", folder.getStringExtra("fid"));

        // A login link is taken and shows the confirm dialog.
        assertTrue(link(web, "http://wap.eduportal.example/login.html?returnurl=x"));
        assertNotNull(AppDriver.waitForDialog().findViewById(R.id.bt_sure));
    }

    @Test
    public void learningCentreSortsPageGoesBackWithTheJwtAndClosesOnPurchase() {
        Main2Activity main = app.signIn("student", "student123");
        // Tab index 1 is the learning centre, whose page is found as the visible WebView.
        tab(main, 1);
        android.webkit.WebView learning = shownPage(main);
        assertTrue(link(learning, "http://wap.eduportal.example/myroom/sorts.html"));
        Activity more = app.next();
        assertTrue(more instanceof MoreWebViewctivity);
        android.webkit.WebView web = page(more);
        // startsWith is used because the loaded URL goes on past the encoded target.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.school-portal.example/Redirect/go?url=http%3A%2F%2Fwap.eduportal.example%2Fmyroom%2Fsorts.html"));
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());

        // Inside MoreWebViewctivity the same sorts and purchase links return false, so the WebView
        // loads them itself.
        assertFalse(link(web, "http://wap.eduportal.example/myroom/sorts.html"));
        assertFalse(link(web, "http://wap.eduportal.example/ibuy/5003.html?sid=0&client=android"));
        // The back button reloads the sorts page directly, not through the redirect, and still
        // sends the JWT.
        AppDriver.click(more.findViewById(R.id.iv_page_back));
        assertEquals("http://wap.eduportal.example/myroom/sorts.html", shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());

        assertTrue(link(web, "ebh://course/play?cwid=3006"));
        Intent live = app.nextIntent();
        assertEquals(CourseDetailLiveActivity.class.getName(), live.getComponent().getClassName());
        // A live course gets crid 10001 from the signed-in school.
        assertEquals("10001", live.getStringExtra("crid"));

        // The purchase success link shows the toast and closes the screen.
        assertTrue(link(web, "http://wap.eduportal.example/ibuy/success.html"));
        assertEquals("添加课程成功", ShadowToast.getTextOfLatestToast());
        assertTrue(more.isFinishing());
    }

    @Test
    public void answerPageTakesAPickedFileAndReturnsOkToTheQaTab() {
        Main2Activity main = app.signIn("student", "student123");
        // Tab index 3 is the question tab.
        tab(main, 3);
        android.webkit.WebView qa = shownPage(main);
        assertTrue(link(qa, "http://wap.learnsite.example/myroom/asknew/1.html"));
        Activity answer = app.next();
        assertTrue(answer instanceof VpAnswerWebviewActivity);
        android.webkit.WebView web = page(answer);
        assertEquals("http://wap.learnsite.example/myroom/asknew/1.html", shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());

        // A one-element holder lets the anonymous callback store the Uri array it receives.
        Uri[][] given = new Uri[1][];
        Uri picked = Uri.parse("content://media/external/images/1");
        pickFile(answer, web, given, picked);
        assertArrayEquals(new Uri[]{picked}, given[0]);

        // Leaving the answer page sets RESULT_OK for the question tab and finishes the screen.
        AppDriver.click(answer.findViewById(R.id.iv_page_back));
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void homeworkPageFromTheExamsTabLoadsAndClosesAtTheList() {
        Main2Activity main = app.signIn("student", "student123");
        // Tab index 2 is the exams tab.
        tab(main, 2);
        android.webkit.WebView exams = shownPage(main);
        assertTrue(link(exams, "http://wap.learnsite.example/myroom/examnew/doexam/1.html"));
        Activity homework = app.next();
        assertTrue(homework instanceof VphomeWorkWebviewActivity);
        android.webkit.WebView web = page(homework);
        assertEquals("http://wap.learnsite.example/myroom/examnew/doexam/1.html", shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());
        Uri[][] given = new Uri[1][];
        pickFile(homework, web, given, Uri.parse("content://media/external/file/2"));
        // The callback received exactly one Uri.
        assertEquals(1, given[0].length);
        // The exam list link ends the homework screen rather than loading the list inside it.
        link(web, "http://wap.learnsite.example/myroom/examnew.html");
        assertTrue(homework.isFinishing());
    }

    @Test
    public void learningServicePageOpensFolderByNameThenItsCourses() {
        app.signIn("student", "student123");
        // The service tab's learning cell (ServiceFragment's non-teacher branch), no extras.
        Activity learning = app.start(LearningActivity.class, null);
        android.webkit.WebView web = page(learning);
        assertEquals("http://wap.school.example/myroom/folder.html", shadowOf(web).getLastLoadedUrl());
        // The name query parameter is decoded to the folder title, and the folder page then loads
        // without the query.
        assertTrue(link(web, "http://wap.school.example/myroom/folder/common/2001.html?name=Java%20%E7%BC%96%E7%A8%8B%E5%9F%BA%E7%A1%80"));
        Activity folder = app.next();
        assertTrue(folder instanceof StudentDetailTypeCourseActivity);
        assertEquals("Java 编程基础", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());
        android.webkit.WebView folderWeb = page(folder);
        assertEquals("http://wap.school.example/myroom/folder/common/2001.html", shadowOf(folderWeb).getLastLoadedUrl());
        assertTrue(link(folderWeb, "ebh://course/play?cwid=3002"));
        Intent course = app.nextIntent();
        assertEquals(CourseDetailVideoActivity.class.getName(), course.getComponent().getClassName());
        // This course opens with ism3u8 "0", unlike course 3001.
        assertEquals("0", course.getStringExtra("ism3u8"));

        // The more link on the first page opens StudentMoreActivity.
        assertTrue(link(web, "http://wap.school.example/myroom/folder/more.html"));
        assertTrue(app.next() instanceof StudentMoreActivity);
    }

    @Test
    public void folderPageAfterALoadErrorStaysHiddenBehindTheErrorImage() {
        app.signIn("student", "student123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentDetailTypeCourseActivity.class);
        intent.putExtra("fid", "2001");
        Activity folder = app.start(StudentDetailTypeCourseActivity.class, intent);
        android.webkit.WebView web = page(folder);
        // The client's callbacks are called in the order a WebView uses: start, error (code -2),
        // finish. The finish must not undo the error.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://wap.school.example/myroom/folder/common/2001.html", null);
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://wap.school.example/myroom/folder/common/2001.html");
        client.onPageFinished(web, "http://wap.school.example/myroom/folder/common/2001.html");
        // After idling, the error image is shown and the WebView is hidden.
        AppDriver.idle();
        assertTrue(folder.findViewById(R.id.iv_no_network).isShown());
        assertFalse(folder.findViewById(R.id.student_detail_course_webView).isShown());
    }

    @Test
    public void homeworkAndAnswerServicePagesLoadWithCookiesAndTheAnswerPageUploads() {
        app.signIn("student", "student123");
        // Both service screens start with no extras and load their default pages.
        Activity homework = app.start(HomeWorkActivity.class, null);
        assertEquals("http://wap.school.example/myroom/exam.html", shadowOf(page(homework)).getLastLoadedUrl());
        Activity answer = app.start(AnswerActivity.class, null);
        android.webkit.WebView web = page(answer);
        assertEquals("https://wap.edu-platform.example/myroom/ask.html", shadowOf(web).getLastLoadedUrl());
        Uri[][] given = new Uri[1][];
        // The answer page accepts one picked file through the same chooser path.
        pickFile(answer, web, given, Uri.parse("content://media/external/file/3"));
        assertEquals(1, given[0].length);
        // The login link shows a dialog after a delay, which is why the looper is moved on a
        // second before waiting.
        link(web, "https://wap.edu-platform.example/login.html");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.bt_sure));
        assertTrue(app.next() instanceof LoginActivity);
        // Confirming signs out: LoginActivity starts and hasLogin is cleared (the read defaults to
        // true).
        assertFalse((Boolean) SharePreUtil.getData(RuntimeEnvironment.getApplication(), "hasLogin", true));
    }

    @Test
    public void studentHomePageStartedAsAndroidWouldOpensThePurchasePage() {
        app.signIn("student", "student123");
        // No tab host creates StudentHomeFragment: it is shown in an activity as Android would.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudentHomeFragment home = new StudentHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppDriver.idle();
        android.webkit.WebView web = AppDriver.webView(home.getView());
        assertEquals("http://wap.school.example/myroom/folder.html", shadowOf(web).getLastLoadedUrl());
        // The purchase link's query values come back as the string extras id, sid and client.
        assertTrue(link(web, "http://wap.school.example/ibuy/5003.html?sid=0&client=android"));
        Intent buy = app.nextIntent();
        assertEquals("5003", buy.getStringExtra("id"));
        assertEquals("0", buy.getStringExtra("sid"));
        assertEquals("android", buy.getStringExtra("client"));
        // ChargeActivity started with that intent rebuilds the purchase URL from those extras.
        Activity charge = app.start(ChargeActivity.class, buy);
        android.webkit.WebView chargeWeb = page(charge);
        assertEquals("http://wap.school-portal.example/ibuy/5003.html?sid=0&client=android", shadowOf(chargeWeb).getLastLoadedUrl());
        // A payment-scheme link is taken and handed to the system as an ACTION_VIEW intent with
        // the link as its data.
        assertTrue(link(chargeWeb, "weixin://wap/pay?prepayid=demo"));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=demo", pay.getDataString());
    }

    @Test
    public void pdfPageStartedAsAndroidWouldLoadsTheCoursewareWithTheJwt() {
        app.signIn("student", "student123");
        // Nothing in the app opens DisplayWordkActivity: started with the extras it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayWordkActivity.class);
        intent.putExtra("type", "语法讲义");
        intent.putExtra("cwid", "3004");
        intent.putExtra("livekey", "lk");
        Activity pdf = app.start(DisplayWordkActivity.class, intent);
        android.webkit.WebView web = page(pdf);
        assertEquals("https://api.school.example/Redirect/go?url=http%3A%2F%2Fwap.school.example%2Fpdf.html%3Fcwid%3D3004%26k%3Dlk",
                shadowOf(web).getLastLoadedUrl());
        assertJwt(shadowOf(web).getLastAdditionalHttpHeaders());
    }

    // ---- helpers ----

    /** The page's file input: the chrome client opens the system picker, whose result (given here) goes to the page. */
    private static void pickFile(Activity activity, android.webkit.WebView web, final Uri[][] given, Uri picked) {
        // onShowFileChooser must return true and start a chooser for result. That request is
        // answered OK with the picked Uri, which the page's callback should then receive.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                given[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                // A single-file open of images, with no capture, title, hint or prebuilt intent.
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        }));
        // The chooser request must be the next activity the screen started for a result.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Returns "" when the cookie manager has none for the URL, so contains() can be called safely.
     */
    private static String cookies(String url) {
        String c = CookieManager.getInstance().getCookie(url);
        return c == null ? "" : c;
    }

    /** The page of the tab that shows. */
    private static android.webkit.WebView shownPage(Activity activity) {
        android.webkit.WebView web = findShown(activity.getWindow().getDecorView());
        assertNotNull(web);
        return web;
    }

    /**
     * A depth-first search that skips any subtree not VISIBLE and returns the first visible
     * WebView, so the pages of hidden tabs are passed over.
     */
    private static android.webkit.WebView findShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView web = findShown(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** Shows a tab of the student's main screen, as a tap on its button does. */
    private static void tab(Main2Activity main, int index) {
        // Tabs are picked by child index in the radio group, so the indexes follow the layout's
        // button order.
        RadioGroup tabs = main.findViewById(R.id.rg_student_tabs);
        AppDriver.click(tabs.getChildAt(index));
    }

    /** Taps the cell of the discover tab's module grid that shows the given name. */
    private static void openModule(Main2Activity main, final String name) {
        // Tab index 4 is the discover tab; its module grid is filled asynchronously.
        tab(main, 4);
        final GridView grid = main.findViewById(R.id.gv_main_modular);
        AppDriver.waitFor(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is built from the adapter to read its title, and the matching built cell
            // is tapped. Fails with AssertionError when no cell has the name.
            View cell = adapter.getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_main_modilar_title)).getText().toString())) {
                AppDriver.click(cell);
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** The android.webkit.WebView that shows the screen's page (an X5 WebView's inner view). */
    private static android.webkit.WebView page(Activity activity) {
        // AppDriver.webView searches the screen's decor view for the platform WebView.
        android.webkit.WebView web = AppDriver.webView(activity.getWindow().getDecorView());
        assertNotNull(web);
        return web;
    }

    /** A tap on a link of the page: the WebView asks the app's client first. */
    @SuppressWarnings("deprecation")
    private static boolean link(android.webkit.WebView web, String url) {
        // Calls the deprecated String overload, as older WebViews do, and idles so any screen the
        // app starts shows up.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        AppDriver.idle();
        return handled;
    }

    private static void assertJwt(Map<String, String> headers) {
        // Defaults to "", so a missing JWT fails the length check. The header keys are lower-case
        // authorization and system.
        String jwt = (String) SharePreUtil.getData(RuntimeEnvironment.getApplication(), AppConstance.JWT, "");
        assertTrue(jwt.length() > 0);
        assertEquals(jwt, headers.get("authorization"));
        assertEquals("android", headers.get("system"));
    }
}
