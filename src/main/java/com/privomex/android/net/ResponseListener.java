package com.privomex.android.net;

import java.text.ParseException;

import org.json.JSONException;

/**
 * 网络回调公用
 */

public interface ResponseListener {

    /**
     * 返回数据
     *
     * @param result
     */
    void onResponse(String result) throws JSONException, ParseException;

    /**
     * 错误
     *
     * @param errorMsg
     */
    void onError(String errorMsg);
}
