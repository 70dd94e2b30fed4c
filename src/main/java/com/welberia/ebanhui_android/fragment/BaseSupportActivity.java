/*
 * Base activity that registers itself with AppManager while it lives, sets its layout and injects
 * views, and owns a NoHttp request queue for its fragments. Each request sent through request()
 * carries this activity's cancel sign, so onDestroy can cancel all of them before stopping the
 * queue.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;

import com.privomex.android.AppManager;
import com.privomex.android.nohttp.HttpListener;
import com.privomex.android.nohttp.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the fragment-hosting main screen: the layout from getLayOutId, view injection, and the
 * request queue its fragments use.
 */
public abstract class BaseSupportActivity extends SupportActivity {
    private RequestQueue mQueue;
    private final Object cancelSign = new Object();

    public abstract int getLayOutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().pushActivity(this);
        // The argument is the queue's thread count: up to four requests run at once.
        mQueue = NoHttp.newRequestQueue(4);
        setContentView(getLayOutId());
        // Runs after setContentView, since the views it injects are found in that layout.
        ButterKnife.inject(this);
    }

    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // The shared sign is what cancelBySign matches in onDestroy.
        request.setCancelSign(cancelSign);
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled first, so their callbacks do not reach a destroyed
        // activity.
        mQueue.cancelBySign(cancelSign);
        mQueue.stop();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
