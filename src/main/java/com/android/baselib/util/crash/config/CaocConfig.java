/*
 * Holds the crash-handling settings as a serializable value object whose fields change only
 * through the nested Builder. Builder.create copies every field of the configuration returned by
 * CustomActivityOnCrash.getConfig into a fresh instance. The builder's setters edit that copy.
 * apply hands the copy to CustomActivityOnCrash.setConfig, while get only returns it. The
 * configuration in force is therefore untouched until apply is called, and a builder that is
 * abandoned without apply has no effect.
 */
package com.android.baselib.util.crash.config;

import android.app.Activity;

import com.android.baselib.util.crash.CustomActivityOnCrash;

import java.io.Serializable;

/**
 * 崩溃处理配置；通过 Builder.create()...apply() 交给 CustomActivityOnCrash，并随 intent 传给错误页
 */
public class CaocConfig implements Serializable {

    /**
     * 应用在后台时崩溃：显示错误页（或直接重启）
     */
    public static final int BACKGROUND_MODE_SHOW_CUSTOM = 1;
    /**
     * 应用在后台时崩溃：交给系统默认处理
     */
    public static final int BACKGROUND_MODE_CRASH = 2;
    /**
     * 应用在后台时崩溃：静默结束进程
     */
    public static final int BACKGROUND_MODE_SILENT = 0;

    /**
     * Starts as BACKGROUND_MODE_SHOW_CUSTOM; the builder stores any int here without checking it
     * against the three constants.
     */
    private int backgroundMode = BACKGROUND_MODE_SHOW_CUSTOM;
    private boolean enabled = true;
    private boolean enabledErrorActivity = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    private boolean trackActivities = false;
    /**
     * Defaults to 3000 ms; the builder accepts any int, including zero or a negative value,
     * unchanged.
     */
    private int minTimeBetweenCrashesMs = 3000;
    /**
     * Boxed so that null, the default, stands for "not set", distinct from every int resource id.
     */
    private Integer errorDrawable = null;
    /**
     * Both activity classes are null until a builder sets them.
     */
    private Class<? extends Activity> errorActivityClass = null;
    private Class<? extends Activity> restartActivityClass = null;

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabledErrorActivity() {
        return enabledErrorActivity;
    }

    public boolean isShowErrorDetails() {
        return showErrorDetails;
    }

    public boolean isShowRestartButton() {
        return showRestartButton;
    }

    public boolean isTrackActivities() {
        return trackActivities;
    }

    public int getMinTimeBetweenCrashesMs() {
        return minTimeBetweenCrashesMs;
    }

    public Integer getErrorDrawable() {
        return errorDrawable;
    }

    public Class<? extends Activity> getErrorActivityClass() {
        return errorActivityClass;
    }

    public Class<? extends Activity> getRestartActivityClass() {
        return restartActivityClass;
    }

    public static class Builder {
        /**
         * Each builder owns its own instance, so chained setter calls edit only this copy.
         */
        private CaocConfig config;

        /**
         * Starts from a copy of the configuration in force.
         */
        public static Builder create() {
            Builder builder = new Builder();
            CaocConfig current = CustomActivityOnCrash.getConfig();
            // Fields are copied one by one: a field added to CaocConfig must also be copied below,
            // or every create() call would silently reset it to its default.
            CaocConfig config = new CaocConfig();
            config.backgroundMode = current.backgroundMode;
            config.enabled = current.enabled;
            config.enabledErrorActivity = current.enabledErrorActivity;
            config.showErrorDetails = current.showErrorDetails;
            config.showRestartButton = current.showRestartButton;
            config.trackActivities = current.trackActivities;
            config.minTimeBetweenCrashesMs = current.minTimeBetweenCrashesMs;
            config.errorDrawable = current.errorDrawable;
            config.errorActivityClass = current.errorActivityClass;
            config.restartActivityClass = current.restartActivityClass;
            builder.config = config;
            return builder;
        }

        /**
         * No range check: a value other than BACKGROUND_MODE_SILENT, SHOW_CUSTOM or CRASH is
         * stored as given.
         */
        public Builder backgroundMode(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        /**
         * false 时不安装崩溃处理
         */
        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        /**
         * false 时崩溃后不显示错误页，直接重启到 restartActivity
         */
        public Builder enabledErrorActivity(boolean enabledErrorActivity) {
            config.enabledErrorActivity = enabledErrorActivity;
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            config.showRestartButton = showRestartButton;
            return this;
        }

        /**
         * 记录 Activity 生命周期，附在错误详情里
         */
        public Builder trackActivities(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        /**
         * 两次崩溃间隔小于此值时不再处理，交给系统，避免反复重启
         */
        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        public Builder errorDrawable(Integer errorDrawable) {
            config.errorDrawable = errorDrawable;
            return this;
        }

        public Builder errorActivity(Class<? extends Activity> errorActivityClass) {
            config.errorActivityClass = errorActivityClass;
            return this;
        }

        public Builder restartActivity(Class<? extends Activity> restartActivityClass) {
            config.restartActivityClass = restartActivityClass;
            return this;
        }

        /**
         * Returns the builder's live instance, so setters called on this builder afterwards also
         * change the returned object.
         */
        public CaocConfig get() {
            return config;
        }

        /**
         * Setter calls made before this have no effect outside the builder.
         */
        public void apply() {
            CustomActivityOnCrash.setConfig(config);
        }
    }
}
