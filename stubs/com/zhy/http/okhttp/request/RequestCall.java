// Stand-in for okhttputils 2.6.x (not served by any registry): a built request, run
// asynchronously on the shared client with the outcome delivered to a Callback on the main
// thread. A non-2xx status is an error whose message is the response body (or "HTTP <code>"
// when the body is empty).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Callable<Request> factory;
    private final int id = 0;
    private Call call;

    /** factory makes the okhttp3 request when execute runs. */
    public RequestCall(Callable<Request> factory) {
        this.factory = factory;
    }

    /** Starts the request; a bad URL or param is reported through onError like any other failure. */
    public <T> void execute(final Callback<T> callback) {
        final Request request;
        try {
            request = factory.call();
        } catch (final Exception e) {
            onMain(() -> {
                if (callback != null) callback.onError(null, e, id);
            });
            return;
        }
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                onMain(() -> {
                    if (callback != null) callback.onError(c, e, id);
                });
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        String body = response.body() == null ? "" : response.body().string();
                        throw new IOException(body.isEmpty() ? "HTTP " + response.code() : body);
                    }
                    final T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    onMain(() -> {
                        if (callback != null) callback.onResponse(result, id);
                    });
                } catch (final Exception e) {
                    onMain(() -> {
                        if (callback != null) callback.onError(c, e, id);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) call.cancel();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
