/*
 * Robolectric tests that drive the app's profile screens the way a user would. Each test signs in
 * through the AppDriver, picks a tab, clicks views and follows the screens that open. It then
 * checks the intents started, the toasts and dialogs shown, and the JSON data held by the
 * BackendServer. The backend is fetched again before each test, and the student() lookups read it
 * on every call, so the polling waits see changes the app makes. Tests also edit that data to
 * change what the app is given next.
 */
package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.AccountSafesActivity;
import com.privomex.android.ui.DownloadUrlActivity;
import com.privomex.android.ui.EditPersoinPortraitActivity;
import com.privomex.android.ui.LoginActivity;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.MessageClassifyActivity;
import com.privomex.android.ui.MessageDetailActivity;
import com.privomex.android.ui.MyCollectionActivity;
import com.privomex.android.ui.MyDownloadActivity;
import com.privomex.android.ui.MySignActivity;
import com.privomex.android.ui.PersonInfoActivity;
import com.privomex.android.ui.ReSelectRoomActivity;
import com.privomex.android.ui.ScoreRankActivity;
import com.privomex.android.ui.SearchSchoolActivity;
import com.privomex.android.ui.SettingsActivity;
import com.privomex.android.ui.SuggestionActivity;
import com.privomex.android.util.SharePreUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's jobs: profile, avatar, signature, feedback, settings, school choice and
 * search, notices and the points rank, each reached from the tabs as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Tests read this data to check what the app sent, and edit it to change later answers, as the
     * update check and school removal steps do.
     */
    private BackendServer backend;
    private final AppDriver app = new AppDriver();
    private Context context;

    @Before
    public void setUp() {
        // Taken before each test, so every test starts from the backend the driver hands out at
        // that point.
        backend = AppDriver.backend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void profileShowsTheUserAndStoresTheGenderPicked() {
        Activity info = personInfo();
        // The four labels must match the student's backend record once personInfo() has waited for
        // the name to load.
        assertEquals("李明", text(info, R.id.tv_person_name));
        assertEquals("student", text(info, R.id.tv_person_uername));
        assertEquals("好好学习，天天向上", text(info, R.id.tv_person_mysign));
        assertEquals("女", text(info, R.id.tv_person_gender));

        AppDriver.click(info.findViewById(R.id.rl_person_gender));
        Dialog dialog = AppDriver.waitForDialog();
        AppDriver.click(dialog.findViewById(R.id.ll_person_choosed_man));
        // Choosing the male row must write "0" to the record's sex field; waitFor keeps polling
        // because the save happens asynchronously.
        AppDriver.waitFor(() -> "0".equals(student().get("sex").getAsString()));
        // Advances the main looper by one second so work the app posts with a delay has run before
        // the dialog's state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        // A fresh screen shows the gender read back from the backend, not the label the first
        // screen changed in place.
        Activity reloaded = app.start(PersonInfoActivity.class, null);
        AppDriver.waitFor(() -> "男".equals(text(reloaded, R.id.tv_person_gender)));

        // the name row has no screen of its own: it opens nothing
        AppDriver.click(info.findViewById(R.id.rl_person_name));
        // Drains every intent started by the click and fails on any that points into the app's ui
        // package.
        assertNoScreenOpened();
        AppDriver.click(info.findViewById(R.id.rl_person_mysign));
        Intent sign = app.nextIntent();
        assertEquals(MySignActivity.class.getName(), sign.getComponent().getClassName());
        // The signature screen receives the current signature as the mySign extra, so it can open
        // already filled in.
        assertEquals("好好学习，天天向上", sign.getStringExtra("mySign"));
        AppDriver.click(info.findViewById(R.id.rl_person_phopto));
        assertEquals(EditPersoinPortraitActivity.class.getName(), app.nextIntent().getComponent().getClassName());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedCompressedAndUploaded() throws Exception {
        Activity info = personInfo();
        AppDriver.click(info.findViewById(R.id.rl_person_phopto));
        Activity edit = app.next();
        AppDriver.click(edit.findViewById(R.id.ll_update_portrait));
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.tv_openAlbum));
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the system picker's answer: a large picture of the album
        File picture = new File(context.getExternalFilesDir(null), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 800; y++) for (int x = 0; x < 800; x++) bitmap.setPixel(x, y, random.nextInt() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick request with a file URI; idling lets the app handle it and start the
        // crop screen.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.idle();

        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // uCrop's own screen can't load its picture here (its loading task never ends under
        // Robolectric), so the test gives its result: the 1:1 crop written where it was asked to.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File croppedFile = new File(output.getPath());
        // Writes the full 800×800 noise image to the path the app chose, so the cropped file is as
        // large as the album picture.
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            Bitmap.createBitmap(bitmap, 0, 0, 800, 800).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // Polls until the record's face holds an avatar path and returns that value; a null result
        // keeps the wait going.
        String face = AppDriver.waitFor(() -> student().get("face").getAsString().contains("upload/avatar/")
                ? student().get("face").getAsString() : null);
        // The backend keys stored avatars by the path from "upload/" on, so a face ending in
        // .../upload/avatar/a.jpg is looked up as upload/avatar/a.jpg.
        String stored = backend.data().getAsJsonObject("avatarImages").get(face.substring(face.indexOf("upload/"))).getAsString();
        long uploaded = java.util.Base64.getDecoder().decode(stored).length;
        // The decoded upload must be non-empty and smaller than the crop file, which shows the app
        // compressed it before sending.
        assertTrue(uploaded > 0 && uploaded < croppedFile.length());
        Activity reloaded = app.start(PersonInfoActivity.class, null);
        AppDriver.waitFor(() -> "李明".equals(text(reloaded, R.id.tv_person_name)));
        AppDriver.click(reloaded.findViewById(R.id.rl_person_phopto));
        // A reloaded profile passes the new face to the portrait editor as the face extra.
        assertEquals(face, app.nextIntent().getStringExtra("face"));
    }

    @Test
    public void cameraGetsAContentUriAndItsPhotoGoesToTheCrop() {
        // Mounted external storage and a granted camera permission let the camera choice go
        // straight to the capture intent.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity info = personInfo();
        AppDriver.click(info.findViewById(R.id.rl_person_phopto));
        Activity edit = app.next();
        AppDriver.click(edit.findViewById(R.id.ll_update_portrait));
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.tv_openCamera));
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The photo target must be a content URI under the app's file provider authority, not a
        // bare file URI.
        assertEquals("content", photo.getScheme());
        assertEquals("com.privomex.android.fileprovider", photo.getAuthority());
        // The camera writes into EXTRA_OUTPUT and returns no data, so the crop must take its input
        // from that same URI.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.idle();
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void signatureOfOneToTwentyCharactersIsSaved() {
        Activity info = personInfo();
        AppDriver.click(info.findViewById(R.id.rl_person_mysign));
        Activity sign = app.next();
        assertEquals("好好学习，天天向上", text(sign, R.id.et_edit_mysign));
        // An empty signature is refused with a toast, and nothing is sent to the backend.
        AppDriver.type(sign, R.id.et_edit_mysign, "");
        AppDriver.click(sign.findViewById(R.id.bt_save));
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.type(sign, R.id.et_edit_mysign, "每天进步一点点");
        AppDriver.click(sign.findViewById(R.id.bt_save));
        assertEquals("修改成功", AppDriver.waitForToast("输入内容不能为空"));
        // After the success toast, the new signature is already in the backend record.
        assertEquals("每天进步一点点", student().get("mysign").getAsString());
    }

    @Test
    public void feedbackIsSentWithTheFetchedOrTypedEmail() {
        Main2Activity main = meTab();
        AppDriver.click(main.findViewById(R.id.ll_opinion_reback));
        Activity suggestion = app.next();
        assertTrue(suggestion instanceof SuggestionActivity);
        // The email field is filled from the backend before the user types anything.
        AppDriver.waitFor(() -> "student@school.example".equals(text(suggestion, R.id.et_link_email)));
        AppDriver.click(suggestion.findViewById(R.id.bt_save));
        // Saving with empty feedback text is refused even though the email field is filled.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.type(suggestion, R.id.et_edit_mysign, "希望增加夜间模式");
        AppDriver.click(suggestion.findViewById(R.id.bt_save));
        // the app's own pattern takes a top-level domain of 2-4 letters only
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // A two-letter top-level domain passes the email check, so this save goes through.
        AppDriver.type(suggestion, R.id.et_link_email, "student@school.cn");
        AppDriver.click(suggestion.findViewById(R.id.bt_save));
        // Sent feedback lands in the backend's feedbacks array, and its first entry holds the
        // typed text and the edited email.
        AppDriver.waitFor(() -> backend.data().getAsJsonArray("feedbacks").size() > 0);
        JsonObject sent = backend.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", sent.get("feedback").getAsString());
        assertEquals("student@school.cn", sent.get("email").getAsString());
        AppDriver.idle();
        // The tip view becomes visible once the send has finished and the looper has run.
        assertEquals(View.VISIBLE, suggestion.findViewById(R.id.tv_down_com_tip).getVisibility());
    }

    @Test
    public void settingsShowVersionClearCacheCheckUpdateOpenRowsAndLogOut() throws Exception {
        Main2Activity main = app.signIn("teacher", "teacher123");
        // Teachers use the radio_group tabs with the profile at index 2; students use
        // rg_student_tabs at index 5 (see meTab).
        tab(main, R.id.radio_group, 2);
        AppDriver.click(main.findViewById(R.id.rl_setting));
        Activity settings = app.next();
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("v  1.0", text(settings, R.id.tv_version_name));

        File cached = new File(context.getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2 × 1024 × 1024 zero bytes. The first settings screen measured the cache
            // before this file existed, so a new screen is started to read the size.
            out.write(new byte[2 * 1024 * 1024]);
        }
        Activity again = app.start(SettingsActivity.class, null);
        // Exactly 2 MiB shows as "2.00M", so the label counts megabytes of 1024 × 1024 bytes with
        // two decimals.
        assertEquals("2.00M", text(again, R.id.tv_cache_size));
        AppDriver.click(again.findViewById(R.id.ll_clear_cache));
        // Confirming the dialog deletes the file and sets the label to "0M" on the same screen.
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.btn_pos));
        assertFalse(cached.exists());
        assertEquals("0M", text(again, R.id.tv_cache_size));

        AppDriver.click(again.findViewById(R.id.ll_version_update));
        assertEquals("当前已是最新版本", AppDriver.waitForToast(null));
        // Changing the backend's update version makes the next check report a new version instead
        // of "up to date".
        backend.data().getAsJsonObject("update").addProperty("version", "1.1");
        AppDriver.click(again.findViewById(R.id.ll_version_update));
        assertEquals("发现新版本，请前往应用市场更新", AppDriver.waitForToast("当前已是最新版本"));

        // Parallel arrays: the row at index i must open the screen at index i, so both must keep
        // the same length and order.
        int[] rows = {R.id.ll_mydownload, R.id.ll_mycollected, R.id.ll_download_url, R.id.ll_count_safe,
                R.id.ll_opinion_reback, R.id.rl_mySchool};
        Class<?>[] screens = {MyDownloadActivity.class, MyCollectionActivity.class, DownloadUrlActivity.class,
                AccountSafesActivity.class, SuggestionActivity.class, ReSelectRoomActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppDriver.click(again.findViewById(rows[i]));
            assertEquals(screens[i].getName(), app.nextIntent().getComponent().getClassName());
        }

        AppDriver.click(again.findViewById(R.id.tv_exit_login));
        AppDriver.click(AppDriver.waitForDialog().findViewById(R.id.btn_pos));
        assertTrue(app.next() instanceof LoginActivity);
        // Defaults of true and "x" differ from the expected values, so the asserts pass only if
        // logout wrote false and an empty token.
        assertEquals(false, SharePreUtil.getData(context, "hasLogin", true));
        assertEquals("", SharePreUtil.getData(context, AppConstance.JWT, "x"));
    }

    @Test
    public void mySchoolListsTheSchoolsAndPickingOneMeetsTheSchoolCheck() {
        Main2Activity main = meTab();
        AppDriver.click(main.findViewById(R.id.rl_mySchool));
        Activity rooms = app.next();
        assertTrue(rooms instanceof ReSelectRoomActivity);
        // Waits for four schools, then lays the list out, because view holders exist only after a
        // layout pass.
        RecyclerView list = rooms.findViewById(R.id.xrv_select_net_school);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4);
        layout(list);
        assertEquals("示例网校", text(row(list, 0), R.id.tv_school));
        // The first row keeps a non-colour background while the second has a ColorDrawable, so the
        // rows differ in how they are drawn.
        assertFalse(row(list, 0).findViewById(R.id.ll_item_container).getBackground() instanceof ColorDrawable);
        assertTrue(row(list, 1).findViewById(R.id.ll_item_container).getBackground() instanceof ColorDrawable);

        // every school in the stand-in's data has expired: the check stays in force
        AppDriver.click(row(list, 1));
        Dialog dialog = AppDriver.waitForDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("网校已过期，请联系管理人员"));
        // A refused pick leaves the stored studentRid at 10001 and opens no screen.
        assertEquals("10001", SharePreUtil.getData(context, "studentRid", ""));
        assertNoScreenOpened();
    }

    @Test
    public void teacherMySchoolRowOpensTheSchoolChoiceEmptyWithoutSchools() {
        Main2Activity main = app.signIn("teacher", "teacher123");
        tab(main, R.id.radio_group, 2);
        AppDriver.click(main.findViewById(R.id.rl_mySchool));
        Activity rooms = app.next();
        assertTrue(rooms instanceof ReSelectRoomActivity);
        RecyclerView list = rooms.findViewById(R.id.xrv_select_net_school);
        // The teacher sees two schools before any change is made.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // a user of no school gets the empty picture
        for (com.google.gson.JsonElement school : backend.data().getAsJsonArray("schools")) {
            // Removes member id 1002 from every school's members; a newly started screen then
            // shows the empty picture instead of a list.
            school.getAsJsonObject().getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("1002"));
        }
        Activity none = app.start(ReSelectRoomActivity.class, null);
        AppDriver.waitFor(() -> none.findViewById(R.id.iv_detail_course_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchSchoolKeepsHistoryAndChecksTheSchoolPicked() {
        Main2Activity main = meTab();
        AppDriver.click(main.findViewById(R.id.rl_mySchool));
        Activity rooms = app.next();
        // The plus icon on the school list opens the search screen.
        AppDriver.click(rooms.findViewById(R.id.iv_plus));
        Activity search = app.next();
        assertTrue(search instanceof SearchSchoolActivity);
        search(search, "实验");
        ListView results = search.findViewById(R.id.lv_searche_list);
        // The results adapter exists only after the first search, hence the null check before the
        // count.
        AppDriver.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);

        Activity reopened = app.start(SearchSchoolActivity.class, null);
        // A newly started search screen shows the one earlier keyword, so the history outlives the
        // screen.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ll_history_fluidlayout).getVisibility());
        ListView history = reopened.findViewById(R.id.lv_searche_historys);
        assertEquals(1, history.getAdapter().getCount());
        // Tapping the history entry runs that search again and shows the same single result.
        history.performItemClick(null, 0, 0);
        ListView again = reopened.findViewById(R.id.lv_searche_list);
        AppDriver.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // Clearing hides the history block; clicking again while it is hidden, then starting a new
        // screen, shows the history stays empty.
        AppDriver.click(reopened.findViewById(R.id.ll_clear_cache));
        assertEquals(View.GONE, reopened.findViewById(R.id.ll_history_fluidlayout).getVisibility());
        AppDriver.click(reopened.findViewById(R.id.ll_clear_cache));
        assertEquals(View.GONE, app.start(SearchSchoolActivity.class, null).findViewById(R.id.ll_history_fluidlayout).getVisibility());

        search(reopened, "网校");
        // "网校" matches four schools. pick() then clicks the first row whose texts contain the
        // given name.
        AppDriver.waitFor(() -> again.getAdapter().getCount() == 4);
        pick(again, "企业内训网校");
        assertTrue(AppDriver.texts(AppDriver.waitForDialog().getWindow().getDecorView()).contains("本网校不对外开放"));
        // Clears Robolectric's record of the last dialog so the next wait finds the new dialog,
        // not the first one.
        ShadowDialog.reset();
        pick(again, "第二实验网校");
        assertTrue(AppDriver.texts(AppDriver.waitForDialog().getWindow().getDecorView()).contains("网校已过期，请联系管理人员"));
        // Neither refused pick changes the stored studentRid.
        assertEquals("10001", SharePreUtil.getData(context, "studentRid", ""));
    }

    @Test
    public void noticesPageByTwentyAndATappedNoticeShowsItsDetail() {
        JsonArray notices = backend.data().getAsJsonArray("notices");
        // Adds 23 notices for school 10001 with ids 5000 to 5022 and rising datelines.
        for (int i = 0; i < 23; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("noticeid", String.valueOf(5000 + i));
            n.addProperty("crid", "10001");
            n.addProperty("title", "通知" + i);
            n.addProperty("message", "<p>内容" + i + "</p>");
            n.addProperty("dateline", String.valueOf(1600000000 + i));
            notices.add(n);
        }
        Main2Activity main = app.signIn("student", "student123");
        View bar = main.findViewById(R.id.rollover_bar_home);
        AppDriver.click(bar);
        Activity list = app.next();
        assertTrue(list instanceof MessageClassifyActivity);
        ListView rows = list.findViewById(R.id.lv_course_list);
        // The first page holds 20 rows; a pull-up brings the count to 25, which is the 23 added
        // plus the notices already there.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 20);
        View refresh = list.findViewById(R.id.lv_points_xrefresh);
        // Selecting row 19 puts the list at its end, so the upward drag that starts near the
        // bottom asks for the next page.
        rows.setSelection(19);
        AppDriver.idle();
        drag(refresh, -600);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 25);
        // Back at the top, a downward drag refreshes the list and it returns to a single page of
        // 20.
        rows.setSelection(0);
        AppDriver.idle();
        drag(refresh, 900);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 20);

        // Clicks a row built by the adapter; the detail screen loads its title, school and time,
        // and puts the HTML body into the WebView with loadDataWithBaseURL.
        AppDriver.click(rows.getAdapter().getView(0, null, rows));
        Activity detail = app.next();
        assertTrue(detail instanceof MessageDetailActivity);
        AppDriver.waitFor(() -> "直播答疑时间调整".equals(text(detail, R.id.tv_detail_title)));
        assertEquals("示例网校", text(detail, R.id.tv_message_detail_teacher));
        assertTrue(text(detail, R.id.tv__detail_time).startsWith("2023-11-18"));
        android.webkit.WebView web = detail.findViewById(R.id.message_webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本周直播答疑改到周三晚上"));
    }

    @Test
    public void pointsRankLoadsThroughTheRedirectWithHeaders() {
        Main2Activity main = meTab();
        AppDriver.click(main.findViewById(R.id.ll_fg_personal_points));
        Activity rank = app.next();
        assertTrue(rank instanceof ScoreRankActivity);
        android.webkit.WebView web = AppDriver.webView(rank.getWindow().getDecorView());
        // The rank page goes through the portal's redirect address with the target page as its url
        // parameter.
        assertEquals("http://api.portal.example/Redirect/go?url=http://wap.portal.example/profile/rank.html",
                shadowOf(web).getLastLoadedUrl());
        // The request carries the stored JWT as its authorization header, and a cookie is set for
        // the portal domain.
        assertEquals(SharePreUtil.getData(context, AppConstance.JWT, ""),
                shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));
        assertTrue(com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(".eduportal.example").contains("ebh_isebh=1"));
    }

    // ---- helpers ----

    /** No screen of the app's own has been started since the last one the test followed. */
    private static void assertNoScreenOpened() {
        Intent intent;
        // Started intents are read until none are left. Ones with no component, or with a
        // component outside the ui package, pass.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(intent.toString(), intent.getComponent() != null
                    && intent.getComponent().getClassName().startsWith("com.privomex.android.ui"));
        }
    }

    private JsonObject student() {
        // Looks the record up on each call, so polling lambdas see the backend's latest state.
        return backend.user("username", "student");
    }

    private Main2Activity meTab() {
        Main2Activity main = app.signIn("student", "student123");
        tab(main, R.id.rg_student_tabs, 5);
        return main;
    }

    private static void tab(Activity main, int group, int index) {
        RadioGroup tabs = main.findViewById(group);
        // Checks the child at index by its id so the group's listener switches pages; idling runs
        // the work that switch posts.
        tabs.check(tabs.getChildAt(index).getId());
        AppDriver.idle();
    }

    private Activity personInfo() {
        Main2Activity main = meTab();
        AppDriver.click(main.findViewById(R.id.ll_person_info_container));
        Activity info = app.next();
        assertTrue(info instanceof PersonInfoActivity);
        // Returns only after the name label is non-empty, that is, after the profile has loaded.
        AppDriver.waitFor(() -> text(info, R.id.tv_person_name).length() > 0);
        return info;
    }

    private static void search(Activity search, String keyword) {
        TextView field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        // Fires the keyboard's search action on the field, as pressing the search key would.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
    }

    /**
     * Builds each row with getView and clicks the first one whose texts contain name; fails with
     * "no row" plus the name if none match.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(name)) {
                AppDriver.click(row);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void layout(RecyclerView list) {
        // Gives the list an exact 1080×1920 size so the layout pass creates view holders for its
        // visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // Returns null, and then throws, for a position that has no view holder because it was not
        // laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // Downward drags start 10 px from the top and upward ones 10 px above the bottom. With dy
        // = -600 and a height of 1000, the drag goes from 990 to 930 and so on, ending at 390.
        float y0 = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each dy/10 further and 10 ms later, then the up event at 120 ms, so the
            // list sees a steady drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // missing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
