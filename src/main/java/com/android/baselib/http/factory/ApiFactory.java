/*
 * Caches one Retrofit instance per key and builds API interfaces from it. createApi rebuilds and
 * replaces the cached Retrofit when the requested base URL differs from the cached one, so
 * switching hosts takes effect on the next call. Every Retrofit built here shares the single
 * OkHttpClient, and the one-argument overload uses the default key with the current host.
 */
package com.android.baselib.http.factory;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.config.OkHttpConfig;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 按 key 缓存 Retrofit：同一 key 的地址变了（如切换了域名）就按新地址重建
 */
public class ApiFactory {

    private static final String DEFAULT_KEY = "DefaultApi";

    private static volatile ApiFactory instance;
    private final HashMap<String, Retrofit> retrofits = new HashMap<>();

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        if (instance == null) {
            synchronized (ApiFactory.class) {
                if (instance == null) {
                    instance = new ApiFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 以当前接口域名创建接口
     */
    public <K> K createApi(Class<K> apiClass) {
        return createApi(DEFAULT_KEY, AppConfig.getAppHost(), apiClass);
    }

    public synchronized <K> K createApi(String baseUrlKey, String baseUrlValue, Class<K> apiClass) {
        Retrofit retrofit = retrofits.get(baseUrlKey);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrlValue)) {
            // Converters are tried in the order added, so String and primitive bodies go to the
            // scalars converter and every other type goes to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrlValue)
                    .client(OkHttpConfig.getInstance().gteOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // Replaces the old entry, though interfaces created from the old Retrofit keep using
            // its URL.
            retrofits.put(baseUrlKey, retrofit);
        }
        // Each call returns a new proxy built from the cached Retrofit.
        return retrofit.create(apiClass);
    }
}
