package com.privomex.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseListActivity;
import com.welberia.ebanhui_android.services.WebSocketService;

import de.tavendo.autobahn.WebSocketConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live class (CourseDetailLiveActivity), reached as a student reaches it: home tab → the folder
 * → the live course's row → Course/detail → course routing. The teacher is a chat connection the
 * test opens itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    private BackendServer backend;
    private final AppDriver app = new AppDriver();
    /**
     * Only the teacher is closed in tearDown; other members are closed by the tests that open
     * them.
     */
    private Member teacher;

    /**
     * Runs before each test; the tests edit the course's liveinfo in this backend before opening
     * the screen so the app's first request sees it.
     */
    @Before
    public void setUp() {
        backend = AppDriver.backend();
    }

    @After
    public void tearDown() {
        // Close code 1000 is the WebSocket normal closure.
        if (teacher != null) teacher.ws.close(1000, "bye");
        // the page's static orientation outlives the test's screen, which nothing destroys (onDestroy resets it)
        CourseDetailLiveActivity.currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        // The landscape chat test clicks the speaker filter button, and because allow_speaker is
        // static, it is reset so later tests see every speaker.
        CourseDetailLiveActivity.allow_speaker = true;
    }

    // ---- the schedule ----

    @Test
    public void liveClassAttendsPullsTheStreamAndLogsStudy() {
        // By default the class started an hour ago, so opening it must record an attendance and
        // point the desktop player at the class's document stream. After 220 s of looper time a
        // study log for 3006 appears.
        CourseDetailLiveActivity live = openLiveCourse();
        AppDriver.waitFor(() -> attended());
        // These reflective reads depend on the private field names of the screen and its player,
        // so renaming them breaks the test.
        Object desktop = ReflectionHelpers.getField(live, "videov_desktop_player");
        assertEquals("rtmp://play.lessons.example/live/3006_doc", ReflectionHelpers.getField(desktop, "mPath"));
        assertEquals(View.GONE, live.findViewById(R.id.iv_loding_result).getVisibility());
        ShadowLooper.idleMainLooper(220, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> backend.find("studylogs", "cwid", "3006") != null);
    }

    /**
     * Starting 6 s after the tap, the class first shows the not-started label with no attendance.
     * Once the clock passes the start, the page's re-poll finds the class live and hides the
     * label.
     */
    @Test
    public void notStartedShowsItsLabelThenPollsAgainAtTheStart() {
        CourseDetailLiveActivity live = openLiveCourse(6);
        TextView label = live.findViewById(R.id.iv_loding_result);
        AppDriver.waitFor(() -> "直播未开始".equals(label.getText().toString()));
        assertTrue(!attended());

        // the start comes (the page reads the clock), then the re-poll due 2 s after it finds the class live
        final long start = liveinfo().get("starttime").getAsLong();
        // The page compares the start with System.currentTimeMillis, which looper idling does not
        // move, so the test waits out about 8 s of real time here.
        AppDriver.waitFor(() -> System.currentTimeMillis() / 1000 >= start + 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> attended());
        assertEquals(View.GONE, label.getVisibility());
    }

    /**
     * Ended 60 s ago with its review due in 600 s, the class first announces when the review
     * starts. Once the review time has passed it reports the recording as transcoding with no
     * player. After the course is marked as an m3u8 stream, it builds the player.
     */
    @Test
    public void endedClassWaitsForTheReviewThenForTranscodingThenPlaysTheRecording() {
        long now = System.currentTimeMillis() / 1000;
        // info is the object inside the stored course, so later edits to it change what the
        // backend answers without reopening the screen.
        JsonObject info = liveinfo();
        info.addProperty("endtime", String.valueOf(now - 60));
        info.addProperty("review", "1");
        info.addProperty("review_start", String.valueOf(now + 600));
        info.addProperty("review_end", "0");
        CourseDetailLiveActivity live = openLiveCourse();
        TextView label = live.findViewById(R.id.iv_loding_result);
        AppDriver.waitFor(() -> label.getText().toString().startsWith("回看将于"));

        info.addProperty("review_start", String.valueOf(now - 1));
        // 605 s of looper time goes past the 600 s delay the page was given, so its timer fires
        // and re-polls the review times just moved into the past.
        ShadowLooper.idleMainLooper(605, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> "直播已结束，回看视频正在转码".equals(label.getText().toString()));
        assertTrue(live.findViewById(R.id.detail_player) == null);

        course().addProperty("ism3u8", "1");
        // Thirty seconds of looper time lets the page's transcoding poll fire and see the m3u8
        // flag.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the recording's views come 500 ms after the answer
            return live.findViewById(R.id.detail_player) != null;
        });
        assertTrue(live.findViewById(R.id.detail_player).isShown());
    }

    // ---- the chat ----

    @Test
    public void chatLogsInCountsMembersSendsAndFollowsTheTeacher() {
        // The chat tab's count follows the room's members, and the teacher's notice shows. An
        // empty message only gets a toast, while a sent one reaches the teacher with the student's
        // uid. The app answers ping with pong, and gag and take_off block sending and close the
        // screen.
        CourseDetailLiveActivity live = openLiveCourse();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        AppDriver.waitFor(() -> "聊天(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));

        teacher = new Member("1002");
        teacher.next("init");
        AppDriver.waitFor(() -> "聊天(2)".equals(String.valueOf(tabs.getTabAt(1).getText())));

        teacher.send("{\"type\":\"set_notice\",\"notice\":\"明天停课\"}");
        TextView notice = live.findViewById(R.id.tv_chart_notice);
        AppDriver.waitFor(() -> "明天停课".equals(notice.getText().toString()) && notice.isShown());

        AppDriver.click(live.findViewById(R.id.iv_msg_send));
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());

        AppDriver.type(live, R.id.et_msg_content, "老师好");
        AppDriver.click(live.findViewById(R.id.iv_msg_send));
        JsonObject msg = teacher.next("groupMsg");
        assertEquals("老师好", msg.get("content").getAsString());
        assertEquals("1001", msg.getAsJsonObject("from").get("uid").getAsString());
        ListView list = live.findViewById(R.id.lv_gruop_chat);
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("老师好"));

        teacher.send("{\"type\":\"groupMsg\",\"content\":\"同学们好\",\"timestamp\":1}");
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("同学们好"));
        // an image prefix without its closing bracket shows as text
        teacher.send("{\"type\":\"groupMsg\",\"content\":\"img[http://img.x\",\"timestamp\":2}");
        // rows() builds every adapter row, so messages pushed out of the visible part of the list
        // are still found, which texts(list) would miss.
        AppDriver.waitFor(() -> rows(list).contains("img[http://img.x"));

        teacher.send("{\"type\":\"ping\"}");
        assertEquals("1001", teacher.next("pong").get("uid").getAsString());

        // The room also sends the gag back to the teacher's connection, and next drains it so
        // later next calls start after it.
        teacher.send("{\"type\":\"gag\",\"gag\":true}");
        teacher.next("gag");
        AppDriver.waitFor(() -> rows(list).contains("管理员已关闭群聊功能"));
        AppDriver.type(live, R.id.et_msg_content, "还能说吗");
        AppDriver.click(live.findViewById(R.id.iv_msg_send));
        assertEquals("管理员已关闭群聊功能", AppDriver.waitForToast("输入内容为空"));

        teacher.send("{\"type\":\"take_off\",\"uid\":\"1001\"}");
        assertEquals("您已被请出房间", AppDriver.waitForToast("管理员已关闭群聊功能"));
        assertTrue(live.isFinishing());
    }

    @Test
    public void landscapeChatFiltersSpeakersRaisesHandsAndFollowsBlacklistLeaveAndRepeatLogin() {
        // The teacher and the classmate join before the student, so the count reaches 3 once the
        // student is in.
        teacher = new Member("1002");
        teacher.next("init");
        Member other = classmate();
        CourseDetailLiveActivity live = openLiveCourse();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        AppDriver.waitFor(() -> "聊天(3)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        turnToLandscape(live);
        ListView list = live.findViewById(R.id.lv_gruop_chat);

        other.send("{\"type\":\"groupMsg\",\"content\":\"一起加油\",\"timestamp\":1}");
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("一起加油"));
        AppDriver.click(live.findViewById(R.id.iv_hor_video_allow_speak));     // only the teacher and oneself
        other.send("{\"type\":\"groupMsg\",\"content\":\"看不到我\",\"timestamp\":2}");
        teacher.send("{\"type\":\"groupMsg\",\"content\":\"注意听讲\",\"timestamp\":3}");
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("注意听讲"));
        // The teacher's message was sent after the classmate's, so by the time it shows, the
        // classmate's would have shown too if the filter let it through.
        assertTrue(!AppDriver.texts(list).contains("看不到我"));

        AppDriver.click(live.findViewById(R.id.ll_hor_video_raise_container));
        JsonObject raise = teacher.next("raise");
        assertEquals("raise", raise.get("action").getAsString());
        assertEquals("1001", raise.getAsJsonObject("userinfo").get("uid").getAsString());
        // Turning hand-raising off adds a notice to the chat, and a later tap on raise only gets a
        // toast and sends nothing.
        teacher.send("{\"type\":\"allow_raise\",\"allow_raise\":false}");
        teacher.next("allow_raise");
        AppDriver.waitFor(() -> rows(list).contains("管理员已关闭举手功能"));
        AppDriver.click(live.findViewById(R.id.ll_hor_video_raise_container));
        assertEquals("举手功能被关闭", ShadowToast.getTextOfLatestToast());

        teacher.send("{\"type\":\"add_black_list\",\"uid\":\"1001\"}");
        teacher.next("add_black_list");
        AppDriver.waitFor(() -> rows(list).contains("您已被助教屏蔽发言"));
        AppDriver.type(live, R.id.et_msg_content, "我有问题");
        AppDriver.click(live.findViewById(R.id.iv_msg_send));
        assertEquals("您已被助教禁言", ShadowToast.getTextOfLatestToast());
        teacher.send("{\"type\":\"del_black_list\",\"uid\":\"1001\"}");
        teacher.next("del_black_list");
        AppDriver.waitFor(() -> rows(list).contains("您已被取消屏蔽，可以发言了"));
        AppDriver.type(live, R.id.et_msg_content, "我有问题");
        AppDriver.click(live.findViewById(R.id.iv_msg_send));
        assertEquals("我有问题", teacher.next("groupMsg").get("content").getAsString());

        other.ws.close(1000, "bye");
        AppDriver.waitFor(() -> "聊天(2)".equals(String.valueOf(tabs.getTabAt(1).getText())));

        // A second login with the same uid makes the room tell the first connection, whose notice
        // then shows in the chat.
        Member again = new Member("1001");                                  // the same student signs in elsewhere
        again.next("init");
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("您的账号已在别处进入教室"));
        again.ws.close(1000, "bye");
    }

    /**
     * The picker asks for one image. The returned photo is uploaded smaller than the file, and the
     * teacher receives its URL as an img[...jpg] chat message.
     */
    @Test
    public void pictureIsPickedCompressedUploadedAndSentToTheChat() throws Exception {
        CourseDetailLiveActivity live = openLiveCourse();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        AppDriver.waitFor(() -> "聊天(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        teacher = new Member("1002");
        teacher.next("init");

        AppDriver.click(live.findViewById(R.id.iv_msg_picture));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(!pick.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));     // one picture at a time

        // Random noise compresses poorly, so the 640 × 480 PNG stays large, close to its raw 640 ×
        // 480 × 3 = 921,600 bytes. The fixed seed 1 makes the file the same on every run.
        File photo = new File(live.getCacheDir(), "photo.png");        // a camera-sized picture, well over 50 KB
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < 480; y++) for (int x = 0; x < 640; x++) image.setRGB(x, y, random.nextInt(0x1000000));
        ImageIO.write(image, "png", photo);
        shadowOf(live).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        String content = teacher.next("groupMsg").get("content").getAsString();
        assertTrue(content, content.matches("img\\[http://img\\.upload\\.example/chatimg/.+\\.jpg\\]"));
        JsonObject stored = backend.data().getAsJsonArray("chatImages").get(0).getAsJsonObject();
        // The stored upload must be smaller than the source file, which is what shows the app
        // compressed it.
        assertTrue(stored.get("size").getAsLong() < photo.length());
    }

    @Test
    public void landscapeChatShowsHistoryAndTheTeachersCallsOpenAndCloseThePush() {
        // The teacher's message is sent before the student joins, so it can only come back through
        // the history button; next drains the room's copy of it.
        teacher = new Member("1002");
        teacher.next("init");
        teacher.send("{\"type\":\"groupMsg\",\"content\":\"先预习第三章\",\"timestamp\":1}");
        teacher.next("groupMsg");
        // Granting both permissions and registering a back and a front camera lets the screen set
        // up its camera stream when the teacher asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();     // the device's two cameras
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        CourseDetailLiveActivity live;
        // Holding this monitor holds back the room's answer to the login, as the note says. The
        // screen therefore turns to landscape after its course details load and before the chat's
        // init arrives.
        synchronized (ReflectionHelpers.getField(backend, "chat")) {      // the room answers the login after the turn
            live = openLiveCourse();
            CourseDetailLiveActivity opened = live;
            AppDriver.waitFor(() -> ReflectionHelpers.getField(opened, "courseDetailEntity") != null);
            turnToLandscape(live);                                              // before the chat's init
        }
        TextView online = live.findViewById(R.id.tv_inline_nums);
        AppDriver.waitFor(() -> "在线(2)".equals(online.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView list = live.findViewById(R.id.lv_gruop_chat);
        AppDriver.click(live.findViewById(R.id.tv_history_msg));
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("先预习第三章 | ") && AppDriver.texts(list).contains("以上为最近消息"));

        teacher.send("{\"type\":\"askformic\",\"uid\":\"1001\"}");
        // The app must answer askformic with hasmic and data "1", with the camera permission
        // granted and both cameras registered.
        assertEquals("1", teacher.next("hasmic").get("data").getAsString());
        teacher.send("{\"type\":\"open_camera\",\"uid\":\"1001\",\"isaudio\":false}");
        AppDriver.waitFor(() -> ReflectionHelpers.getField(live, "resClient") != null);
        // The client is kept in a local, so after close_camera clears the screen's field, the same
        // object can still be checked as no longer streaming.
        Object client = ReflectionHelpers.getField(live, "resClient");
        Object config = ReflectionHelpers.getField(live, "resConfig");
        assertEquals("rtmp://push.lessons.example/live/3006_1001", ReflectionHelpers.callInstanceMethod(config, "getRtmpAddr"));
        assertTrue((Boolean) ReflectionHelpers.getField(client, "streaming"));

        teacher.send("{\"type\":\"close_camera\",\"uid\":\"1001\"}");
        AppDriver.waitFor(() -> ReflectionHelpers.getField(live, "resClient") == null);
        assertTrue(!(Boolean) ReflectionHelpers.getField(client, "streaming"));

        // With isaudio true the screen uses a second pusher, livePusher, rather than the camera
        // client, and it must be pushing.
        teacher.send("{\"type\":\"open_camera\",\"uid\":\"1001\",\"isaudio\":true}");
        AppDriver.waitFor(() -> ReflectionHelpers.getField(live, "livePusher") != null
                && (Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(live, "livePusher"), "pushing"));
    }

    @Test
    public void landscapeShowsClassmatesCamerasAndSetsVolumeAndBrightness() {
        // The teacher opening and closing the classmate's camera adds and removes one tile in the
        // landscape strip. The settings panel's sliders then set the music volume and the window's
        // brightness.
        teacher = new Member("1002");
        teacher.next("init");
        Member other = classmate();
        CourseDetailLiveActivity live = openLiveCourse();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        AppDriver.waitFor(() -> "聊天(3)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        turnToLandscape(live);

        ViewGroup strip = live.findViewById(R.id.ll_hor_student_camera_container);
        teacher.send("{\"type\":\"open_camera\",\"uid\":\"1003\",\"isaudio\":false}");
        AppDriver.waitFor(() -> strip.getChildCount() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Object tile = strip.getChildAt(0).findViewById(R.id.video_hor_student_player);
        String path = ReflectionHelpers.getField(tile, "mPath");
        assertTrue(path, path.endsWith("_1003"));
        teacher.send("{\"type\":\"close_camera\",\"uid\":\"1003\"}");
        AppDriver.waitFor(() -> strip.getChildCount() == 0);
        other.ws.close(1000, "bye");

        AppDriver.click(live.findViewById(R.id.iv_video_settings));
        assertTrue(live.findViewById(R.id.player_controller_container).isShown());
        SeekBar volume = live.findViewById(R.id.seekbar_player_volume);
        // The listener is called directly with fromUser true, because SeekBar.setProgress reports
        // fromUser false and the app's handler may ignore that.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        assertEquals(3, ((AudioManager) live.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar brightness = live.findViewById(R.id.seekbar_player_brightness);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, brightness.getMax() / 2, true);
        // The tolerance covers an odd maximum; for example, a max of 255 gives 127 / 255 ≈ 0.498.
        assertEquals(0.5f, live.getWindow().getAttributes().screenBrightness, 0.02f);
    }

    @Test
    public void attachmentsAndHomeworkPushedToTheClassOpen() {
        // The enclosure button opens a list of two attachments, and the first is handed to an
        // outside viewer by its URL. The homework list's first item opens a done-exam page and its
        // second a do-exam page in the screen's web container.
        CourseDetailLiveActivity live = openLiveCourse();
        TabLayout tabs = live.findViewById(R.id.tab_layout_main);
        AppDriver.waitFor(() -> "聊天(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        turnToLandscape(live);

        AppDriver.click(live.findViewById(R.id.fl_homeWork_enclosure_button));
        Activity dialog = app.next();
        ListView files = dialog.findViewById(R.id.lv_attachment);
        AppDriver.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        assertTrue(AppDriver.texts(files.getAdapter().getView(0, null, files)).contains("答疑讲义"));
        assertTrue(AppDriver.texts(files.getAdapter().getView(1, null, files)).contains("课堂练习"));
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.lessons.example/attachments/5001.pdf", view.getDataString());

        AppDriver.click(live.findViewById(R.id.fl_homeWork_button));
        ListView exams = live.findViewById(R.id.listView_homeWork);
        AppDriver.waitFor(() -> exams.getAdapter() != null && exams.getAdapter().getCount() == 3);
        exams.performItemClick(exams.getAdapter().getView(0, null, exams), 0, 0);
        android.webkit.WebView page = AppDriver.waitFor(() -> AppDriver.webView(live.findViewById(R.id.fl_web_container)));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/doneexam/7001.html"));
        exams.performItemClick(exams.getAdapter().getView(1, null, exams), 1, 1);
        android.webkit.WebView page2 = AppDriver.waitFor(() -> AppDriver.webView(live.findViewById(R.id.fl_web_container)));
        assertTrue(shadowOf(page2).getLastLoadedUrl().endsWith("/doexam/7002.html"));
    }

    @Test
    public void webSocketServiceStartedByIntentLogsInAndHandsMessagesToItsListener() {
        final List<String> got = new ArrayList<>();
        // The room drops a login with this key, as the note says, so the service loses the
        // connection. The test then waits for a new connection object before giving a valid key.
        WebSocketService.k = "expired";             // the room drops such a login (close 1008): the connection is lost
        WebSocketService.cwid = "3006";
        WebSocketService.setOnTextMessageListener((type, json) -> got.add(type + " " + json));
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class,
                new Intent(context, WebSocketService.class)).create().startCommand(0, 1);
        // The connectivity broadcast is a change the service listens for, and the idle runs its
        // handling on the main looper.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle();
        final WebSocketConnection first = WebSocketService.webSocketConnection;
        AppDriver.waitFor(() -> WebSocketService.webSocketConnection != first);     // and connects again
        // The key is swapped only after a reconnect has begun; the init check below passes once a
        // login carries the issued key for 1001.
        WebSocketService.k = backend.issueKey("1001");
        AppDriver.waitFor(() -> got.size() > 0 && got.get(0).startsWith("init ") && got.get(0).contains("\"uid\":\"1001\""));

        teacher = new Member("1002");
        teacher.next("init");
        teacher.send("{\"type\":\"groupMsg\",\"content\":\"上课了\",\"timestamp\":1}");
        AppDriver.waitFor(() -> got.get(got.size() - 1).startsWith("groupMsg ") && got.get(got.size() - 1).contains("上课了"));
        teacher.send("{\"type\":\"ping\"}");
        assertEquals("1001", teacher.next("pong").get("uid").getAsString());

        // Destroying the service must make the room tell the others that 1001 left.
        service.destroy();
        assertEquals("1001", teacher.next("leave").get("uid").getAsString());
    }

    // ---- helpers ----

    /** The fullscreen button; the manifest's portrait lock, which Robolectric ignores, is set first. */
    private void turnToLandscape(CourseDetailLiveActivity live) {
        // Setting portrait first makes the fullscreen click start from the portrait state, and the
        // assert confirms it switched to landscape.
        live.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppDriver.click(live.findViewById(R.id.iv_video_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
    }

    /** Home tab → the folder "Java 编程基础" → the row of the live course 3006. */
    private CourseDetailLiveActivity openLiveCourse() {
        // -3600 puts the start an hour before opening, so the class is already live.
        return openLiveCourse(-3600);
    }

    /** The same, with the class starting the given seconds from the moment it is opened. */
    private CourseDetailLiveActivity openLiveCourse(long startsIn) {
        // The grid is awaited with more than one entry, because entry 1 is tapped. The live row is
        // found by its text, and if several rows match, the last one wins.
        Activity main = app.signIn("student", "student123");
        final GridView grid = AppDriver.waitFor(() -> {
            GridView g = main.findViewById(R.id.gv_main_options);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 1 ? g : null;
        });
        AppDriver.click(grid.getAdapter().getView(1, null, grid));
        CourseListActivity courses = (CourseListActivity) app.next();
        final ListView rows = AppDriver.waitFor(() -> {
            ListView l = courses.findViewById(R.id.lv_home_bottom);
            return l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AppDriver.texts(rows.getAdapter().getView(i, null, rows)).contains("直播答疑")) row = i;
        }
        // The start is written just before the tap, so the offset counts from opening; for
        // example, startsIn 6 at 1,000,000 s gives "1000006".
        liveinfo().addProperty("starttime", String.valueOf(System.currentTimeMillis() / 1000 + startsIn));
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return (CourseDetailLiveActivity) app.next();
    }

    /** The texts of every row of the chat, as its adapter draws them, scrolled into view or not. */
    private static String rows(ListView list) {
        // Each row's texts end with " | ", so a check can match a whole message followed by the
        // separator.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append(" | ");
        }
        return out.toString();
    }

    /** A classmate (uid 1003) added to the school, in the room through a connection of their own. */
    private Member classmate() {
        // The classmate is added to the users before logging in, so the backend knows uid 1003
        // when the key is issued and the room is joined.
        JsonObject classmate = new JsonObject();
        classmate.addProperty("uid", "1003");
        classmate.addProperty("groupid", "6");
        classmate.addProperty("realname", "张华");
        backend.data().getAsJsonArray("users").add(classmate);
        Member other = new Member("1003");
        other.next("init");
        return other;
    }

    private JsonObject course() {
        return backend.find("courses", "cwid", "3006");
    }

    private JsonObject liveinfo() {
        return course().getAsJsonObject("liveinfo");
    }

    private boolean attended() {
        // Holds the backend's monitor while scanning the attendances for one by 1001 in course
        // 3006.
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("attendances")) {
                JsonObject a = e.getAsJsonObject();
                if ("1001".equals(BackendServer.str(a, "uid")) && "3006".equals(BackendServer.str(a, "cwid"))) return true;
            }
        }
        return false;
    }

    /** A member's own chat connection in course 3006 (the teacher's: 1002), through the JVM's proxy to the chat stand-in. */
    private class Member extends WebSocketListener {
        /**
         * Messages arrive on OkHttp's reader thread, and the blocking queue hands them safely to
         * the test thread that polls it.
         */
        final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        final WebSocket ws;

        /**
         * The login is sent straight after newWebSocket; OkHttp queues messages sent before the
         * connection opens.
         */
        Member(String uid) {
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://r4.lessonhub.example/").build(), this);
            send("{\"type\":\"login\",\"k\":\"" + backend.issueKey(uid) + "\",\"cwid\":\"3006\"}");
        }

        void send(String text) {
            ws.send(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            in.add(JsonParser.parseString(text).getAsJsonObject());
        }

        /** The next message of the type, while the app's looper runs. */
        JsonObject next(final String type) {
            // Messages of other types are polled and dropped, so a type skipped here can't be
            // found by a later next; calls must follow the order the room sends.
            return AppDriver.waitFor(new Callable<JsonObject>() {
                @Override
                public JsonObject call() {
                    for (JsonObject m; (m = in.poll()) != null; ) {
                        if (type.equals(m.get("type").getAsString())) return m;
                    }
                    return null;
                }
            });
        }
    }
}
