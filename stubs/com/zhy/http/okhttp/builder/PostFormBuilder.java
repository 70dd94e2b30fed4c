// Stand-in for okhttputils 2.6.x (not served by any registry): builds a POST of form fields,
// sent as multipart/form-data when files are added (each file under the given form key, named
// by its map key).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Adds the fields; a null value is sent as "". */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    /** Adds files under form key key; the map goes from file name to file. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        if (files != null) for (Map.Entry<String, File> e : files.entrySet()) this.files.add(new Object[]{key, e.getKey(), e.getValue()});
        return this;
    }

    /** The request is made when the call is executed, so a bad URL or key reaches onError. */
    public RequestCall build() {
        final String u = url;
        final Map<String, String> p = new LinkedHashMap<>(params);
        final List<Object[]> f = new ArrayList<>(files);
        return new RequestCall(() -> new okhttp3.Request.Builder().url(u).post(body(p, f)).build());
    }

    private static RequestBody body(Map<String, String> params, List<Object[]> files) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), value(e.getValue()));
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), value(e.getValue()));
            for (Object[] f : files) {
                String name = (String) f[1];
                String mime = URLConnection.guessContentTypeFromName(name);
                MediaType type = MediaType.parse(mime == null ? "application/octet-stream" : mime);
                multipart.addFormDataPart((String) f[0], name, RequestBody.create(type, (File) f[2]));
            }
            body = multipart.build();
        }
        return body;
    }

    private static String value(String v) {
        return v == null ? "" : v;
    }
}
