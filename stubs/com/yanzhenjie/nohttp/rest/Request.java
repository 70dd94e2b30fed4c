// Stand-in for NoHttp 1.1.x (not served by any registry): a request (URL, method, ordered
// params, files, headers, timeouts, cancel sign) run on okhttp3, whose body a subclass turns
// into the result in parseResponse. POST sends a form, or multipart/form-data once a Binary is
// added; GET puts the string params in the query (Binary params are not sent).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<Object[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private Object cancelSign;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private volatile boolean canceled;
    private volatile Call call;

    public Request(String url) {
        this(url, RequestMethod.POST);
    }

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.POST : method;
    }

    /** Turns the response into the result; whatever it throws reaches onFailed unchanged. */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /** Adds a param; the same key may be added several times. A null value is sent as "". */
    public Request<T> add(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, Binary binary) {
        params.add(new Object[]{key, binary});
        return this;
    }

    public Request<T> addHeader(String name, String value) {
        headers.add(new String[]{name, value == null ? "" : value});
        return this;
    }

    public Request<T> setCancelSign(Object sign) {
        cancelSign = sign;
        return this;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    /** Milliseconds. */
    public Request<T> setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    /** Milliseconds; also used as the write timeout. */
    public Request<T> setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public String url() {
        return url;
    }

    /** Stops the request: the network call and uploads are aborted and no callback follows. */
    public void cancel() {
        canceled = true;
        for (Object[] p : params) if (p[1] instanceof Binary) ((Binary) p[1]).cancel();
        Call c = call;
        if (c != null) c.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Runs the request on the calling thread. */
    okhttp3.Response execute() throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("Invalid URL: " + url);
        okhttp3.Headers.Builder head = new okhttp3.Headers.Builder();
        for (String[] h : headers) head.addUnsafeNonAscii(h[0], h[1]);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(head.build());
        if (method == RequestMethod.GET) {
            HttpUrl.Builder query = parsed.newBuilder();
            for (Object[] p : params) if (p[1] instanceof String) query.addQueryParameter((String) p[0], (String) p[1]);
            builder.url(query.build()).get();
        } else {
            builder.url(parsed).post(buildBody());
        }
        okhttp3.Request httpRequest = builder.build();
        Call c = NoHttp.getClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build().newCall(httpRequest);
        call = c;
        if (canceled) c.cancel();
        return c.execute();
    }

    private RequestBody buildBody() {
        boolean multipart = false;
        for (Object[] p : params) multipart |= p[1] instanceof Binary;
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] p : params) form.add((String) p[0], (String) p[1]);
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] p : params) {
            if (p[1] instanceof Binary) {
                Binary b = (Binary) p[1];
                body.addFormDataPart((String) p[0], b.getFileName(), new BinaryBody(b));
            } else {
                body.addFormDataPart((String) p[0], (String) p[1]);
            }
        }
        return body.build();
    }

    private static final class BinaryBody extends RequestBody {
        private final Binary binary;

        BinaryBody(Binary binary) {
            this.binary = binary;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(binary.getMimeType());
        }

        @Override
        public long contentLength() {
            return binary.getLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            binary.writeTo(sink.outputStream());
        }
    }
}
