/*
 * Turns a URL, a params map and a ResponseListener into an OkHttpUtils call. POST sends params as
 * a form, GET appends them to the URL, and postFile adds a multipart file part. Each request gets
 * a new ResponseCallback. The wrapper keeps no state of its own, so the shared instance and new
 * instances behave the same.
 */
package com.privomex.android.net;

import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * OkHttpUtils封装
 */

public class OkHttpUtilWrapper {
    public static OkHttpUtilWrapper okHttpUtilWrapper = new OkHttpUtilWrapper();

    public static OkHttpUtilWrapper getInstance() {
        return okHttpUtilWrapper;
    }

    public void sendStringRequest(final HttpMethod method, String url, Map<String, String> params, final ResponseListener responseListener) {
        Log.i("test", "请求地址：" + method + "====" + getUrl(url, params));
        // A null map becomes an empty one, so the key check, params() and getUrl all have a map to
        // work on; a GET then goes to the bare URL.
        if (params == null) {
            params = new HashMap<>();
        }
        if (params != null) {
            String checkParams = "参数key:";
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                String value = stringStringEntry.getValue();
                String key = stringStringEntry.getKey();
                // A null or empty key stops the call before anything is sent, and the listener
                // gets onError with the message instead. Values are not checked.
                if (TextUtils.isEmpty(key)) {
                    responseListener.onError(checkParams + key + "未传");
                    return;
                }
            }
        }

        if (HttpMethod.POST == method) {
            OkHttpUtils.post().url(url).params(params).build().execute(new ResponseCallback(responseListener));
        } else if (HttpMethod.GET == method) {
            OkHttpUtils.get().url(getUrl(url, params)).build().execute(new ResponseCallback(responseListener));
        }
        Log.i("test", "请求地址：" + method + "====" + getUrl(url, params));
    }

    /**
     * 将参数添加到url，get请求使用
     * @param url
     * @param params
     * @return
     */
    private String getUrl(String url, Map<String, String> params) {
        // Builds "url?k=v&..." in the map's iteration order. For {a=1, b=2} the result is
        // "url?a=1&b=2", with keys and values inserted exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (params != null && params.size() != 0) {
            sb.append("?");
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append("=").append(value).append("&");
            }
            // Removes the "&" left after the last pair. With a null or empty map, no "?" is added
            // and the URL comes back unchanged.
            sb.deleteCharAt(sb.lastIndexOf("&"));
        }
        return sb.toString();
    }

    /**
     * 文件上传
     *
     * @param url
     * @param params
     * @param key
     * @param fileMap
     * @param responseListener
     */
    public void postFile(String url, Map<String, String> params, String key, Map<String, File> fileMap, final ResponseListener responseListener) {

        if (params == null) {
            params = new HashMap<>();
        }
        // key names the multipart field used for every file in fileMap, and the reply goes through
        // ResponseCallback like other requests.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .files(key, fileMap)
                .build()
                .execute(new ResponseCallback(responseListener));
    }
}
