/*
 * Holds one process-wide settings map that chained with* calls fill and configure() seals. Reads
 * through getConfig only succeed after that. The map, the interceptor list and the Handler are
 * static, so every caller shares them. The lazily built singleton only seeds the ready flag and
 * the Handler entry.
 */
package com.android.baselib.config;

import android.app.Activity;
import android.os.Handler;

import com.android.baselib.util.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * @Description 基础配置
 */
public class Configurator {
    /**
     * getAppConfigs returns this same map, so callers can change it directly without going through
     * the with* methods.
     */
    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    /**
     * Created when the class is initialised, so it is bound to the looper of the thread that first
     * loads Configurator.
     */
    private static final Handler HANDLER = new Handler();
    private Configurator() {
        // Starting unready makes getConfig fail until configure() runs. It also ensures the flag
        // is always present, which the unboxing in checkConfiguration relies on.
        CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        CONFIGS.put(ConfigKeys.HANDLER, HANDLER);
    }

    public static Configurator getInstance() {
        return ConfigurationHolder.INSTANCE;
    }

    public HashMap<Object, Object> getAppConfigs() {
        return CONFIGS;
    }

    /**
     * 注入配置完成
     */
    public final void configure(){
        // Nothing sets the flag back to false, and with* calls made after this still change the
        // map.
        CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    public Configurator withReleaseHost(String releaseHost){
        CONFIGS.put(ConfigKeys.RELEASE_HOST, releaseHost);
        return this;
    }

    public Configurator withTestHost(String testHost){
        CONFIGS.put(ConfigKeys.TEST_HOST, testHost);
        return this;
    }

    public Configurator withImageHost(String imageHost){
        CONFIGS.put(ConfigKeys.IMAGES_HOST, imageHost);
        return this;
    }

    public final Configurator withInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        // Interceptors pile up across calls, duplicates included. The map holds the one shared
        // list, so only the first put adds anything new.
        CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public Configurator withInterceptors(ArrayList<Interceptor> interceptors) {
        INTERCEPTORS.addAll(interceptors);
        CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public Configurator withActivity(Activity activity) {
        CONFIGS.put(ConfigKeys.ACTIVITY, activity);
        return this;
    }

    public Configurator withDomain(String domain){
        CONFIGS.put(ConfigKeys.DOMAIN, domain);
        return this;
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfig(Object key) {
        // Throws through checkState when configure() has not run. A missing key gives null. The
        // unchecked cast only fails where the caller stores the result in the wrong type.
        checkConfiguration();
        return (T) CONFIGS.get(key);
    }

    private void checkConfiguration() {
        final boolean isReady = (boolean) CONFIGS.get(ConfigKeys.CONFIG_READY);
        Preconditions.checkState(isReady ,"Configurator is not ready");
    }

    /**
     * The Configurator is built on the first getInstance call, made thread-safe by JVM class
     * initialisation.
     */
    private static final class ConfigurationHolder {
        private static Configurator INSTANCE = new Configurator();
    }
}
