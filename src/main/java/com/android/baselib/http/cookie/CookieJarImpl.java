/*
 * Adapts OkHttp's CookieJar calls to CookieStore: cookies from responses are saved there and
 * requests get the stored cookies that match their URL.
 */
package com.android.baselib.http.cookie;

import com.android.baselib.http.cookie.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 CookieJar：响应的 Cookie 存入 CookieStore，请求时从中取出匹配的 Cookie
 */
public class CookieJarImpl implements CookieJar {

    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // Rejects a null store at construction, not on the first request.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The URL is passed on, but the store keys each cookie by its own name, domain and path.
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookie(url);
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
