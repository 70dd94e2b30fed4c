// Stand-in for okhttputils 2.6.x (not served by any registry): builds a GET request for a URL.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        final String u = url;
        return new RequestCall(() -> new okhttp3.Request.Builder().url(u).get().build());
    }
}
