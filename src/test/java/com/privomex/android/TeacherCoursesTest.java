/*
 * Drives a teacher's course folder end to end under Robolectric and checks what the screens show
 * and what the backend's JSON data holds afterwards. Each test signs in through AppDriver and
 * opens the folder from the home list. It then acts on views by direct clicks, pulls and touches,
 * and waits on the looper or on polled conditions. The private helpers walk rows built straight
 * from adapters, pick out the latest dialog or popup window, and read the backend's arrays. The
 * shared static jump type is reset before every test because the screens read it.
 */
package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privomex.android.bean.DetailCourseBean;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.DetailTypeCourseActivity;
import com.privomex.android.ui.DirManagementActivity;
import com.privomex.android.ui.LivePlayVideoActivity;
import com.privomex.android.ui.LivePushVideoActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.PlayAudioActivity;
import com.privomex.android.ui.PlayVideoViewActivity;
import com.privomex.android.ui.PublishClassActivity;
import com.privomex.android.ui.ShowOfficeDocActivity;
import com.privomex.android.util.SharePreUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A teacher's folder, reached from the teacher's home: its courses, the screens they open, its
 * chapters, publishing, and the live screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursesTest {
    /**
     * In-process backend whose JSON data the tests change and inspect directly, for example
     * marking a school without live or counting study logs.
     */
    private BackendServer backend;
    /**
     * Drives the app: signs in, starts activities, and returns the next activity or intent each
     * click asks for, so every click is followed by the matching next() or nextIntent().
     */
    private final AppDriver app = new AppDriver();
    private Context context;

    /**
     * Runs before every test, so each one begins with a fresh backend handle and the default jump
     * type.
     */
    @Before
    public void setUp() {
        backend = AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
        // a static the screens share: as a fresh process starts it
        DetailTypeCourseActivity.JUMP_TYPE = "normal";
    }

    @Test
    public void folderListsCoursesByChapterPageByPage() {
        // Opens the folder after the first page has loaded, since openFolder waits for a non-empty
        // adapter.
        DetailTypeCourseActivity folder = openFolder();
        ListView list = folder.findViewById(R.id.listDetail);
        // courses counts only DetailCourseBean items, so any other rows in the adapter do not
        // count toward the 10.
        assertEquals(10, courses(list).size());
        assertEquals("一年级语文（上）", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());

        View refresh = folder.findViewById(R.id.xRefresh);
        // A negative pull loads the next page: 10 on the first page plus 5 on the second gives 15.
        AppDriver.pull(refresh, list, -400);
        AppDriver.waitFor(() -> courses(list).size() == 15);
        // the last page: no more is asked for
        AppDriver.pull(refresh, list, -400);
        // Idles a second of looper time so a load, if one had been started, would have landed
        // before the count is checked again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppDriver.idle();
        assertEquals(15, courses(list).size());

        // A positive pull refreshes from the first page and drops the second, so the count falls
        // back from 15 to 10.
        AppDriver.pull(refresh, list, 400);
        AppDriver.waitFor(() -> courses(list).size() == 10);

        // the session ends while a refresh is asked for, and the teacher leaves before the answer
        SharePreUtil.saveData(context, AppConstance.KEY, "revoked");
        // Captures whichever dialog was latest before the answer can arrive, so the later check
        // compares against it.
        Dialog shown;
        // the stand-in answers under its own lock: holding it holds the answer
        synchronized (backend) {
            // Both the refresh and the back click happen while the lock is held, so the screen is
            // closed before the answer with the revoked key is sent.
            AppDriver.pull(refresh, list, 400);
            AppDriver.click(folder.findViewById(R.id.iv_back));
            shown = ShadowDialog.getLatestDialog();
        }
        // Waits until OkHttp has no call in flight, then sleeps and idles so a callback posted to
        // the main thread would have run before the check.
        AppDriver.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        SystemClock.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // no re-login dialog on the closed screen
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void plusMenuShowsTheLiveEntryOnlyWhereTheSchoolHasLive() {
        // signed in without choosing a school, the app sends no rid: /room/config knows no school
        Main2Activity main = app.signIn("teacher", "teacher123");
        // With no school chosen, the folder is reached without storing any school choice first.
        DetailTypeCourseActivity unknown = openFolderFromHome(main);
        AppDriver.click(unknown.findViewById(R.id.iv_plus));
        assertEquals(View.GONE, popup(unknown).findViewById(R.id.ll_live_course).getVisibility());

        // Stores a chosen school, closes every screen and signs in again, so this folder is opened
        // with the school's rid.
        DetailTypeCourseActivity folder = openFolderOfChosenSchool(main);
        AppDriver.click(folder.findViewById(R.id.iv_plus));
        View menu = popup(folder);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_live_course).getVisibility());
        AppDriver.click(menu.findViewById(R.id.ll_live_course));
        Intent publish = app.nextIntent();
        assertEquals(PublishClassActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("live", publish.getStringExtra("type"));

        // Changes the backend's first school in place; the app only sees it after the restart
        // below, because every screen is closed and the home screen is launched again.
        school().addProperty("haslive", false);
        AppDriver.closeAll();
        app.launch();
        // The relaunched app's first activity is cast to the home screen before its folder is
        // opened.
        DetailTypeCourseActivity again = openFolderFromHome((Main2Activity) app.next());
        AppDriver.click(again.findViewById(R.id.iv_plus));
        assertEquals(View.GONE, popup(again).findViewById(R.id.ll_live_course).getVisibility());
    }

    @Test
    public void tappingACourseOpensTheScreenForItsKind() {
        // Loads both pages first, because the taps below need all 15 courses in the adapter.
        DetailTypeCourseActivity folder = openFolder();
        ListView list = folder.findViewById(R.id.listDetail);
        View refresh = folder.findViewById(R.id.xRefresh);
        AppDriver.pull(refresh, list, -400);
        AppDriver.waitFor(() -> courses(list).size() == 15);

        // Each tap returns the intent it asked for; only its target class and cwid are checked, so
        // no screen is actually started.
        assertEquals(PlayVideoViewActivity.class.getName(), tap(list, "认识汉字").getComponent().getClassName());
        Intent audio = tap(list, "汉字笔画（音频）");
        assertEquals(PlayAudioActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("6002", audio.getStringExtra("cwid"));
        assertEquals(ShowOfficeDocActivity.class.getName(), tap(list, "识字卡片").getComponent().getClassName());
        // Both live courses open different screens: the teacher's own one opens the push screen,
        // another teacher's one opens the play screen.
        Intent own = tap(list, "本周直播课");
        assertEquals(LivePushVideoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("6011", own.getStringExtra("cwid"));
        Intent other = tap(list, "名师直播：阅读方法");
        assertEquals(LivePlayVideoActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("6012", other.getStringExtra("cwid"));
    }

    @Test
    public void chaptersAreAddedRenamedMovedAndDeleted() {
        // Chapters are managed from the folder's plus menu; the adapter is polled because the
        // three chapters load after the screen opens.
        DetailTypeCourseActivity folder = openFolder();
        AppDriver.click(folder.findViewById(R.id.iv_plus));
        AppDriver.click(popup(folder).findViewById(R.id.ll_dir_management));
        Activity dirs = app.next();
        assertTrue(dirs instanceof DirManagementActivity);
        ListView list = dirs.findViewById(R.id.slideDragListView);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // names reads the titles from freshly built row views, so the check sees what the adapter
        // would show.
        assertEquals("[第一单元 识字, 第二单元 拼音, 第三单元 课文]", names(list).toString());

        AppDriver.click(dirs.findViewById(R.id.iv_plus));
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.et_add_course)).setText("第四单元 复习");
        // Confirming the dialog adds the chapter on the backend; stored() shows it kept as the
        // fourth chapter of folder 4001.
        AppDriver.click(add.findViewById(R.id.bt_add_course_sure));
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("[第一单元 识字, 第二单元 拼音, 第三单元 课文, 第四单元 复习]", stored());

        // the row's menu: rename, then delete
        AppDriver.click(menuButtons(list, 0).get(0));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_add_course)).setText("第一单元 认字");
        AppDriver.click(edit.findViewById(R.id.bt_add_course_sure));
        // Waits for the backend first and the list second, as the list may refresh after the
        // stored rename.
        AppDriver.waitFor(() -> stored().startsWith("[第一单元 认字"));
        AppDriver.waitFor(() -> names(list).get(0).equals("第一单元 认字"));

        // Deleting the second row leaves three chapters, with the third and fourth moving up one
        // place.
        AppDriver.click(menuButtons(list, 1).get(1));
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[第一单元 认字, 第三单元 课文, 第四单元 复习]", stored());

        // drag the last one onto the row after the deleted one
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View last = list.getChildAt(2);
        // A long click on the last row, at position 2, starts the drag that the touches below
        // carry out.
        list.getOnItemLongClickListener().onItemLongClick(list, last, 2, 2);
        View second = list.getChildAt(1);
        // Moves to the vertical middle of row 1, then lets go there, so the dragged chapter drops
        // into position 1.
        touch(list, MotionEvent.ACTION_MOVE, second.getTop() + second.getHeight() / 2);
        touch(list, MotionEvent.ACTION_UP, second.getTop() + second.getHeight() / 2);
        // Waits until the backend order matches the list, so the move has reached the server
        // before the order is checked.
        AppDriver.waitFor(() -> stored().equals(names(list).toString()));
        assertEquals("[第一单元 认字, 第四单元 复习, 第三单元 课文]", stored());
    }

    @Test
    public void watchingAnotherTeachersLivePlaysItWithTheTimerAndChat() {
        // The intent comes from tapping the course in the folder, so its extras are the ones the
        // adapter sets.
        LivePlayVideoActivity live = (LivePlayVideoActivity) app.start(LivePlayVideoActivity.class,
                liveIntents("名师直播：阅读方法").get(0));
        TextView watch = live.findViewById(R.id.tv_watch_time);
        // Keeps the text from before the stream starts so the first tick can be detected.
        String before = watch.getText().toString();
        // the stream prepared, the watch timer counts the seconds
        String first = AppDriver.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return before.equals(watch.getText().toString()) ? null : watch.getText().toString();
        });
        // Three more seconds of looper time must change the text again, so the timer keeps
        // counting after its first tick.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(first.equals(watch.getText().toString()));
        android.webkit.WebView chat = AppDriver.webView(live.findViewById(R.id.student_play_webView));
        // The chat page's URL is built from the course's cwid 6012.
        assertEquals("http://live.school.example/livechat/6012.html", shadowOf(chat).getLastLoadedUrl());
        // a teacher (groupid 5) watching: the study log is kept for students (groupid 6) only
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(0, studylogs());

        // the back key, pressed and let go, asks first and keeps the screen
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
        Dialog dialog = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("确定退出直播"));
        // The confirm dialog alone must not finish the screen; it stays open until the dialog is
        // answered.
        assertFalse(live.isFinishing());
    }

    @Test
    public void liveShowsItsImageBeforeTheStartAfterTheEndAndWhenTheTeacherIsAway() {
        // All three intents come from one folder opened once, before any live screen starts.
        List<Intent> intents = liveIntents("下学期直播预告", "上学期直播回顾", "名师直播：写字指导");
        LivePlayVideoActivity early = (LivePlayVideoActivity) app.start(LivePlayVideoActivity.class, intents.get(0));
        ImageView result = early.findViewById(R.id.iv_loding_result);
        AppDriver.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // The image is identified by the resource it was created from, which tells the not-started
        // picture from the ended one.
        assertEquals(R.drawable.live_not_start_bg, shadowOf(result.getDrawable()).getCreatedFromResId());

        LivePlayVideoActivity over = (LivePlayVideoActivity) app.start(LivePlayVideoActivity.class, intents.get(1));
        ImageView ended = over.findViewById(R.id.iv_loding_result);
        AppDriver.waitFor(() -> ended.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.live_over_bg, shadowOf(ended.getDrawable()).getCreatedFromResId());

        // in its hours, but the teacher isn't pushing: the stream fails and the app says so
        app.start(LivePlayVideoActivity.class, intents.get(2));
        AppDriver.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("老师未开启直播");
        });
    }

    @Test
    public void ownLivePushesAfterTheCountdownAndFinishesWithItsDialog() {
        // the system's permission dialog answered yes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The permissions are granted before the screen starts, so the start button begins the
        // countdown instead of asking for permission.
        Activity push = app.start(LivePushVideoActivity.class, ownLiveIntent());
        TextView time = push.findViewById(R.id.tv_live_push_time);
        // A non-empty time label means the screen has loaded the course.
        AppDriver.waitFor(() -> time.getText().length() > 0);

        ImageView beauty = push.findViewById(R.id.iv_beauty);
        AppDriver.click(beauty);
        // The beauty button's tap swaps its drawable to the pressed one, checked by resource id.
        assertEquals(R.drawable.live_beauty_press_icon, shadowOf(beauty.getDrawable()).getCreatedFromResId());

        TextView start = push.findViewById(R.id.bt_start_pushStream);
        AppDriver.click(start);
        // The countdown starts at 3 right after the tap; after 4 seconds of idling it has run out
        // and the button is hidden.
        assertEquals("开始倒计时：3", start.getText().toString());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, start.getVisibility());

        AppDriver.click(push.findViewById(R.id.iv_finish_live));
        Dialog finish = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(finish.getWindow().getDecorView()).contains("您正在直播，若返回将退出直播"));
        // withText finds the confirm button among the dialog's shown text views; confirming
        // finishes the push screen.
        AppDriver.click(withText(finish.getWindow().getDecorView(), "确定"));
        assertTrue(push.isFinishing());
    }

    @Test
    public void startWithoutCameraPermissionSaysSoOnEveryTapAndKeepsTheButton() {
        // No permission is granted here, and Robolectric reports ungranted permissions as denied.
        Activity push = app.start(LivePushVideoActivity.class, ownLiveIntent());
        TextView time = push.findViewById(R.id.tv_live_push_time);
        AppDriver.waitFor(() -> time.getText().length() > 0);
        // Two taps in a row: each must bring up the refusal dialog again, not only the first.
        for (int tap = 0; tap < 2; tap++) {
            // Clears the recorded dialogs so waitForDialog sees the dialog of this tap, not the
            // previous one.
            ShadowDialog.reset();
            AppDriver.click(push.findViewById(R.id.bt_start_pushStream));
            Dialog refused = AppDriver.waitForDialog();
            assertTrue(AppDriver.texts(refused.getWindow().getDecorView()).contains("请在手机设置中打开允许访问相机、录音的权限"));
            refused.dismiss();
        }
        // After 4 seconds nothing has counted down: the start button and the time label are both
        // still visible.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, push.findViewById(R.id.bt_start_pushStream).getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
    }

    @Test
    public void editingALiveCourseKeepsItsPriceAndLength() {
        // The chosen school is needed for this live course's edit screen; both pages are loaded
        // because the course must be in the adapter.
        DetailTypeCourseActivity folder = openFolderOfChosenSchool(app.signIn("teacher", "teacher123"));
        ListView list = folder.findViewById(R.id.listDetail);
        AppDriver.pull(folder.findViewById(R.id.xRefresh), list, -400);
        AppDriver.waitFor(() -> courses(list).size() == 15);
        // The edit control is found in a row built from the adapter, so its click runs the
        // adapter's listener.
        AppDriver.click(row(list, "本周直播课").findViewById(R.id.ll_edit));
        Activity edit = app.next();
        assertTrue(edit instanceof PublishClassActivity);
        // The title is polled for, since the edit screen fills its fields after it loads the
        // course.
        AppDriver.waitFor(() -> "本周直播课".equals(((TextView) edit.findViewById(R.id.et_title)).getText().toString()));
        assertEquals("45分钟", ((TextView) edit.findViewById(R.id.tv_duration_time)).getText().toString());
        // A visible charge section shows the course is loaded as paid.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_charge).getVisibility());
        ((TextView) edit.findViewById(R.id.et_coursePrice)).setText("25");

        // Only the price is changed; the backend must still hold length 45 and paid 1, and the
        // price is stored with two decimals, so 25 becomes 25.00.
        AppDriver.click(edit.findViewById(R.id.bt_publish));
        assertEquals("编辑成功", AppDriver.waitForToast(null));
        JsonObject stored = backend.find("teacherCourses", "cwid", "6011");
        assertEquals("45", stored.get("cwlength").getAsString());
        assertEquals("1", stored.get("cwpay").getAsString());
        assertEquals("25.00", stored.get("cprice").getAsString());
    }

    @Test
    public void aPriceBeginningWithAPointWaitsForItsDigits() {
        // The charge toggle is switched on first so the price field is in use.
        PublishClassActivity publish = openVideoPublish();
        ((android.widget.CompoundButton) publish.findViewById(R.id.bt_charge_toggle)).setChecked(true);
        TextView price = publish.findViewById(R.id.et_coursePrice);
        price.setText(".");
        // A lone point is kept, but once a digit follows it the field is cleared: ".5" ends as an
        // empty text.
        assertEquals(".", price.getText().toString());
        price.setText(".5");
        assertEquals("", price.getText().toString());
    }

    @Test
    public void publishingALiveCourseByMonthsStoresItPaidAtTheChosenTime() {
        // The live entry appears in the plus menu only with a chosen school whose school has live.
        DetailTypeCourseActivity folder = openFolderOfChosenSchool(app.signIn("teacher", "teacher123"));
        AppDriver.click(folder.findViewById(R.id.iv_plus));
        AppDriver.click(popup(folder).findViewById(R.id.ll_live_course));
        PublishClassActivity publish = (PublishClassActivity) app.next();
        AppDriver.idle();
        ((TextView) publish.findViewById(R.id.et_title)).setText("下月直播课");
        ((TextView) publish.findViewById(R.id.et_abstract)).setText("下月的直播");

        // the start: this time next month, on the picker's wheels (year, month, day, hour, minute)
        Calendar next = Calendar.getInstance();
        // Calendar.add clamps the day when next month is shorter, for example from the 31st into a
        // 30-day month it gives the 30th, which keeps the day a valid value for the picker.
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 30);
        // Milliseconds are left as they are; the check below divides by 1000, so they drop out of
        // the seconds compared.
        next.set(Calendar.SECOND, 0);
        AppDriver.click(publish.findViewById(R.id.rl_startTime_layout));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = AppDriver.all(picker, NumberPicker.class);
        // Calendar months start at 0, so one is added to match the picker's month wheel; the
        // wheels are filled in order year, month, day, hour, minute.
        int[] values = {next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH), 9, 30};
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        AppDriver.click(withText(picker, "确定"));

        AppDriver.click(publish.findViewById(R.id.rl_duration_time));
        // The duration dialog is accepted with its default choice.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        ((android.widget.CompoundButton) publish.findViewById(R.id.bt_charge_toggle)).setChecked(true);
        ((TextView) publish.findViewById(R.id.et_coursePrice)).setText("25");
        ((TextView) publish.findViewById(R.id.et_validityTime)).setText("2");
        // The validity number 2 is typed first, then the month unit is chosen from the popup and
        // confirmed, so the backend stores cmonth 2.
        AppDriver.click(publish.findViewById(R.id.iv_choose_validate_time));
        View validity = popup(publish);
        AppDriver.click(validity.findViewById(R.id.tv_month));
        AppDriver.click(validity.findViewById(R.id.tv_choose_day_certain));

        AppDriver.click(publish.findViewById(R.id.bt_publish));
        // The backend's record is polled for by title; waitFor returns it once it is there.
        JsonObject added = AppDriver.waitFor(() -> backend.find("teacherCourses", "title", "下月直播课"));
        // The stored start time is in seconds: the chosen time's milliseconds divided by 1000 with
        // integer division.
        assertEquals(String.valueOf(next.getTimeInMillis() / 1000), added.get("submitat").getAsString());
        assertEquals("1", added.get("cwpay").getAsString());
        assertEquals("25.00", added.get("cprice").getAsString());
        assertEquals("2", added.get("cmonth").getAsString());
    }

    @Test
    public void publishingAVideoCourseUploadsItInChunksThenAddsIt() throws Exception {
        // The video publish screen is opened from folder 4001's plus menu.
        PublishClassActivity publish = openVideoPublish();
        ((TextView) publish.findViewById(R.id.et_title)).setText("新视频课");
        ((TextView) publish.findViewById(R.id.et_abstract)).setText("新视频课的内容");
        java.io.File video = videoFile();
        pickVideo(publish, video);
        View button = publish.findViewById(R.id.bt_publish);
        // Picking the file disables publishing until the upload has finished.
        AppDriver.waitFor(() -> !button.isEnabled());
        // The screen only asks for the upload service; Robolectric records the request without
        // running it, so the test creates and starts it.
        startUploadService();
        AppDriver.waitFor(() -> button.isEnabled());

        AppDriver.click(button);
        AppDriver.waitFor(() -> backend.find("teacherCourses", "title", "新视频课") != null);
        JsonObject added = backend.find("teacherCourses", "title", "新视频课");
        // The course goes to the folder it was published from, and its checksum is the MD5 of the
        // uploaded file, compared without regard to case.
        assertEquals("4001", added.get("folderid").getAsString());
        assertEquals(com.welberia.ebanhui_android.uploadfile.Md5Utils.getFileMD5(video).toLowerCase(),
                added.get("checksum").getAsString().toLowerCase());
    }

    @Test
    public void aFailedUploadIsHeardAndThePublishButtonComesBack() throws Exception {
        // No title or summary is set, since this test stops at the failed upload.
        PublishClassActivity publish = openVideoPublish();
        java.io.File video = videoFile();
        pickVideo(publish, video);
        // the file changes before it is sent: the server finds the chunks don't match its checksum
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3}, java.nio.file.StandardOpenOption.APPEND);
        startUploadService();
        // The failure must show a toast and turn publishing back on so the teacher can try again.
        assertEquals("上传失败,请保持网络畅通重新上传", AppDriver.waitForToast(null));
        assertTrue(publish.findViewById(R.id.bt_publish).isEnabled());
    }

    // ---- helpers ----

    /** "+" → 发布视频课 in folder 4001. */
    private PublishClassActivity openVideoPublish() {
        // Signs in and opens the folder, then chooses the video entry of the plus menu.
        DetailTypeCourseActivity folder = openFolder();
        AppDriver.click(folder.findViewById(R.id.iv_plus));
        AppDriver.click(popup(folder).findViewById(R.id.ll_video_course));
        PublishClassActivity publish = (PublishClassActivity) app.next();
        // Idles so the publish screen has finished setting up before the test fills it.
        AppDriver.idle();
        return publish;
    }

    /** A 6 MB video: two chunks of 5 MB. */
    private static java.io.File videoFile() throws Exception {
        // Written to the app's cache directory; Files.write replaces a file left there by an
        // earlier test.
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        // 6 × 1024 × 1024 = 6,291,456 bytes; the fixed seed 7 makes the contents, and so the MD5,
        // the same on every run.
        byte[] bytes = new byte[6 * 1024 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        java.nio.file.Files.write(video.toPath(), bytes);
        return video;
    }

    /** The tap on the video field, and the system picker's answer. */
    private static void pickVideo(Activity publish, java.io.File video) {
        // The tap starts the system picker for a result; the test answers it with the file's Uri
        // as if the teacher had chosen it.
        AppDriver.click(publish.findViewById(R.id.iv_post_video));
        Intent chooser = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        AppDriver.idle();
    }

    /** Starts the upload service the screen asked for, after the server's checkfile answer. */
    private static void startUploadService() {
        // getNextStartedService returns null until the screen has asked for a service, so waitFor
        // polls for it.
        Intent service = AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Creates the service and starts it once with flags 0 and start id 1, using the intent the
        // screen sent.
        org.robolectric.Robolectric.buildService(com.welberia.ebanhui_android.uploadfile.UploadService.class, service)
                .create().startCommand(0, 1);
    }

    /**
     * Builds the row for the course with that title, matched by exact name; no match fails the
     * test.
     */
    private static View row(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof DetailCourseBean && title.equals(((DetailCourseBean) item).getName())) {
                // A fresh view from getView with no view to reuse, so it is built whether or not
                // the list has been laid out.
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no course " + title);
    }

    /** The own live course's screen, on a device with a back and a front camera. */
    private Intent ownLiveIntent() {
        // Registers a back camera at index 0 and a front one at index 1 with Robolectric's camera
        // shadow, so the push screen finds both.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        // Loads both pages and taps the own live course, checking it leads to the push screen.
        DetailTypeCourseActivity folder = openFolder();
        ListView list = folder.findViewById(R.id.listDetail);
        AppDriver.pull(folder.findViewById(R.id.xRefresh), list, -400);
        AppDriver.waitFor(() -> courses(list).size() == 15);
        Intent intent = tap(list, "本周直播课");
        assertEquals(LivePushVideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the first shown text view whose text equals the given text exactly, or null if none
     * matches; hidden views are skipped.
     */
    private static View withText(View v, String text) {
        for (TextView t : AppDriver.all(v, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) return t;
        }
        return null;
    }

    /** The screen a tap on the folder's live course asks for (its extras as the adapter gives them). */
    private List<Intent> liveIntents(String... titles) {
        // Opens one folder and loads both pages, so every title can be tapped from the same list.
        DetailTypeCourseActivity folder = openFolder();
        ListView list = folder.findViewById(R.id.listDetail);
        AppDriver.pull(folder.findViewById(R.id.xRefresh), list, -400);
        AppDriver.waitFor(() -> courses(list).size() == 15);
        List<Intent> intents = new ArrayList<>();
        for (String title : titles) {
            Intent intent = tap(list, title);
            // Every title asked for must lead to the play screen, not the push screen.
            assertEquals(LivePlayVideoActivity.class.getName(), intent.getComponent().getClassName());
            intents.add(intent);
        }
        return intents;
    }

    private int studylogs() {
        // Returns 0 when the backend has no study log array at all.
        return backend.data().has("studylogs") ? backend.data().getAsJsonArray("studylogs").size() : 0;
    }

    /** Home → the first folder of the first group (一年级语文（上）, 4001). */
    private DetailTypeCourseActivity openFolder() {
        // Signs in as the teacher each time it is called.
        return openFolderFromHome(app.signIn("teacher", "teacher123"));
    }

    private DetailTypeCourseActivity openFolderFromHome(Main2Activity main) {
        // Rows are built with getView, which does not need the list laid out, and the waits cover
        // adapters that are filled later.
        ListView groups = main.findViewById(R.id.lv_teaching_management);
        AppDriver.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        // The folder grid is taken from the group row at adapter position 1 and its folder at
        // position 0 is clicked.
        GridView folders = groups.getAdapter().getView(1, null, groups).findViewById(R.id.mgv_teaching_course);
        AppDriver.click(folders.getAdapter().getView(0, null, folders));
        DetailTypeCourseActivity folder = (DetailTypeCourseActivity) app.next();
        ListView list = folder.findViewById(R.id.listDetail);
        // Returns only once the folder's list has items, so callers can count courses right away.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return folder;
    }

    /**
     * The school as 设置 → 选择网校 would have stored it for the teacher (every school of the
     * stand-in has expired, so the choice itself stops at the school check: the test begins
     * behind it), then the first folder from a new start, the screens before it closed.
     */
    private DetailTypeCourseActivity openFolderOfChosenSchool(Main2Activity main) {
        // These preferences are written before every screen is closed and the teacher signs in
        // again, so the app starts with this school already chosen.
        SharePreUtil.saveData(context, "teacherRid", "10001");
        SharePreUtil.saveData(context, "template", "plate");
        SharePreUtil.saveData(context, "isschool", "7");
        SharePreUtil.saveData(context, "property", "0");
        SharePreUtil.saveData(context, "hasTeacherSelect", true);
        AppDriver.closeAll();
        return openFolderFromHome(app.signIn("teacher", "teacher123"));
    }

    /**
     * Returns an empty list while the adapter is still null, so it can be polled before the list
     * is set up.
     */
    private static List<DetailCourseBean> courses(ListView list) {
        List<DetailCourseBean> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof DetailCourseBean) l.add((DetailCourseBean) a.getItem(i));
        }
        return l;
    }

    /** Taps the course row with that title and returns the screen it asks for. */
    private Intent tap(ListView list, String title) {
        // Matches by exact course name and clicks the row's item area; a title not in the adapter
        // fails the test.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof DetailCourseBean && title.equals(((DetailCourseBean) item).getName())) {
                View row = a.getView(i, null, list);
                AppDriver.click(row.findViewById(R.id.ll_show_course_item));
                // The intent the click asked for, taken from the app driver, so callers can check
                // its target and extras.
                return app.nextIntent();
            }
        }
        throw new AssertionError("no course " + title);
    }

    /**
     * Reads each chapter title from a freshly built row, in adapter order.
     */
    private static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            l.add(((TextView) row.findViewById(R.id.tv_dir_name)).getText().toString());
        }
        return l;
    }

    /** The chapters of folder 4001 as the backend keeps them, in order. */
    private String stored() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : backend.data().getAsJsonArray("teacherSections")) {
            JsonObject s = e.getAsJsonObject();
            if ("4001".equals(s.get("folderid").getAsString())) l.add(s.get("sname").getAsString());
        }
        return l.toString();
    }

    /** The swipe menu's buttons of a row. */
    private static List<View> menuButtons(ListView list, int position) {
        // Picks out the image views of a built row that have click listeners and no id; the tests
        // rely on the order AppDriver.all finds them in.
        List<View> buttons = new ArrayList<>();
        for (ImageView v : AppDriver.all(list.getAdapter().getView(position, null, list), ImageView.class)) {
            if (v.hasOnClickListeners() && v.getId() == View.NO_ID) buttons.add(v);
        }
        return buttons;
    }

    /** The menu the "+" drops down: the last window shown. */
    private static View popup(Activity activity) {
        // The most recently added window is last in the window manager's list, so the popup must
        // be read right after the click that shows it.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    private JsonObject school() {
        // The backend's first school, changed in place by the tests.
        return backend.data().getAsJsonArray("schools").get(0).getAsJsonObject();
    }

    private static void touch(View view, int action, float y) {
        // The down time and event time are both now, and x is fixed at 100; only y picks the row.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        // Goes straight to the list's own touch handling, then idles so what it posts has run.
        view.onTouchEvent(e);
        AppDriver.idle();
    }
}
