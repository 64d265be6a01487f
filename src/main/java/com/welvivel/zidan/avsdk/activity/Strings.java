/*
 * Static text helpers for trimming a trailing slash, checking prefixes, formatting times and
 * playback rates, writing byte sizes readably, null-safe equality and taking the file name from a
 * path.
 */
package com.welvivel.zidan.avsdk.activity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Strings {
    public static final String TAG = "VLC/Util/Strings";

    public static String stripTrailingSlash(String str) {
        // A lone "/" is kept, so the root path never becomes empty.
        if (str.endsWith("/") && str.length() > 1)
            return str.substring(0, str.length() - 1);
        return str;
    }

    static boolean StartsWith(String[] strs, String str) {
        // True when str begins with any entry. An empty array gives false.
        for (String s: strs)
            if (str.startsWith(s))
                return true;
        return false;
    }

    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }

    static String millisToString(long millis, boolean text) {
        // Works on the absolute value and adds "-" in front at the end. Fractions of a second are
        // dropped by the integer division.
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        DecimalFormat format = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            // After the divisions, millis holds whole hours. For example, 3,725,000 ms gives
            // 1h02min as text or 1:02:05 otherwise, and 65,000 ms gives 1min or 1:05.
            if (millis > 0)
                time = String.format(Locale.US, "%s%dh%smin", negative ? "-" : "", hours, format.format(min));
            else if (min > 0)
                time = String.format(Locale.US, "%s%dmin", negative ? "-" : "", min);
            else
                time = String.format(Locale.US, "%s%ds", negative ? "-" : "", sec);
        } else {
            if (millis > 0)
                time = String.format(Locale.US, "%s%d:%s:%s", negative ? "-" : "", hours, format.format(min), format.format(sec));
            else
                time = String.format(Locale.US, "%s%d:%s", negative ? "-" : "", min, format.format(sec));
        }
        return time;
    }

    public static boolean nullEquals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static String formatRateString(float rate) {
        return String.format(Locale.US, "%.2fx", rate);
    }

    public static String readableFileSize(long size) {
        // Zero and negative sizes print "0" with no unit, which also keeps them away from log10.
        if(size <= 0)
            return "0";

        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // The unit index is the floor of the log to base 1024. For 1,536 it is 1, giving "1.5 kB",
        // and any size under 1024 stays in bytes.
        final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getName(String filepath) {
        if (filepath == null)
            return "";
        int slash = filepath.lastIndexOf('/');
        String filename;
        // Without a slash the whole string is returned. A path ending in a slash gives an empty
        // name.
        if (slash > -1)
            filename = filepath.substring(slash+1);
        else
            filename = filepath;
        return filename;
    }
}
