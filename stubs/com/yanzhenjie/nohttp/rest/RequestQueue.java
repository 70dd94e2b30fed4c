// Stand-in for NoHttp 1.1.x (not served by any registry): runs requests on a pool of worker
// threads and delivers onStart, onSucceed/onFailed and onFinish on the main thread. A request
// cancelled (itself, by sign, or by stop) before a callback runs gets no further callbacks.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private final ThreadPoolExecutor executor;
    private final Set<Request<?>> active = ConcurrentHashMap.newKeySet();
    private volatile boolean stopped;

    public RequestQueue(int threadPoolSize) {
        int n = Math.max(1, threadPoolSize);
        executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "NoHttp-" + THREAD_COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request; what is handed back in every callback. On a stopped queue the request is cancelled. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) {
            request.cancel();
            return;
        }
        active.add(request);
        try {
            executor.execute(() -> perform(what, request, listener));
        } catch (RejectedExecutionException e) {
            active.remove(request);
            request.cancel();
        }
    }

    private <T> void perform(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            onMain(() -> active.remove(request));
            return;
        }
        onMain(() -> {
            if (!request.isCanceled() && listener != null) listener.onStart(what);
        });
        T result = null;
        Exception error = null;
        try (okhttp3.Response raw = request.execute()) {
            Headers headers = new Headers(raw.code());
            for (int i = 0; i < raw.headers().size(); i++) headers.add(raw.headers().name(i), raw.headers().value(i));
            byte[] body = raw.body() == null ? new byte[0] : raw.body().bytes();
            result = request.parseResponse(headers, body);
        } catch (Exception e) {
            error = e;
        }
        final Response<T> response = new Response<>(request, result, error);
        onMain(() -> {
            active.remove(request);
            if (request.isCanceled() || listener == null) return;
            if (response.isSucceed()) listener.onSucceed(what, response);
            else listener.onFailed(what, response);
            listener.onFinish(what);
        });
    }

    /** Cancels every queued, running or undelivered request whose cancel sign equals sign. */
    public void cancelBySign(Object sign) {
        for (Request<?> r : active) {
            Object s = r.getCancelSign();
            if (s == sign || (s != null && s.equals(sign))) r.cancel();
        }
    }

    public void cancelAll() {
        for (Request<?> r : active) r.cancel();
    }

    /** Cancels everything in the queue and ends its threads; later adds are cancelled at once. */
    public void stop() {
        stopped = true;
        cancelAll();
        executor.shutdownNow();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
