/*
 * Wraps a screen's HttpListener with the UI work around one request: an optional waiting dialog
 * shown on start and dismissed on finish, and a short toast when the request fails. On failure it
 * tries to read the exception message as a JSON error object and shows its msg, falling back to a
 * fixed network-error text, and then still forwards the failure to the callback. When the dialog
 * may be cancelled, cancelling it also cancels the request.
 */
package com.privomex.android.nohttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.privomex.android.entity.ErrorEntity;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Shows a waiting dialog while a request runs (if asked), hands the result to the screen's
 * HttpListener, and shows the server's message when a request fails.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private final Context context;
    private final HttpListener<T> callback;
    private ProgressDialog waitDialog;

    /**
     * Without isLoading, waitDialog stays null and onStart and onFinish do nothing; canCancel only
     * matters when the dialog is created.
     */
    public HttpResponseListener(Context context, final Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        this.context = context;
        this.callback = callback;
        if (isLoading) {
            waitDialog = new ProgressDialog(context);
            waitDialog.setMessage("加载中…");
            waitDialog.setCancelable(canCancel);
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onStart(int what) {
        // The isShowing check keeps a repeated onStart from showing the same dialog twice.
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // A null callback is allowed; the dialog and the failure toast still work without one.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // Fallback text, kept when the message is not JSON, parses to null, or has an empty msg.
        String msg = "网络错误";
        try {
            // Pairs with JavaBeanRequest, which throws the error body as the exception message; a
            // null exception or unparsable text ends in the catch below and leaves the fallback
            // text.
            ErrorEntity error = JSON.parseObject(response.getException().getMessage(), ErrorEntity.class);
            if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                msg = error.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast is shown before the callback runs, and even when there is no callback.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
