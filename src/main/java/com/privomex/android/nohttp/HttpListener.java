/*
 * Callback pair for one typed request result, tagged with the caller's request code.
 */
package com.privomex.android.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {

    /**
     * 响应结果的回调。
     */
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
