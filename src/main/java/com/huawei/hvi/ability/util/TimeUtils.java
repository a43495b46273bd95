package com.huawei.hvi.ability.util;

import com.huawei.hvi.ability.component.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting helpers.
 */
public final class TimeUtils {
    private static final String TAG = "TimeUtils";

    private static final String UTC_FORMAT = "yyyyMMddHHmmss";

    private TimeUtils() {
    }

    /**
     * The current local time in the given pattern.
     */
    public static String getCurrentTime(String pattern) {
        return formatTimeByUS(System.currentTimeMillis(), pattern);
    }

    public static String formatTimeByUS(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /**
     * Parses a UTC time in yyyyMMddHHmmss form; gives 0 when it does not parse.
     */
    public static long utcToLocal(String utcTime) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(utcTime);
            return date == null ? 0L : date.getTime();
        } catch (ParseException e) {
            Logger.w(TAG, "utcToLocal error: " + e.getMessage());
            return 0L;
        }
    }

    /**
     * Formats the time in the device's zone, or in UTC when isUtc is set.
     */
    public static String format2LocaleTime(long timeMillis, String pattern, boolean isUtc) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (isUtc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(timeMillis));
    }
}
