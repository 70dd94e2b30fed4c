/*
 * Chooses how OkHttpUtilWrapper.sendStringRequest sends the params map: as a form body for POST,
 * or appended to the URL for GET.
 */
package com.privomex.android.net;

public enum HttpMethod {
    POST, GET
}
