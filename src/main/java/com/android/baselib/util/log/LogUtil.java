/*
 * Static front end for logging: each level method funnels into a three-argument form that prints
 * through LogPrint and, when save is true, also hands the message to SaveLog with the matching
 * android.util.Log priority. Shorter overloads fill in LogPrint's default tag and save=false. JSON
 * output is only printed and never saved, while the remaining methods pass configuration, clearing
 * and reading straight through. Both shared instances are created on first use of the class, and
 * the SaveLog built then reads its directory from LibInit's application, so that application must
 * already be available.
 */
package com.android.baselib.util.log;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {
    //日志打印模块，用于控制日志外部是否可输出
    private static LogPrint logPrint = new LogPrint();
    //日志保存模块
    private static SaveLog saveLog = new SaveLog();

    //禁止外部实例化
    private LogUtil() {
    }

    //*******************************************debug调试信息输出****************************************************
    public static void d(String message) {
        d(logPrint.getDefauleTag(), message);
    }

    public static void d(String tag, String message) {
        d(tag, message, false);
    }

    /**
     * With save true the message reaches SaveLog whatever LogPrint does with it.
     */
    public static void d(String tag, String message, boolean save) {
        logPrint.d(tag, message);
        if (save) {
            saveLog.save(tag, Log.DEBUG, message);
        }
    }

    //*******************************************info信息输出****************************************************
    public static void i(String message) {
        i(logPrint.getDefauleTag(), message);
    }

    public static void i(String tag, String message) {
        i(tag, message, false);
    }

    public static void i(String tag, String message, boolean save) {
        logPrint.i(tag, message);
        if (save) {
            saveLog.save(tag, Log.INFO, message);
        }
    }

    //*******************************************error 异常信息输出****************************************************
    public static void e(String message) {
        e(logPrint.getDefauleTag(), message);
    }

    public static void e(String tag, String message) {
        e(tag, message, false);
    }

    /**
     * For example, e("Net", "timeout", true) prints under tag Net and then appends an ERROR entry
     * for it to the current log file.
     */
    public static void e(String tag, String message, boolean save) {
        logPrint.e(tag, message);
        if (save) {
            saveLog.save(tag, Log.ERROR, message);
        }
    }

    //*******************************************verbose 详细信息输出****************************************************
    public static void v(String message) {
        v(logPrint.getDefauleTag(), message);
    }

    public static void v(String tag, String message) {
        v(tag, message, false);
    }

    public static void v(String tag, String message, boolean save) {
        logPrint.v(tag, message);
        if (save) {
            saveLog.save(tag, Log.VERBOSE, message);
        }
    }

    //*******************************************warn 警告信息输出****************************************************
    public static void w(String message) {
        w(logPrint.getDefauleTag(), message);
    }

    public static void w(String tag, String message) {
        w(tag, message, false);
    }

    public static void w(String tag, String message, boolean save) {
        logPrint.w(tag, message);
        if (save) {
            saveLog.save(tag, Log.WARN, message);
        }
    }

    //*******************************************json 信息输出****************************************************
    public static void json(String message) {
        // The one-argument form passes an empty ndc.
        logPrint.json(logPrint.getDefauleTag(), message, "");
    }

    public static void json(String message, String ndc) {
        logPrint.json(logPrint.getDefauleTag(), message, ndc);
    }

    public static void json(String tag, String message, String ndc) {
        logPrint.json(tag, message, ndc);
    }

    /**
     * 清理日志文件
     */
    public static void clearLog() {
        // Deletes every file SaveLog lists in its log directory; the crash directory is untouched.
        saveLog.clear();
    }

    /**
     * 读取日志文件
     */
    public static String readLogFile() {
        // Returns the saved log files joined together, or an empty string when none exist.
        return saveLog.read();
    }

    //*******************************************系统配置****************************************************
    public static void setLogEnable(boolean enable) {
        logPrint.setLogEnable(enable);
    }

    public static void getLogEnable() {
        logPrint.isLogEnable();
    }

    public static void setLogPriority(int priority) {
        logPrint.setLogPriority(priority);
    }

    public static void getLogEneble(int priority) {
        logPrint.isLogEnable(priority);
    }
}
