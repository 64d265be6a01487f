/*
 * Keeps cookies in an in-memory map mirrored to SharedPreferences, each stored as JSON under the
 * key name@domain@path. The constructor loads every stored entry and drops those it cannot parse.
 * A save replaces the cookie with the same key, and an already expired cookie deletes it. Reads
 * first purge expired persistent cookies and then filter by OkHttp's URL matching. Public methods
 * synchronize on the instance, while preference writes use apply(), which writes to disk
 * asynchronously.
 */
package com.android.baselib.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化 Cookie：每个 Cookie 以 名称@域名@路径 为键存入 SharedPreferences，进程重启后仍在（会话 Cookie 也保存，
 * 登录态因此保持）；过期的 Cookie 在读取时删除。
 */
public class CookieStore {

    private static final String PREFS_NAME = "http_cookie_store";

    private final SharedPreferences prefs;
    /**
     * Insertion-ordered, so cookies come back in the order they were first stored; replacing a key
     * keeps its original position.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // An entry that fails to decode is left out of memory but stays in the preferences
            // file.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * A cookie that is already expired (the server's way of deleting one) removes the stored cookie of that name.
     */
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : newCookies) {
            // A cookie with the same name, domain and path replaces the stored one, as the key
            // matches.
            String key = key(cookie);
            if (isExpired(cookie)) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, encode(cookie));
            }
        }
        // One apply() writes all changes from this response together.
        editor.apply();
    }

    /**
     * 取出发往该地址的请求应带的 Cookie
     */
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        // Expired cookies are purged from memory and preferences before matching, so none are
        // sent.
        removeExpired();
        List<Cookie> result = new ArrayList<>();
        // A null URL gets an empty list.
        if (url == null) {
            return result;
        }
        for (Cookie cookie : cookies.values()) {
            // Cookie.matches checks the domain, path and secure flag against the URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized List<Cookie> getAllCookie() {
        removeExpired();
        return new ArrayList<>(cookies.values());
    }

    /**
     * 删除该地址所属域名的 Cookie
     */
    public synchronized void removeCookie(HttpUrl url) {
        if (url == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Iterates over a copy of the keys so entries can be removed from the map inside the loop.
        List<String> keys = new ArrayList<>(cookies.keySet());
        for (String key : keys) {
            // Host-only cookies are removed only for an exact host match; a domain cookie for
            // example.com is also removed for host api.example.com.
            if (domainMatches(cookies.get(key), url.host())) {
                cookies.remove(key);
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public synchronized void removeAllCookie() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    private void removeExpired() {
        SharedPreferences.Editor editor = null;
        List<String> keys = new ArrayList<>(cookies.keySet());
        for (String key : keys) {
            if (isExpired(cookies.get(key))) {
                cookies.remove(key);
                // The editor is created lazily, so nothing is written when no cookie has expired.
                editor = editor == null ? prefs.edit() : editor;
                editor.remove(key);
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private static boolean isExpired(Cookie cookie) {
        // Session cookies never count as expired here, so they are kept until removed or replaced.
        return cookie.persistent() && cookie.expiresAt() < System.currentTimeMillis();
    }

    private static boolean domainMatches(Cookie cookie, String host) {
        String domain = cookie.domain();
        if (host.equals(domain)) {
            return true;
        }
        // The leading dot stops a domain example.com from matching host badexample.com.
        return !cookie.hostOnly() && host.endsWith("." + domain);
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
    }

    private static String encode(Cookie cookie) {
        try {
            return new JSONObject()
                    .put("name", cookie.name())
                    .put("value", cookie.value())
                    .put("expiresAt", cookie.persistent() ? cookie.expiresAt() : -1L)
                    .put("domain", cookie.domain())
                    .put("path", cookie.path())
                    .put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly())
                    .put("hostOnly", cookie.hostOnly())
                    .toString();
        } catch (JSONException e) {
            // Rethrows as unchecked so encode can be used without a try block at each caller.
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(o.getString("name"))
                    .value(o.getString("value"))
                    .path(o.getString("path"));
            // Restores host-only versus domain scope, which domainMatches and Cookie.matches
            // depend on.
            if (o.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(o.getString("domain"));
            } else {
                builder.domain(o.getString("domain"));
            }
            long expiresAt = o.getLong("expiresAt");
            // With -1, no expiry is set and the cookie is rebuilt as a session cookie.
            if (expiresAt != -1L) {
                builder.expiresAt(expiresAt);
            }
            if (o.getBoolean("secure")) {
                builder.secure();
            }
            if (o.getBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            // A missing field gives JSONException, and a value Cookie.Builder rejects gives
            // IllegalArgumentException; either way the entry is skipped.
            return null;
        }
    }
}
