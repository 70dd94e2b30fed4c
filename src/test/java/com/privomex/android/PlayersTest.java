/*
 * Drives the app's playback, document, download, storage-choice and casting screens end to end
 * under Robolectric, reaching each one through the taps a user would make after signing in. Each
 * test signs in through AppDriver against the backend it hands out, then uses helpers such as
 * teacherCourse, settingsRow and studentLessonWithTv to walk to a screen and check views, written
 * files, saved preferences and started intents. The casting tests start a real UPnP renderer
 * device, kept in the tv field, and query its state through a MultiPointController control point.
 * tearDown stops that device so the next test starts without it on the network.
 */
package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privomex.android.cyberlink4.engine.MultiPointController;
import com.privomex.android.cyberlink4.service.DLNAService;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.DetailTypeCourseActivity;
import com.privomex.android.ui.DownloadUrlActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MyDownloadActivity;
import com.privomex.android.ui.OpenThirdPartyActivity;
import com.privomex.android.ui.PlayAudioActivity;
import com.privomex.android.ui.PlayVideoViewActivity;
import com.privomex.android.ui.SettingsActivity;
import com.privomex.android.ui.ShowOfficeDocActivity;
import com.privomex.android.util.FileUtil;
import com.privomex.android.util.SharePreUtil;
import com.welberia.ebanhui_android.wedigt.SimpleVideoView;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Players, documents, downloads and casting, reached as the app reaches them: a teacher folder's
 * course rows (DetailCourseAdapter), a student lesson's cast button, and the me tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Taken from AppDriver in setUp; tests read and change its course records, and the document
     * test takes its lock.
     */
    private BackendServer backend;
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by studentLessonWithTv, so it stays null in tests that never cast, and tearDown
     * skips it then.
     */
    private Device tv;

    @Before
    public void setUp() {
        backend = AppDriver.backend();
    }

    @After
    public void tearDown() {
        // Only the casting tests start a device; stopping it here keeps a renderer from one test
        // showing up in another test's device search.
        if (tv != null) {
            tv.stop();
        }
    }

    @Test
    public void teacherVideoLessonPlaysItsPlaylist() {
        // Marks the active network as connected Wi-Fi before the lesson opens, so the player
        // starts under that network state.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity player = teacherCourse(app.signIn("teacher", "teacher123"), "认识汉字");
        assertTrue(player instanceof PlayVideoViewActivity);
        // The playback checks below go through this player view, so the test waits for the view
        // itself to become visible before touching it.
        final SimpleVideoView video = player.findViewById(R.id.video_player);
        AppDriver.waitFor(() -> video.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.transCode_layout).getVisibility());
        // Besides the video, the player screen loads the course's own page into its WebView.
        assertEquals("http://wap.learning.example/myroom/course/6001.html",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // Playing shows the pause icon (the start button selected) and hides the cover; paused shows
        // the play icon again with the cover still hidden.
        final View start = video.findViewById(R.id.start);
        AppDriver.click(start);
        AppDriver.waitFor(start::isSelected);
        assertEquals(View.GONE, video.findViewById(R.id.thumb).getVisibility());
        // The player reports its duration in milliseconds: 900 * 1000 is a 15-minute lesson.
        assertEquals(900 * 1000, video.getDuration());
        AppDriver.click(start);
        assertFalse(start.isSelected());
        assertEquals(View.GONE, video.findViewById(R.id.thumb).getVisibility());

        // Nothing was started as a renderer in this test, so the device dialog must show its
        // no-device tip.
        AppDriver.click(video.getIvCast());
        Dialog devices = AppDriver.waitForDialog();
        assertEquals("未检测到可投屏设备，请确保您的电视和手机连接相同的WIFI，重启路由器将有助于设备发现",
                ((TextView) devices.findViewById(R.id.tv_mapping_tip)).getText().toString());
    }

    @Test
    public void videoPageSentToLoginAsksToSignInAgain() {
        Activity player = teacherCourse(app.signIn("teacher", "teacher123"), "认识汉字");
        WebView page = player.findViewById(R.id.webView);
        // Returning true means the page's WebViewClient takes over the login URL instead of
        // letting the WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wap.learning.example/login.html"));
        // Half a second on the main looper gives the screen time to show its sign-in-again dialog.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.bt_sure));
        // The fallback is true, so this passes only if confirming the dialog stored false under
        // hasLogin.
        assertFalse((Boolean) SharePreUtil.getData(context, "hasLogin", true));
        assertTrue(app.next() instanceof LoginActivity);
        assertTrue(player.isFinishing());
    }

    @Test
    public void audioLessonPlaysPausesAndSeeksWithItsTimeLabels() {
        final Activity player = teacherCourse(app.signIn("teacher", "teacher123"), "汉字笔画（音频）");
        assertTrue(player instanceof PlayAudioActivity);
        final TextView end = player.findViewById(R.id.tv_time_end);
        AppDriver.waitFor(() -> end.getText().length() > 0);
        // The clip lasts 5 s, and the end label shows it as minutes and seconds.
        assertEquals("00:05", end.getText().toString());
        SeekBar seek = player.findViewById(R.id.seekBar_audio);
        TextView progress = player.findViewById(R.id.tv_time_progress);
        // After 2 s of playback the bar's progress lies between 1000 and 2000. That shows progress
        // counts milliseconds and the bar is updated in steps of up to a second, so the label may
        // read 00:01 or 00:02.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int at = seek.getProgress();
        String shown = progress.getText().toString();
        assertTrue(at > 1000 && at <= 2000);
        assertTrue(shown, shown.matches("00:0[12]"));

        AppDriver.click(player.findViewById(R.id.iv_play_or_stop));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Paused, two more seconds change neither the bar nor the label.
        assertEquals(at, seek.getProgress());
        assertEquals(shown, progress.getText().toString());

        seek.setProgress(1000);
        // setProgress alone does not tell the screen, so the listener is called by hand with
        // fromUser true, as a drag would.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 1000, true);
        AppDriver.click(player.findViewById(R.id.iv_play_or_stop));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Playing from 1000 ms for 600 ms keeps progress within 1000 to 1600, and the label still
        // reads 00:01.
        assertTrue(seek.getProgress() > 1000 && seek.getProgress() <= 1600);
        assertEquals("00:01", progress.getText().toString());
    }

    @Test
    public void finishedAudioLessonPlaysAgain() {
        final Activity player = teacherCourse(app.signIn("teacher", "teacher123"), "汉字笔画（音频）");
        final TextView end = player.findViewById(R.id.tv_time_end);
        AppDriver.waitFor(() -> end.getText().length() > 0);
        // the 5 s clip plays to its end
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        SeekBar seek = player.findViewById(R.id.seekBar_audio);

        AppDriver.click(player.findViewById(R.id.iv_play_or_stop));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Progress 1000 to 2000 after 2 s of play shows the tap restarted the clip from 0 instead
        // of resuming at its end.
        assertTrue(String.valueOf(seek.getProgress()), seek.getProgress() > 1000 && seek.getProgress() <= 2000);
        String shown = ((TextView) player.findViewById(R.id.tv_time_progress)).getText().toString();
        assertTrue(shown, shown.matches("00:0[12]"));
    }

    @Test
    public void documentLessonDownloadsRecordsAndOpensTheFile() throws Exception {
        View item = courseItem(app.signIn("teacher", "teacher123"), "识字卡片");
        final Activity doc;
        // the stand-in answers under its own lock: while the test holds it, the download waits
        synchronized (backend) {
            // The tap is made while this thread holds the backend's lock, so the download the
            // screen starts cannot finish.
            AppDriver.click(item);
            doc = app.next();
            assertTrue(doc instanceof ShowOfficeDocActivity);
            // Waits until some thread's stack shows downLoadFile blocked inside getInputStream,
            // which proves the download is in progress and held at the lock.
            AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                    .anyMatch(s -> s.contains("ShowOfficeDocActivity.downLoadFile") && s.contains("getInputStream")));
            // a tap before the file is whole opens nothing
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screen's own start (its permission request)
            }
            // At this point the file on disk is still partial.
            AppDriver.click(doc.findViewById(R.id.iv_office_doc));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Once the lock is released the download and page load go ahead, and the WebView loads the
        // course's page on the courseware host.
        AppDriver.waitFor(() -> "http://wap.courseware.example/myroom/course/6003.html"
                .equals(shadowOf((WebView) doc.findViewById(R.id.show_office_doc__webView)).getLastLoadedUrl()));

        // Documents are saved as File/<title>.<course id>.<extension> under the app's file
        // directory.
        final File file = new File(EbhApplication.fileDir, "File/识字卡片.6003.pdf");
        byte[] served = Files.readAllBytes(new File("stubs/backend/files/kapian.pdf").toPath());
        // The wait ends when the saved file reaches the served file's length. The byte comparison
        // then checks the whole content, not just its size.
        AppDriver.waitFor(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        // With the file complete, the same tap now starts a viewer intent for the saved PDF.
        AppDriver.click(doc.findViewById(R.id.iv_office_doc));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
    }

    @Test
    public void myDownloadsListsOpensAndDeletesTheUsersFiles() throws Exception {
        Main2Activity main = app.signIn("teacher", "teacher123");
        // Opening the document lesson downloads its file, which puts one entry on the downloads
        // screen.
        teacherCourse(main, "识字卡片");
        final File file = new File(EbhApplication.fileDir, "File/识字卡片.6003.pdf");
        AppDriver.waitFor(() -> file.length() > 0);

        Activity downloads = settingsRow(main, R.id.ll_mydownload);
        assertTrue(downloads instanceof MyDownloadActivity);
        ListView list = downloads.findViewById(R.id.lv_course_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView is called directly on the adapter, so the row is built as the list would build
        // it, without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppDriver.texts(row).contains("识字卡片"));

        AppDriver.click(row.findViewById(R.id.ll_container));
        Activity opener = app.next();
        // Opening a row goes through OpenThirdPartyActivity, which starts the same kind of
        // ACTION_VIEW intent for the saved file.
        assertTrue(opener instanceof OpenThirdPartyActivity);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());

        // This button switches the list into selection mode, so the row is built again to get its
        // checkbox.
        AppDriver.click(downloads.findViewById(R.id.iv_downlaod_delete));
        row = list.getAdapter().getView(0, null, list);
        ((android.widget.CheckBox) row.findViewById(R.id.cb_choose_box)).setChecked(true);
        AppDriver.click(downloads.findViewById(R.id.tv_delete_all));
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.iv_no_data).getVisibility());
        // Deleting the entry also removes the file from disk.
        assertFalse(file.exists());
        downloads.finish();
        // The downloads screen, opened again from settings, still shows no data, so the deletion
        // was stored and not only shown.
        assertEquals(View.VISIBLE, settingsRow(main, R.id.ll_mydownload).findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void studentsDownloadsRowShowsNoneOfAnotherUsersFiles() {
        Main2Activity teacher = app.signIn("teacher", "teacher123");
        teacherCourse(teacher, "识字卡片");
        final File file = new File(EbhApplication.fileDir, "File/识字卡片.6003.pdf");
        AppDriver.waitFor(() -> file.length() > 0);
        // Waits for the realm file to have content, so the teacher's download record has been
        // written before the sign-out.
        AppDriver.waitFor(() -> new File(context.getFilesDir(), "default.realm").length() > 0);
        AppDriver.click(settings(teacher).findViewById(R.id.tv_exit_login));
        // Signing out needs the confirm button in the dialog the exit row opens.
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.btn_pos));

        Main2Activity student = app.signIn("student", "student123");
        RadioGroup tabs = student.findViewById(R.id.rg_student_tabs);
        // The student's downloads row sits on the page behind the sixth child of its tab group.
        AppDriver.click(tabs.getChildAt(5));
        AppDriver.click(student.findViewById(R.id.ll_mydownload));
        Activity downloads = app.next();
        assertTrue(downloads instanceof MyDownloadActivity);
        // The teacher's file is still on disk, yet the student's screen shows no data and hides
        // the delete button.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(View.GONE, downloads.findViewById(R.id.iv_downlaod_delete).getVisibility());
    }

    @Test
    public void downloadLocationShowsBothStoragesAndDocumentsGoWhereItSays() {
        File card = new File(context.getCacheDir(), "sdcard");
        card.mkdirs();
        // Registers a removable, mounted volume backed by a directory in the cache. This is the
        // storage the location screen should offer as the SD card.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd", card,
                "SD 卡", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // 262144 total and 131072 free blocks match the asserted 1L << 30 and 1L << 29 bytes,
        // which implies 4096-byte blocks: 262144 × 4096 = 1073741824.
        ShadowStatFs.registerStats(card, 262144, 131072, 131072);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Main2Activity main = app.signIn("teacher", "teacher123");
        Activity location = settingsRow(main, R.id.ll_download_url);
        assertTrue(location instanceof DownloadUrlActivity);
        // The phone's size line is only checked for its label, because its numbers depend on the
        // host machine.
        assertTrue(((TextView) location.findViewById(R.id.tv_mobile_storage_size)).getText().toString().startsWith("总容量"));
        assertEquals(View.VISIBLE, location.findViewById(R.id.ll_sdcard_storage).getVisibility());
        assertEquals("总容量" + Formatter.formatFileSize(context, 1L << 30) + "，可用空间" + Formatter.formatFileSize(context, 1L << 29),
                ((TextView) location.findViewById(R.id.tv_sdcard_storage_size)).getText().toString());

        AppDriver.click(location.findViewById(R.id.ll_mobile_storage));
        // The choice is checked in two places: the static flag that FileUtil uses and the stored
        // preference. Each fallback is the opposite of the expected value.
        assertFalse(FileUtil.issdCardSave);
        assertFalse((Boolean) SharePreUtil.getData(context, "issdCardSave", true));
        assertEquals(View.VISIBLE, location.findViewById(R.id.iv_mobile_storage_icon).getVisibility());
        assertEquals(View.GONE, location.findViewById(R.id.iv_sdcard_storage_icon).getVisibility());

        AppDriver.click(location.findViewById(R.id.ll_sdcard_storage));
        assertTrue(FileUtil.issdCardSave);
        assertTrue((Boolean) SharePreUtil.getData(context, "issdCardSave", false));
        assertEquals(View.VISIBLE, location.findViewById(R.id.iv_sdcard_storage_icon).getVisibility());
        assertEquals(View.GONE, location.findViewById(R.id.iv_mobile_storage_icon).getVisibility());

        // documents go where the choice says: the card now, the phone after choosing it
        location.finish();
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        AppDriver.click(tabs.getChildAt(0));
        // With the card chosen, documents go to EBH_SCHOOL/File under the card's root.
        File onCard = new File(card, "EBH_SCHOOL/File/识字卡片.6003.pdf");
        teacherCourse(main, "识字卡片");
        AppDriver.waitFor(() -> onCard.length() > 0);
        // Chooses the phone again through the same settings row; downloads then go under the
        // external storage directory.
        AppDriver.click(settingsRow(main, R.id.ll_download_url).findViewById(R.id.ll_mobile_storage));
        File onPhone = new File(Environment.getExternalStorageDirectory(), "EBH_SCHOOL/File/识字卡片.6003.pdf");
        AppDriver.click(tabs.getChildAt(0));
        teacherCourse(main, "识字卡片");
        AppDriver.waitFor(() -> onPhone.length() > 0);
        // the choice holds after a restart
        AppDriver.closeAll();
        assertTrue(onPhone.delete());
        // Running the application's onCreate again acts as a restart. The download landing on the
        // phone shows the choice was read back from storage.
        RuntimeEnvironment.getApplication().onCreate();
        teacherCourse(app.signIn("teacher", "teacher123"), "识字卡片");
        AppDriver.waitFor(() -> onPhone.length() > 0);
    }

    @Test
    public void castSearchesPicksPlaysPausesSeeksSetsVolumeAndExits() {
        final CourseDetailVideoActivity lesson = studentLessonWithTv();
        // diviceDialog is the device dialog that the cast button opened in studentLessonWithTv.
        final ListView devices = lesson.diviceDialog.findViewById(R.id.lv_device);
        AppDriver.waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // The single row is the renderer started in studentLessonWithTv, shown by its friendly
        // name.
        assertEquals("客厅电视 |", AppDriver.texts(devices.getAdapter().getView(0, null, devices)));

        // Choosing the device makes the renderer start playing. The control point reads its
        // transport state to confirm this.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        final MultiPointController renderer = new MultiPointController();
        AppDriver.waitFor(() -> "PLAYING".equals(renderer.getTransportState(tv)));
        final TextView play = lesson.diviceDialog.findViewById(R.id.tv_dlna_play);
        final TextView total = lesson.diviceDialog.findViewById(R.id.tv_total);
        // Playing, the button reads 暂停 (pause). The total of 00:10:00 matches the course's
        // 600-second length used in a later test.
        AppDriver.waitFor(() -> "暂停".equals(play.getText().toString()) && "00:10:00".equals(total.getText().toString()));
        assertEquals("客厅电视", ((TextView) lesson.diviceDialog.findViewById(R.id.tv_dlna_name)).getText().toString());

        AppDriver.click(play);
        AppDriver.waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.getTransportState(tv)));
        // The renderer's state changes before the screen hears of it, so settle lets the
        // worker-thread answer reach the button.
        settle();
        assertEquals("播放", play.getText().toString());
        AppDriver.click(play);
        AppDriver.waitFor(() -> "PLAYING".equals(renderer.getTransportState(tv)) && "暂停".equals(play.getText().toString()));

        SeekBar progress = lesson.diviceDialog.findViewById(R.id.seekbar_video);
        progress.setProgress(300);
        // Only onStopTrackingTouch is called by hand, and it sends the seek. Progress 300 is read
        // as seconds: 300 s is 00:05:00, so the prefix 00:05:0 allows a few seconds of playback
        // after the seek.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        AppDriver.waitFor(() -> renderer.getPositionInfo(tv).startsWith("00:05:0"));

        SeekBar volume = lesson.diviceDialog.findViewById(R.id.seekbar_audio);
        // The press and the release both land at 70% of the bar's height. The test expects that
        // touch to read as 30, and the renderer's volume to follow.
        float y = volume.getHeight() * 0.7f;
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, y, 0));
        assertEquals(30, volume.getProgress());
        AppDriver.waitFor(() -> renderer.getVoice(tv) == 30);

        // Exiting stops the renderer and closes the dialog.
        AppDriver.click(lesson.diviceDialog.findViewById(R.id.tv_dlna_exit));
        AppDriver.waitFor(() -> "STOPPED".equals(renderer.getTransportState(tv)));
        assertFalse(lesson.diviceDialog.isShowing());
        // opened again after the exit, play starts the lesson anew
        AppDriver.waitFor(() -> "播放".equals(play.getText().toString()));
        AppDriver.click(castButton(lesson));
        AppDriver.click(play);
        AppDriver.waitFor(() -> "PLAYING".equals(renderer.getTransportState(tv)) && "暂停".equals(play.getText().toString()));
    }

    @Test
    public void castPlayWithNoDeviceChosenPlaysOnTheFirstThenPauses() {
        final CourseDetailVideoActivity lesson = studentLessonWithTv();
        final ListView devices = lesson.diviceDialog.findViewById(R.id.lv_device);
        final TextView play = lesson.diviceDialog.findViewById(R.id.tv_dlna_play);
        final MultiPointController renderer = new MultiPointController();
        // Before any tap the renderer has no media, so a later PLAYING state can only come from
        // the tap below.
        assertEquals("NO_MEDIA_PRESENT", renderer.getTransportState(tv));
        AppDriver.click(play);
        // With a device found but none chosen, a tap on play hides the tip and plays on the first
        // device in the list.
        assertEquals(View.GONE, lesson.diviceDialog.findViewById(R.id.tv_mapping_tip).getVisibility());
        AppDriver.waitFor(() -> "PLAYING".equals(renderer.getTransportState(tv)) && "暂停".equals(play.getText().toString()));
        settle();
        SeekBar progress = lesson.diviceDialog.findViewById(R.id.seekbar_video);
        progress.setProgress(300);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        AppDriver.waitFor(() -> renderer.getPositionInfo(tv).startsWith("00:05:0"));

        AppDriver.click(play);
        AppDriver.waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.getTransportState(tv)));
        AppDriver.waitFor(() -> "播放".equals(play.getText().toString()));
        // Pausing keeps the renderer at the sought position, about five minutes in.
        assertTrue(renderer.getPositionInfo(tv).startsWith("00:05:0"));
        // The list still holds one device, so playing did not add the renderer to it a second
        // time.
        assertEquals(1, devices.getAdapter().getCount());
    }

    @Test
    public void castLessonOfUnknownLengthStopsAskingOnceLeft() {
        final CourseDetailVideoActivity lesson = studentLessonWithTv();
        // the video is still being converted: the renderer learns no length
        JsonObject course = backend.find("courses", "cwid", "3001");
        course.addProperty("cwlength", "0");
        final TextView total = lesson.diviceDialog.findViewById(R.id.tv_total);
        final MultiPointController renderer = new MultiPointController();
        AppDriver.click(lesson.diviceDialog.findViewById(R.id.tv_dlna_play));
        AppDriver.waitFor(() -> "PLAYING".equals(renderer.getTransportState(tv)));
        settle();
        // With a length of 0 the renderer gets no duration, and the total stays 00:00:00.
        assertEquals("00:00:00", total.getText().toString());

        AppDriver.closeAll();
        // Closing every screen stops the renderer.
        AppDriver.waitFor(() -> "STOPPED".equals(renderer.getTransportState(tv)));
        // the length is known now: the left screen asks for it no more
        course.addProperty("cwlength", "600");
        // Playback is started straight from the control point, with no screen involved, using the
        // course's purl.
        assertTrue(renderer.play(tv, BackendServer.str(course, "purl")));
        // Three rounds of a second of main-looper time and a settle give a screen that was still
        // polling the chance to show 00:10:00. The unchanged 00:00:00 shows the closed screen asks
        // no more.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
        assertEquals("00:00:00", total.getText().toString());
    }

    // ---- the paths there ----

    /** The course's row tapped → its screen. */
    private Activity teacherCourse(Main2Activity main, String title) {
        AppDriver.click(courseItem(main, title));
        return app.next();
    }

    /** Teacher home → the folder's tile → the course's row (DetailCourseAdapter). */
    private View courseItem(Main2Activity main, String title) {
        // Waits until the teaching list exists and has rows, then returns the list itself. Before
        // that the lambda returns null.
        final ListView folders = AppDriver.waitFor(() -> {
            ListView l = main.findViewById(R.id.lv_teaching_management);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        View tile = null;
        // A folder row may or may not hold a grid of folder tiles. Rows without one are skipped,
        // and both loops stop at the first tile whose texts contain the folder's name.
        for (int i = 0; i < folders.getAdapter().getCount() && tile == null; i++) {
            View row = folders.getAdapter().getView(i, null, folders);
            GridView grid = AppDriver.first(row, GridView.class);
            if (grid == null) {
                continue;
            }
            for (int j = 0; j < grid.getAdapter().getCount() && tile == null; j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                if (AppDriver.texts(cell).contains("一年级语文（上）")) {
                    tile = cell;
                }
            }
        }
        assertNotNull(tile);
        AppDriver.click(tile);
        Activity folder = app.next();
        assertTrue(folder instanceof DetailTypeCourseActivity);
        final ListView courses = folder.findViewById(R.id.listDetail);
        // Course rows are matched on their title text. Rows without the ll_show_course_item
        // container are passed over, so the cast to TextView only runs on course rows.
        View item = AppDriver.waitFor(() -> {
            Adapter a = courses.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View v = a.getView(i, null, courses);
                if (v.findViewById(R.id.ll_show_course_item) != null
                        && title.equals(((TextView) v.findViewById(R.id.tv_title_course_name)).getText().toString())) {
                    return v;
                }
            }
            return null;
        });
        // The container, not the row, is returned, because the tap that opens the course is taken
        // there.
        return item.findViewById(R.id.ll_show_course_item);
    }

    /** The teacher's me tab → settings → the row. */
    private Activity settingsRow(Main2Activity main, int row) {
        AppDriver.click(settings(main).findViewById(row));
        return app.next();
    }

    private Activity settings(Main2Activity main) {
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        // The teacher's third tab opens the page that holds the settings entry.
        AppDriver.click(tabs.getChildAt(2));
        AppDriver.click(AppDriver.waitFor(() -> main.findViewById(R.id.rl_setting)));
        Activity settings = app.next();
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Lets the device calls' answers, on worker threads, reach the screen. */
    private static void settle() {
        try {
            // The device's answers come in on worker threads. The sleep gives them time to post
            // their results, and only then does idling run those updates; idling alone would not
            // wait for the other threads.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppDriver.idle();
    }

    /**
     * A TV on the network; the student's home → a hot folder → its video lesson, whose search the
     * test runs as Android runs the started service; then the lesson's cast button.
     */
    private CourseDetailVideoActivity studentLessonWithTv() {
        tv = new Device();
        tv.setFriendlyName("客厅电视");
        tv.setDeviceType(Device.MEDIA_RENDERER);
        // Starts the renderer on the network before the lesson opens, so the lesson's device
        // search can find it.
        tv.start();
        Main2Activity main = app.signIn("student", "student123");
        final ListView hot = AppDriver.waitFor(() -> {
            ListView l = main.findViewById(R.id.lv_home_bottom);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        View folderRow = null;
        // Takes the first hot row whose texts contain Java as the folder to open.
        for (int i = 0; i < hot.getAdapter().getCount() && folderRow == null; i++) {
            View v = hot.getAdapter().getView(i, null, hot);
            if (AppDriver.texts(v).contains("Java")) {
                folderRow = v;
            }
        }
        assertNotNull(folderRow);
        AppDriver.click(folderRow);
        Activity courseList = app.next();
        final ListView lessons = courseList.findViewById(R.id.lv_home_bottom);
        int at = AppDriver.waitFor(() -> {
            Adapter a = lessons.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (AppDriver.texts(a.getView(i, null, lessons)).contains("Java 简介")) {
                    return i;
                }
            }
            return null;
        });
        // performItemClick goes through the list's item listener, which opens the lesson.
        lessons.performItemClick(lessons.getAdapter().getView(at, null, lessons), at, at);
        Activity lesson = app.next();
        assertTrue(lesson instanceof CourseDetailVideoActivity);
        // Robolectric records a started service but does not run it. The search is therefore built
        // from the recorded intent and started here, as the system would.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DLNAService.class.getName(), search.getComponent().getClassName());
        Robolectric.buildService(DLNAService.class, search).create().startCommand(0, 1);
        // The cast button appears only once the player shows it, so castButton returns null until
        // then and the wait retries.
        AppDriver.click(AppDriver.waitFor(() -> castButton(lesson)));
        Dialog dialog = ((CourseDetailVideoActivity) lesson).diviceDialog;
        assertTrue(dialog.isShowing());
        return (CourseDetailVideoActivity) lesson;
    }

    /** The lesson's 投屏 button, once its player shows it. */
    private static View castButton(Activity lesson) {
        ArrayList<View> out = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches the button by its content description, not
        // its shown text. When several views match, the first found is used.
        lesson.getWindow().getDecorView().findViewsWithText(out, "投屏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.isEmpty() ? null : out.get(0);
    }

}
