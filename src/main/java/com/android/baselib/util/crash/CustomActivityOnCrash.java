/*
 * Installs a default uncaught exception handler that, on a crash, shows an error page with the
 * stack trace and a log of recent activity lifecycle steps, starts a restart activity, or hands
 * the crash to the previous handler. install chains the handler and registers lifecycle callbacks
 * that keep the static state current: the bounded activity log, the last created activity and a
 * started-activity count that tells foreground from background. The last crash time is kept in a
 * preferences file, so a second crash within the configured interval goes to the previous handler
 * instead of looping. The error page reads the config, trace and log back from its intent through
 * the static helpers.
 */
package com.android.baselib.util.crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.android.baselib.util.crash.config.CaocConfig;
import com.android.baselib.util.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

/**
 * 未捕获异常处理：崩溃时打开配置的错误页（如 DefaultErrorActivity，可重启应用），或按配置直接重启 / 交给系统。
 * 错误页运行在自己的进程（见 AndroidManifest），本进程在交出后结束。
 */
public final class CustomActivityOnCrash {

    private static final String TAG = "CustomActivityOnCrash";
    private static final String EXTRA_CONFIG = "com.android.baselib.util.crash.EXTRA_CONFIG";
    private static final String EXTRA_STACK_TRACE = "com.android.baselib.util.crash.EXTRA_STACK_TRACE";
    private static final String EXTRA_ACTIVITY_LOG = "com.android.baselib.util.crash.EXTRA_ACTIVITY_LOG";
    private static final String SHARED_PREFERENCES_FILE = "custom_activity_on_crash";
    private static final String SHARED_PREFERENCES_FIELD_TIMESTAMP = "last_crash_timestamp";
    /**
     * The activity log never holds more than this many lines; the oldest line is dropped first.
     */
    private static final int MAX_ACTIVITIES_IN_LOG = 50;
    /**
     * Stack traces longer than this are cut to their first 131051 characters, followed by a
     * marker, before going into the intent.
     */
    private static final int MAX_STACK_TRACE_SIZE = 131071;

    /**
     * Set by install and read by the crash handler and the timestamp helpers, so those need
     * install to have run first.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * The handler reads this at crash time, so calling setConfig after install still changes how a
     * crash is handled.
     */
    private static CaocConfig config = new CaocConfig();
    /**
     * Each entry is a timestamp, the activity's simple class name and the step, ending in a
     * newline; the lifecycle callbacks write it and the crash handler reads it.
     */
    private static final Deque<String> activityLog = new ArrayDeque<>(MAX_ACTIVITIES_IN_LOG);
    /**
     * The error activity is never stored here, so it is not the activity finished after a crash.
     */
    private static WeakReference<Activity> lastActivityCreated = new WeakReference<>(null);
    /**
     * Incremented on start and decremented on stop; a value of zero or less at crash time counts
     * as background.
     */
    private static int startedActivities = 0;

    private CustomActivityOnCrash() {
    }

    public static CaocConfig getConfig() {
        return config;
    }

    public static void setConfig(CaocConfig newConfig) {
        config = newConfig;
    }

