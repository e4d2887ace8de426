package com.bm.usecar.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time formatting. Times of day ("HH:mm" or "HH:mm:ss") are handled as numbers, so they
 * do not depend on the time zone.
 */
public class TimeUtil {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH:mm:ss");

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * time in milliseconds, as text, in dateFormat; text that is not a number is returned as it is.
     */
    public static String getTime(String time, SimpleDateFormat dateFormat) {
        try {
            return getTime(Long.parseLong(time.trim()), dateFormat);
        } catch (RuntimeException e) {
            return time;
        }
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds, 0 if it cannot be read.
     */
    public static long getLong(String time) {
        try {
            return DEFAULT_DATE_FORMAT.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The weekday ("星期一") of a date that starts with "yyyy-MM-dd", "" if it cannot be read.
     */
    public static String getWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(DATE_FORMAT_DATE.parse(date.substring(0, 10)));
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Milliseconds since midnight of "HH:mm:ss" (or "HH:mm").
     */
    public static long getTimeFromDay(String time) {
        return secondsOfDay(time) * 1000L;
    }

    /**
     * Elapsed milliseconds as "HH:mm:ss".
     */
    public static String formatLongToTimeStr(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Waiting time as "已等待mm:ss".
     */
    public static String longToTimeStr(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format("已等待%02d:%02d", s / 60, s % 60);
    }

    /**
     * True when time of day a is earlier than b ("HH:mm"); false if either cannot be read.
     */
    public static boolean isSmall(String a, String b) {
        try {
            return secondsOfDay(a) < secondsOfDay(b);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Duration from "HH:mm" to "HH:mm" as "H:M" (e.g. "9:0"), "" if it cannot be read or is not
     * positive.
     */
    public static String getLongTime(String from, String to) {
        try {
            long minutes = (secondsOfDay(to) - secondsOfDay(from)) / 60;
            if (minutes <= 0) {
                return "";
            }
            return minutes / 60 + ":" + minutes % 60;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static long secondsOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            throw new IllegalArgumentException("no time");
        }
        String[] parts = time.trim().split(":");
        long s = 0;
        for (int i = 0; i < 3; i++) {
            s = s * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
        }
        return s;
    }
}
