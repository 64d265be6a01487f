/*
 * Formats second counts as zero-padded clock strings and reads the current wall-clock time in
 * milliseconds or seconds. Both formatters split the count into hours, minutes and seconds and pad
 * each part through unitFormat.
 */
package com.welvivel.zidan.tool;

import java.util.Date;

public class DateUtil {

    /**
     * Returns HH:MM:SS; 3725 gives temp 62, hour 1, minute 2, second 5, so "01:02:05". Zero or
     * negative input gives all zeros, and 100 hours (360000 seconds) or more is capped at
     * "99:59:59".
     */
    public static String formatSecond(int seconds) {

        if (seconds <= 0) {
            return "00:00:00";
        }

        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int temp = seconds / 60;
        if (temp < 60) {
            second = seconds % 60;
            timeStr = unitFormat(hour) + ":" + unitFormat(temp) + ":" + unitFormat(second);
        } else {
            hour = temp / 60;
            if(hour > 99){
                return "99:59:59";
            }
            minute = temp % 60;
            second = seconds - hour * 3600 - minute * 60;
            timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return timeStr;
    }

    /**
     * Returns MM:SS using only the minutes within the hour, so 3725 gives "02:05" and the hour is
     * dropped; the over-99-hour cap still returns the three-part string.
     */
    public static String formatPkSecond(int seconds) {

        if (seconds <= 0) {
            return "00:00";
        }

        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int temp = seconds / 60;
        if (temp < 60) {
            second = seconds % 60;
            timeStr = unitFormat(temp) + ":" + unitFormat(second);
        } else {
            hour = temp / 60;
            if(hour > 99){
                return "99:59:59";
            }
            minute = temp % 60;
            second = seconds - hour * 3600 - minute * 60;
            timeStr = unitFormat(minute) + ":" + unitFormat(second);
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more come back as plain
     * decimal text.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static long getCurrentTime() {
        return new Date().getTime();    //毫秒
    }

    public static long getCurrentTimeSecond() {
        return new Date().getTime() / 1000;    //秒
    }


}
