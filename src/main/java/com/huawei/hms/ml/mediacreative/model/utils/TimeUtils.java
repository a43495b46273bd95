/*
 * Turns a millisecond timestamp into a label: "just now" under a minute, then whole minutes, hours
 * or days ago, and the plain date from seven days on.
 */
package com.huawei.hms.ml.mediacreative.model.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a comment time relative to now: "刚刚", minutes, hours, days ago, else the date.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;

    private static final long HOUR = 60 * MINUTE;

    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    public static String showTime(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        // A timestamp in the future gives a negative difference and also lands here.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Integer division rounds down: 90 seconds ago shows 1 minute, and 59.9 minutes shows
            // 59.
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // Uses a fixed year-month-day pattern; only the digits follow the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }
}
