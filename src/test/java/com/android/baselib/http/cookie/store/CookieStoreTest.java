/*
 * Checks that CookieStore writes cookies through to the application's storage. A second
 * CookieStore built on the same Application sees what the first saved, CookieJarImpl hands out the
 * cookies that match a request URL, and removeCookie and removeAllCookie clear the saved copies as
 * well as the ones in memory. Cookies are made with OkHttp's Cookie.parse against the URL that set
 * them, so OkHttp's host and path matching applies.
 */
package com.android.baselib.http.cookie.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.baselib.http.cookie.CookieJarImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Session cookies outlive the process and go out with later requests; logout clears them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieStoreTest {

    /**
     * Two hosts, so removal by URL and matching by host can be told apart: OTHER's cookie must not
     * go out with a request to API's host.
     */
    private static final HttpUrl API = HttpUrl.parse("http://127.0.0.1:18080/login/login");
    private static final HttpUrl OTHER = HttpUrl.parse("http://10.0.2.2:18080/index");

    private final Application app = RuntimeEnvironment.getApplication();

    private static Cookie cookie(HttpUrl url, String setCookie) {
        return Cookie.parse(url, setCookie);
    }

    /** name=value; pairs, sorted: the store keeps no order */
    private static String names(List<Cookie> cookies) {
        // Sorting makes the result independent of the store's order, e.g. umd=abc; then uid=42;
        // becomes uid=42;umd=abc;.
        List<String> pairs = new ArrayList<>();
        for (Cookie c : cookies) {
            pairs.add(c.name() + "=" + c.value() + ";");
        }
        Collections.sort(pairs);
        return String.join("", pairs);
    }

    @Test
    public void cookiesPersistAcrossStoresAndExpiredOnesAreDropped() {
        CookieJarImpl jar = new CookieJarImpl(new CookieStore(app));
        jar.saveFromResponse(API, Arrays.asList(
                cookie(API, "uid=42; path=/"),
                cookie(API, "umd=abc; path=/; max-age=3600"),
                cookie(API, "old=1; path=/; max-age=3600")));
        jar.saveFromResponse(OTHER, Arrays.asList(cookie(OTHER, "x=1; path=/")));
        // the server deletes a cookie by sending it already expired
        jar.saveFromResponse(API, Arrays.asList(cookie(API, "old=1; path=/; max-age=0")));

        CookieJarImpl reopened = new CookieJarImpl(new CookieStore(app));
        assertEquals("uid=42;umd=abc;", names(reopened.loadForRequest(HttpUrl.parse("http://127.0.0.1:18080/profile/info"))));
        // Counts across all hosts: uid, umd and x make 3, and the expired old is not among them.
        assertEquals(3, reopened.getCookieStore().getAllCookie().size());
    }

    @Test
    public void removingByUrlOrAllClearsThePersistedCookies() {
        CookieStore store = new CookieStore(app);
        store.saveCookie(API, Arrays.asList(cookie(API, "uid=42; path=/")));
        store.saveCookie(OTHER, Arrays.asList(cookie(OTHER, "x=1; path=/")));

        // Only API's host loses its cookies; a new store reading the saved data finds just x=1.
        store.removeCookie(API);
        assertEquals("x=1;", names(new CookieStore(app).getAllCookie()));

        store.removeAllCookie();
        assertTrue(new CookieStore(app).getAllCookie().isEmpty());
        // The store that removed the cookies also holds none in memory, not only the saved copy.
        assertTrue(store.getCookie(OTHER).isEmpty());
    }
}