    /**
     * 安装崩溃处理（只安装一次）；配置需先通过 CaocConfig.Builder 应用
     */
    public static void install(Context context) {
        // A disabled config skips installing entirely, so enabling it later takes another install
        // call.
        if (!config.isEnabled()) {
            return;
        }
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // When its own handler is already the default, a second install changes nothing, so the
        // lifecycle callbacks are not registered twice.
        if (oldHandler instanceof CrashHandler) {
            return;
        }
        application = (Application) context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            private void log(Activity activity, String step) {
                if (config.isTrackActivities()) {
                    // At 50 entries, logging a 51st step first drops the oldest entry, so the log
                    // stays at 50.
                    if (activityLog.size() >= MAX_ACTIVITIES_IN_LOG) {
                        activityLog.removeFirst();
                    }
                    activityLog.addLast(dateFormat.format(new Date()) + ": "
                            + activity.getClass().getSimpleName() + " " + step + "\n");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getClass() != config.getErrorActivityClass()) {
                    lastActivityCreated = new WeakReference<>(activity);
                }
                log(activity, "created");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                log(activity, "resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                log(activity, "paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(activity, "destroyed");
            }
        });
    }

    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler oldHandler;

        CrashHandler(Thread.UncaughtExceptionHandler oldHandler) {
            this.oldHandler = oldHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            LogUtil.e(TAG, "App has crashed: " + throwable);
            if (hasCrashedInTheLastSeconds()) {
                // a crash right after the last one: no restart loop, the system handles it
                passOn(thread, throwable);
                return;
            }
            // The time is recorded before anything is shown, so a crash in the error or restart
            // page within the interval goes straight to the old handler.
            setLastCrashTimestamp(System.currentTimeMillis());
            boolean inBackground = startedActivities <= 0;
            // A background crash follows the background mode: CRASH hands it off, SHOW_CUSTOM
            // opens the page, and any other mode skips straight to finishing the activity and
            // ending the process without showing anything.
            if (inBackground && config.getBackgroundMode() == CaocConfig.BACKGROUND_MODE_CRASH) {
                passOn(thread, throwable);
                return;
            }
            // A foreground crash always opens the page or the restart activity, whatever the
            // background mode; when neither is configured, the crash goes to the old handler.
            if (!inBackground || config.getBackgroundMode() == CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM) {
                Intent intent = buildCrashIntent(throwable);
                if (intent == null) {
                    passOn(thread, throwable);
                    return;
                }
                application.startActivity(intent);
            }
            Activity lastActivity = lastActivityCreated.get();
            if (lastActivity != null) {
                lastActivity.finish();
            }
            killCurrentProcess();
        }

        /**
         * The error page (errorActivity, e.g. DefaultErrorActivity) with the crash details, or the restart
         * activity when the error page is turned off or not set; null when neither is configured.
         */
        private Intent buildCrashIntent(Throwable throwable) {
            boolean errorPage = config.isEnabledErrorActivity() && config.getErrorActivityClass() != null;
            Class<? extends Activity> target = errorPage ? config.getErrorActivityClass() : config.getRestartActivityClass();
            if (target == null) {
                return null;
            }
            Intent intent = new Intent(application, target);
            // NEW_TASK is required when starting from the application context, and CLEAR_TASK
            // removes the crashed app's existing activities from that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (errorPage) {
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                String stackTrace = sw.toString();
                if (stackTrace.length() > MAX_STACK_TRACE_SIZE) {
                    stackTrace = stackTrace.substring(0, MAX_STACK_TRACE_SIZE - 20) + " [stack trace too large]";
                }
                StringBuilder log = new StringBuilder();
                for (String line : activityLog) {
                    log.append(line);
                }
                intent.putExtra(EXTRA_STACK_TRACE, stackTrace);
                intent.putExtra(EXTRA_ACTIVITY_LOG, log.toString());
                // The config travels as a Serializable extra, which getConfigFromIntent casts
                // back.
                intent.putExtra(EXTRA_CONFIG, config);
            }
            return intent;
        }

        /**
         * The fallback for a repeat crash, a background crash in CRASH mode and an unconfigured
         * target.
         */
        private void passOn(Thread thread, Throwable throwable) {
            if (oldHandler != null) {
                oldHandler.uncaughtException(thread, throwable);
            } else {
                killCurrentProcess();
            }
        }
    }

    public static CaocConfig getConfigFromIntent(Intent intent) {
        // Null when the intent carries no config.
        return (CaocConfig) intent.getSerializableExtra(EXTRA_CONFIG);
    }

    /**
     * 错误详情：版本、时间、设备、堆栈与（若有）Activity 记录
     */
    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        // This is the time the details are built, not the time of the crash.
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String versionName;
        try {
            // A failed lookup gives "Unknown" instead of an exception.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "Unknown";
        }
        StringBuilder details = new StringBuilder()
                .append("Build version: ").append(versionName).append(" \n")
                .append("Current date: ").append(dateFormat).append(" \n")
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" (Android ").append(Build.VERSION.RELEASE).append(") \n\n")
                .append("Stack trace:  \n").append(intent.getStringExtra(EXTRA_STACK_TRACE));
        // The user actions section appears only when activity tracking filled the log.
        String activityLog = intent.getStringExtra(EXTRA_ACTIVITY_LOG);
        if (activityLog != null && !activityLog.isEmpty()) {
            details.append("\nUser actions: \n").append(activityLog);
        }
        return details.toString();
    }

    /**
     * 重启到配置的 restartActivity，并结束当前进程
     */
    public static void restartApplication(Activity activity, CaocConfig config) {
        // The activity is finished before the new one starts, and the process is killed right
        // after, so the restart activity comes up in a new process.
        Intent intent = new Intent(activity, config.getRestartActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    public static void closeApplication(Activity activity, CaocConfig config) {
        activity.finish();
        killCurrentProcess();
    }

    private static boolean hasCrashedInTheLastSeconds() {
        long lastTimestamp = application.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getLong(SHARED_PREFERENCES_FIELD_TIMESTAMP, -1);
        long now = System.currentTimeMillis();
        // lastTimestamp <= now rejects a stored time in the future, for example after the clock
        // was set back; with no stored crash the default -1 gives a gap of now + 1, far above any
        // interval.
        return lastTimestamp <= now && now - lastTimestamp < config.getMinTimeBetweenCrashesMs();
    }

    @SuppressLint("ApplySharedPref")
    private static void setLastCrashTimestamp(long timestamp) {
        // committed synchronously: the process ends right after
        application.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putLong(SHARED_PREFERENCES_FIELD_TIMESTAMP, timestamp).commit();
    }

    private static void killCurrentProcess() {
        // System.exit(10) follows killProcess and ends the VM with status 10 if execution ever
        // continues.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
