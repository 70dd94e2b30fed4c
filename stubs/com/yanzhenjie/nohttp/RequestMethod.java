// Stand-in for NoHttp 1.1.x (not served by any registry): the HTTP methods a request can use.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
