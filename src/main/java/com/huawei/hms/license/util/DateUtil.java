package com.huawei.hms.license.util;

import com.huawei.hms.license.common.SmartLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks of the licence.
 */
public class DateUtil {
    public static final String TAG = "DateUtil";

    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd"};

    /**
     * Whether today is still within the licence: true while today is not after the expiry date
     * (the whole expiry day counts); false once it has passed or when the date cannot be read.
     */
    public static boolean isTodayExpired(String expiryDate) {
        Date expiry = parse(expiryDate);
        if (expiry == null) {
            SmartLog.e(TAG, "unreadable expiry date");
            return false;
        }
        Calendar today = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.setTime(expiry);
        if (today.get(Calendar.YEAR) != end.get(Calendar.YEAR)) {
            return today.get(Calendar.YEAR) < end.get(Calendar.YEAR);
        }
        return today.get(Calendar.DAY_OF_YEAR) <= end.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        for (String format : FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.ROOT);
            parser.setLenient(false);
            try {
                return parser.parse(value.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}
