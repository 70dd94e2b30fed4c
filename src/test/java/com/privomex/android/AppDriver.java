package com.privomex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privomex.android.constance.AppConstance;
import com.privomex.android.ui.Main2Activity;
import com.privomex.android.ui.WelcomeActivity;
import com.privomex.android.util.SharePreUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would, from its launcher activity, against the backend stand-in:
 * follows the screens it opens, types into its views, taps them, and reads what they show.
 */
public class AppDriver {
    public static boolean verbose = false;
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    private static final List<Dialog> behind = new ArrayList<>();

    public static BackendServer backend() {
        BackendServer server = BackendServer.startLocal();
        server.reset();
        return server;
    }

    /** Starts an activity as Android would, with the given intent, and runs it to resumed. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle();
        print(activity);
        return activity;
    }

    /** Closes every screen the last test started, so that none of its timers or requests runs on. */
    static void closeAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (Throwable e) {
                // a screen that was already finished or destroyed
            }
        }
        controllers.clear();
        behind.clear();
    }

    /** The launcher's splash, after its delay. */
    public Activity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // a new start forgets the screens the last one opened
        }
        Activity welcome = start(WelcomeActivity.class, null);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return welcome;
    }

    /**
     * A returning user's start: the earlier sign-in is stored as LoginActivity stores it, and the
     * launcher signs in again and opens the main screen. Every school in the backend stand-in's
     * data has expired, so the main screen's school check shows its expiry dialog, which stays in
     * force: the test begins behind it.
     */
    public Main2Activity signIn(String user, String password) {
        BackendServer backend = BackendServer.startLocal();
        JsonObject account = backend.user("username", user);
        String uid = BackendServer.str(account, "uid");
        Context context = RuntimeEnvironment.getApplication();
        SharePreUtil.saveData(context, "hasGuide", true);
        SharePreUtil.saveData(context, "hasLogin", true);
        SharePreUtil.saveData(context, "hasStudentSelect", true);
        SharePreUtil.saveData(context, AppConstance.USER_NAME, user);
        SharePreUtil.saveData(context, AppConstance.USER_PSW, password);
        SharePreUtil.saveData(context, AppConstance.UID, uid);
        SharePreUtil.saveData(context, AppConstance.GROUPID, BackendServer.str(account, "groupid"));
        SharePreUtil.saveData(context, AppConstance.KEY, backend.issueKey(uid));
        SharePreUtil.saveData(context, AppConstance.JWT, backend.issueJwt(uid, AppConstance.CRID));
        SharePreUtil.saveData(context, "studentRid", AppConstance.CRID);
        launch();
        Main2Activity main = (Main2Activity) next();
        behind.add(waitForDialog());
        return main;
    }

    /** Waits for the next screen of the app's own that it starts, and starts it. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = nextIntent();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent the app starts for a screen of its own, without starting it. */
    public Intent nextIntent() {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent;
                do {
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                } while (intent != null && (intent.getComponent() == null
                        || !intent.getComponent().getClassName().startsWith("com.privomex.android")));
                return intent;
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (requests answer on worker threads). */
    public static <V> V waitFor(Callable<V> value) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                V v = value.call();
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    public static String waitForToast(final String previous) {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                String text = ShadowToast.getTextOfLatestToast();
                return text != null && !text.equals(previous) ? text : null;
            }
        });
    }

    /**
     * The dialog on screen, once one shows, other than the expiry dialog that tests begin behind
     * and a request's "加载中…" while it waits for its answer.
     */
    public static Dialog waitForDialog() {
        return waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && !behind.contains(d) && !(d instanceof android.app.ProgressDialog) ? d : null;
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first system WebView in a view tree: an X5 WebView shows its page on one inside it. */
    public static android.webkit.WebView webView(View view) {
        return first(view, android.webkit.WebView.class);
    }

    /** The views of the class in the tree, in order. */
    public static <V extends View> List<V> all(View root, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    /** The first view of the class in the tree, or null. */
    public static <V extends View> V first(View root, Class<V> cls) {
        List<V> found = all(root, cls);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A finger pulling over a refresh view: from its list's end up (dy < 0), or from its top down,
     * the view laid out as on a screen.
     */
    public static void pull(View refresh, android.widget.AbsListView list, int dy) {
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle();
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 800);
        long t = android.os.SystemClock.uptimeMillis();
        float y = dy < 0 ? 790 : 10;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 10, y + dy * i / 10f, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 10, y + dy, 0));
        idle();
    }

    /**
     * The link texts of the page a WebView was told to load, fetched as its browser would: with the
     * load's headers, on through a redirect page's refresh, sending a cookie that a page set to the
     * hosts of its domain.
     */
    public static List<String> pageLinks(android.webkit.WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        String cookie = null, domain = null, html;
        while (true) {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
            if (cookie != null && HttpUrl.get(url).host().endsWith(domain)) request.header("Cookie", cookie);
            try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                html = response.body().string();
                String set = response.header("Set-Cookie");
                if (set != null) {
                    cookie = set.split(";")[0];
                    Matcher d = Pattern.compile("Domain=([^;]+)").matcher(set);
                    domain = d.find() ? d.group(1) : HttpUrl.get(url).host();
                }
            }
            Matcher refresh = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"").matcher(html);
            if (!refresh.find()) break;
            url = unescape(refresh.group(1));
            headers = new HashMap<>();
        }
        List<String> links = new ArrayList<>();
        for (Matcher a = Pattern.compile("<a href=\"[^\"]*\">([^<]*)</a>").matcher(html); a.find(); ) {
            links.add(unescape(a.group(1)));
        }
        return links;
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The texts a view tree shows, in order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void print(Activity activity) {
        if (verbose) {
            System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        }
    }
}
