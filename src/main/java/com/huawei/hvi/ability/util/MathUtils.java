/*
 * Parses ints and longs after trimming, falling back to a caller default on null or unparsable
 * text. Floats count as equal within an absolute tolerance of 1e-6.
 */
package com.huawei.hvi.ability.util;

/**
 * Number parsing with fallbacks, and float comparison.
 */
public final class MathUtils {
    private static final float FLOAT_EPSILON = 1e-6f;

    private MathUtils() {
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse to 42, while "4.2", "" and out-of-range values throw and
            // yield the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isEqual(float first, float second) {
        return Math.abs(first - second) < FLOAT_EPSILON;
    }
}
