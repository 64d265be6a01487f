package com.android.baselib.init;

import android.app.Application;
import android.text.TextUtils;

import com.android.baselib.R;
import com.android.baselib.config.ConfigKeys;
import com.android.baselib.config.Configurator;
import com.android.baselib.delegate.activity.ActivityLifecycle;
import com.android.baselib.http.HttpUtils;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.receiver.NetChangeListener;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * @Description 基础库初始化：在 Application.onCreate 中调用 init
 */
public final class LibInit {

    private static Application application;

    private LibInit() {
    }

    /**
     * The interceptors go into every OkHttp client built afterwards, in the order given.
     */
    public static void addInterceptor(ArrayList<Interceptor> interceptors) {
        Configurator.getInstance().withInterceptors(interceptors);
    }

    /**
     * Hosts come from the resource settings; the preferences saved by the host switch and the launch failover
     * override them.
     */
    public static void init(Application app) {
        application = app;
        Configurator configurator = Configurator.getInstance();
        configurator.getAppConfigs().put(ConfigKeys.APPLICATION_CONTEXT, app);
        configurator.configure();

        String appHost = app.getString(R.string.app_host);
        configurator.withReleaseHost((String) SPUtils.get("releasehostV2", appHost))
                .withTestHost((String) SPUtils.get("testhostV2", appHost))
                .withImageHost((String) SPUtils.get("imagehost", app.getString(R.string.image_host)));
        String domain = (String) SPUtils.get("domain", "");
        if (!TextUtils.isEmpty(domain)) {
            configurator.withDomain(domain);
        }

        app.registerActivityLifecycleCallbacks(new ActivityLifecycle());
        HttpUtils.getInstance().init(app);
        // The base activities register with it; it listens for connectivity broadcasts from here on.
        NetChangeListener.getInstance().init(NetworkUtils.getNetworkType(app));
    }

    public static Application getApplication() {
        return application;
    }
}
