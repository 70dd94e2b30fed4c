package com.privomex.android.nohttp;

import com.google.gson.Gson;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;

import java.nio.charset.Charset;

/**
 * A request whose answer is parsed into the given class (String gives the raw text). An answer
 * with an error status fails with the answer's body as the exception's message.
 */
public class JavaBeanRequest<T> extends RestRequest<T> {
    private final Class<T> clazz;

    public JavaBeanRequest(String url, Class<T> clazz) {
        super(url, RequestMethod.POST);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String body = responseBody == null ? "" : new String(responseBody, Charset.forName("UTF-8"));
        int code = responseHeaders.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new Exception(body);
        }
        if (clazz == String.class) {
            return clazz.cast(body);
        }
        return new Gson().fromJson(body, clazz);
    }
}
