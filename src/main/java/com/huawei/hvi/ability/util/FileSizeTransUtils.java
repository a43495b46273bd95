/*
 * Formats a byte count by dividing it by 1024 until the value is under 1024 or the unit reaches
 * TB. Bytes print as a whole number; larger units print with two decimals in English digits.
 */
package com.huawei.hvi.ability.util;

import java.util.Locale;

/**
 * Turns byte counts into short text such as "0B", "512B", "1.50KB" or "2.00MB".
 */
public final class FileSizeTransUtils {
    private static final double UNIT = 1024D;

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeTransUtils() {
    }

    public static String parseFileSizeWithDefault(long size) {
        return parseFileSizeWithDefault((double) size);
    }

    public static String parseFileSizeWithDefault(double size) {
        if (size <= 0 || Double.isNaN(size)) {
            return "0B";
        }
        int index = 0;
        double value = size;
        // For example, 1536 divides once to 1.5 at index 1 and gives "1.50KB". Values past TB stay
        // in TB, so 2048 TB prints "2048.00TB".
        while (value >= UNIT && index < UNITS.length - 1) {
            value /= UNIT;
            index++;
        }
        if (index == 0) {
            return ((long) value) + UNITS[0];
        }
        return String.format(Locale.ENGLISH, "%.2f", value) + UNITS[index];
    }
}
