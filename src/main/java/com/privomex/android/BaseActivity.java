/*
 * Common base for the app's screens. onCreate registers the activity with AppManager, opens a
 * NoHttp request queue, sets the subclass's layout and injects views with ButterKnife, in that
 * order. Requests go either through that queue via request, all tagged with one shared cancel
 * sign, or through HttpUtil via sendRequest. onDestroy cancels the queued requests carrying the
 * sign, stops the queue and unregisters the activity.
 */
package com.privomex.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.privomex.android.net.HttpMethod;
import com.privomex.android.net.HttpUtil;
import com.privomex.android.net.ResponseListener;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.Map;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: the layout from getLayOutId, view injection, and the request queue.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    private final Object cancelSign = new Object();

    public abstract int getLayOutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().pushActivity(this);
        mQueue = NoHttp.newRequestQueue(4);
        // setContentView must come before ButterKnife.inject, which looks up views in the inflated
        // layout.
        setContentView(getLayOutId());
        ButterKnife.inject(this);
    }

    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // The shared tag lets onDestroy drop all of this screen's pending queued requests in one
        // call.
        request.setCancelSign(cancelSign);
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    public void sendRequest(HttpMethod method, String url, Map<String, String> params, ResponseListener responseListener) {
        HttpUtil.sendRequest(method, url, params, responseListener);
    }

    @Override
    protected void onDestroy() {
        mQueue.cancelBySign(cancelSign);
        mQueue.stop();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
