package com.huawei.hvi.ability.util;

import android.text.TextUtils;

import com.huawei.hvi.ability.component.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理相关工具类.
 *
 */
public class TimeFormatterUtils {

    public static final String TAG = "TimeFormatterUtils";

    public static final long MILLISECOND_CONVERT_UNIT = 1000L;

    public static final long TIME_CONVERT_UNIT = 60L;

    /**
     * HH:mm:ss format.
     */
    public static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * change millisecond to time representation.
     * 不足1秒，按四舍五入的方式取秒，如vod的断点播放时间
     *
     * @param milliSeconds millisecond
     * @return time representation, formatting with: <br>
     * (millisecond + 500ms) / 1000ms / 60 (the quotient) <br>
     * (millisecond + 500ms) / 1000ms % 60 (the remainder) <br>
     * like this: "01:01" "01:02:00"
     */
    public static String msTo24hoursRoundOffSec(long milliSeconds) {
        // The value is rounded to the nearest second. 1500 ms gives 2 s, and 1499 ms gives 1 s.
        long seconds = Math.round(milliSeconds / (float) MILLISECOND_CONVERT_UNIT);
        long minutes = seconds / TIME_CONVERT_UNIT;
        seconds = seconds % TIME_CONVERT_UNIT;
        long hours = minutes / TIME_CONVERT_UNIT;

        String time;
        // The hours field appears only from one hour up. 3,725,000 ms gives 3725 s, then 62 min 5
        // s, then "01:02:05"; 65,000 ms gives "01:05".
        if (hours > 0) {
            minutes = minutes % TIME_CONVERT_UNIT;
            time = StringUtils.formatForShow("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = StringUtils.formatForShow("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * change millisecond to time representation.
     *
     * @param milliSeconds millisecond
     * @return time representation, formatting with: <br>
     * milliSeconds / 1000ms / 60 (the quotient) <br>
     * milliSeconds / 1000ms % 60 (the remainder) <br>
     * like this: "01:01" "01:02:00"
     */
    public static String msTo24hours(long milliSeconds) {
        // Division truncates here, so 1999 ms shows as 1 s.
        long seconds = milliSeconds / MILLISECOND_CONVERT_UNIT;
        long minutes = seconds / TIME_CONVERT_UNIT;
        seconds = seconds % TIME_CONVERT_UNIT;
        long hours = minutes / TIME_CONVERT_UNIT;

        String time;
        if (hours > 0) {
            minutes = minutes % TIME_CONVERT_UNIT;
            time = StringUtils.formatForShow("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = StringUtils.formatForShow("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * 毫秒转标准的时分秒，01:01:01
     *
     * @param milliSecs millisecond
     */
    public static String msTo24HoursStandard(long milliSecs) {
        // Hours are never wrapped at 24, so 90,000,000 ms gives 90,000 s, then 1500 min, then
        // "25:00:00".
        long seconds = milliSecs / MILLISECOND_CONVERT_UNIT;
        long minutes = seconds / TIME_CONVERT_UNIT;
        long hours = minutes / TIME_CONVERT_UNIT;

        seconds = seconds % TIME_CONVERT_UNIT;
        minutes = minutes % TIME_CONVERT_UNIT;

        return StringUtils.formatForShow("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Gets current time formated.
     *
     * @return formated time string
     */
    public static String getCurrentTimeFormated() {
        long millis = System.currentTimeMillis();
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII, and the device time zone applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);

        return simpleDateFormat.format(millis);
    }

    /**
     * Gets time formated.
     *
     * @param time in milliseconds
     * @return formated time string
     */
    public static String getTimeFormated(long time) {
        // The input is epoch milliseconds shown in the device time zone. Only the time of day is
        // kept, and the date is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        return simpleDateFormat.format(time);
    }

    /**
     * Gets time formated.
     *
     * @param time eg: 20180101
     * @return formated time string
     */
    public static String getDateFormat(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        // These formatters use the default locale and zone. Parsing is lenient, so "20181301"
        // rolls over to "2019-01-01". Empty or unparseable input gives "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = simpleDateFormat.parse(time);
            if (date != null) {
                return newSimpleDateFormat.format(date);
            }
        } catch (ParseException e) {
            Logger.e(TAG, "getDateFormat Catch ParseException error.", e);
        }
        return "";
    }

    /**
     * date convert to Local time.
     *
     * @param date original date.
     * @return Local time;
     */
    public static String getFormatLocalTime(String date) {
        return getFormatLocalTime("yyyyMMddHHmmss", date);
    }

    /**
     * date convert to Local time.
     *
     * @param timeformat format
     * @param date       original date.
     * @return Local time;
     */
    public static String getFormatLocalTime(String timeformat, String date) {
        // Empty input yields null here, unlike getDateFormat, which returns "".
        if (!TextUtils.isEmpty(date)) {
            long time = TimeUtils.utcToLocal(date);
            return TimeUtils.format2LocaleTime(time, timeformat, false);
        }
        return null;
    }

}
