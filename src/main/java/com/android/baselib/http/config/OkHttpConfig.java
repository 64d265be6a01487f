/*
 * A lazily created singleton that holds one OkHttpClient, built on the first gteOkHttpClient()
 * call with 20-second connect, read and write timeouts, a cookie jar backed by CookieStore, and
 * the interceptors configured under INTERCEPTOR. The client is built once and then reused, so the
 * application context and interceptors must be configured before that first call, and later
 * changes to the interceptor list are not picked up.
 */
package com.android.baselib.http.config;

import com.android.baselib.config.AppConfig;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.http.cookie.CookieJarImpl;
import com.android.baselib.http.cookie.store.CookieStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 全局唯一的 OkHttpClient：持久化 Cookie 与 LibInit 收到的拦截器
 */
public class OkHttpConfig {

    private static final long TIMEOUT_SECONDS = 20;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpConfig instance;
    private OkHttpClient okHttpClient;

    private OkHttpConfig() {
    }

    public static OkHttpConfig getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the locked check
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (OkHttpConfig.class) {
                if (instance == null) {
                    instance = new OkHttpConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Built on first use, after LibInit.init, from the interceptors configured by then.
     */
    public synchronized OkHttpClient gteOkHttpClient() {
        // Synchronized, so concurrent first calls build only one client.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .cookieJar(new CookieJarImpl(new CookieStore(AppConfig.getApplicationContext())));
            // A null list adds no interceptors.
            List<Interceptor> interceptors = AppConfig.getConfig(ConfigKeys.INTERCEPTOR);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    // Added as application interceptors in list order, so the first in the list
                    // sees the request first.
                    builder.addInterceptor(interceptor);
                }
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }
}
