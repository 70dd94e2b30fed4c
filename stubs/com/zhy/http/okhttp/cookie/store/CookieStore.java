// Stand-in for okhttputils 2.6.x (not served by any registry): storage for cookies.
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    /** Saves the cookies; an already-expired cookie removes the stored one of the same name, domain and path. */
    void add(HttpUrl url, List<Cookie> cookies);

    /** Unexpired cookies that match url. */
    List<Cookie> get(HttpUrl url);

    List<Cookie> getCookies();

    boolean remove(HttpUrl url, Cookie cookie);

    boolean removeAll();
}
