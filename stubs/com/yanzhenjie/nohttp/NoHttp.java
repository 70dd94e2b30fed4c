// Stand-in for NoHttp 1.1.x (not served by any registry): entry point that keeps the app
// context, owns the shared okhttp3 client and creates request queues.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.RequestQueue;

import okhttp3.OkHttpClient;

public final class NoHttp {
    private static Context context;
    private static OkHttpClient client;

    private NoHttp() {
    }

    /** Keeps the application context (used by NetUtils). */
    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** The context given to initialize; throws if initialize was never called. */
    public static Context getContext() {
        if (context == null) throw new IllegalStateException("NoHttp.initialize(Context) was not called");
        return context;
    }

    /** The client every request runs on; per-request timeouts are applied on top of it. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    /** A queue running at most threadPoolSize requests at once. */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}
