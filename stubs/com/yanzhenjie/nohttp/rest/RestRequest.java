// Stand-in for NoHttp 1.1.x (not served by any registry): base class for app requests; all
// behaviour is in Request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {
    public RestRequest(String url) {
        super(url);
    }

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
