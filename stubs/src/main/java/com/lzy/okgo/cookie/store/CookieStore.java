/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Stores the cookies a response to url set; expired ones remove the stored cookie. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The stored, unexpired cookies that apply to url. */
    List<Cookie> loadCookie(HttpUrl url);
}
