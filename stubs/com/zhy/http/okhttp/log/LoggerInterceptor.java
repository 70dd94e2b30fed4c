// Stand-in for okhttputils 2.6.x (not served by any registry): an okhttp3 interceptor that logs
// each request and its response (status, time and up to 4 KB of a text body) under a tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private static final long MAX_BODY = 4096;
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag == null ? "OkHttpUtils" : tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- failed " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000;
        String line = "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + ms + " ms)";
        MediaType type = response.body() == null ? null : response.body().contentType();
        // This stub logs a text body for every response, unlike okhttputils, whose one-argument
        // constructor turns off logging of the response body.
        if (type != null && isText(type)) line += "\n" + response.peekBody(MAX_BODY).string();
        Log.d(tag, line);
        return response;
    }

    private static boolean isText(MediaType type) {
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml") || sub.contains("html") || sub.contains("x-www-form-urlencoded");
    }
}
