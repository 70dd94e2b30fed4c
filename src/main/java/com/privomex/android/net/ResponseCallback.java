/*
 * Adapts OkHttpUtils string callbacks to a ResponseListener: a failure becomes onError with a
 * message, and a successful body goes to onResponse. With a null listener, both do nothing.
 */
package com.privomex.android.net;

import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ResponseCallback extends StringCallback {
    private ResponseListener mResponseListener;

    public ResponseCallback(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (mResponseListener != null) {
            Log.i("test", "网络返回错误入口" + e.getMessage());
            // A host-resolution failure maps to the fixed text 网络错误; any other exception passes on
            // its own message, which may be null.
            if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")){
                mResponseListener.onError("网络错误");
            }else {
                mResponseListener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (mResponseListener != null) {
            // onResponse may throw JSONException or ParseException while parsing. Catching them
            // here sends a parse failure to the same listener's onError.
            try {
                mResponseListener.onResponse(response);
            } catch (Exception e) {
                Log.i("test", "返回结果错误类型" + e.getMessage());
                mResponseListener.onError(e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
