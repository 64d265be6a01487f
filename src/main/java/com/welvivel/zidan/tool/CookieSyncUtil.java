/*
 * Copies cookies from the app's OkHttp cookie jar into the WebView CookieManager for the app host,
 * and can also clear WebView cookies. syncCookieToWeb acts only when the host's WebView cookie
 * string lacks "umd=" or "uid=". In that case it wipes all WebView cookies and writes each
 * non-empty name=value pair from the OkHttp store under the host. removeWebCookie performs only
 * the wipe and the flush.
 */
package com.welvivel.zidan.tool;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.config.OkHttpConfig;
import com.android.baselib.http.cookie.CookieJarImpl;
import com.android.baselib.util.log.LogUtil;

import java.util.List;

import okhttp3.Cookie;

public class CookieSyncUtil {

    public static void syncCookieToWeb() {
        //判断是否设置了umd和uid cookie,没有则从OkHttp同步cookie
        String umdCookieStr = CookieManager.getInstance().getCookie(AppConfig.getAppHost());
        // A null or empty cookie string, or one missing either marker, triggers a full resync;
        // when both substrings are present nothing changes.
        if (TextUtils.isEmpty(umdCookieStr) || !umdCookieStr.contains("umd=") || !umdCookieStr.contains("uid=")) {
            LogUtil.e("WebView中Cookie为空,需要同步 " + umdCookieStr);
            // The cast requires the client's cookie jar to be a CookieJarImpl; any other jar type
            // throws ClassCastException here.
            List<Cookie> cookieList = ((CookieJarImpl) OkHttpConfig.getInstance().gteOkHttpClient().cookieJar()).getCookieStore().getAllCookie();
            CookieSyncManager.createInstance(AppConfig.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every WebView cookie, for all hosts, is removed before the copy, so cookies absent
            // from the OkHttp store are gone afterwards.
            cookieManager.removeAllCookie();
            StringBuffer buffer = new StringBuffer();
            for (Cookie cookie : cookieList) {
                String cookieName = cookie.name();
                String cookieValue = cookie.value();
                if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                    buffer.append(cookieName + "=");
                    buffer.append(cookieValue + ";");
                }
            }
            String domain = AppConfig.getAppHost();
            // The pairs are joined as "a=1;b=2;" and split on ';' again, so a store holding a=1
            // and b=2 leads to two setCookie calls.
            String[] cookies = buffer.toString().split(";");
            for (int i = 0; i < cookies.length; i++) {
                cookieManager.setCookie(domain, cookies[i]);
            }
            // CookieSyncManager.getInstance needs the createInstance call above to have run first.
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void removeWebCookie() {
        CookieSyncManager.createInstance(AppConfig.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
