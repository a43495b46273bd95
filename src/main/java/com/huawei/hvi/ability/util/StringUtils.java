package com.huawei.hvi.ability.util;

import com.huawei.hms.videoeditor.apk.support.HexCodec;

import java.util.Locale;

/**
 * String helpers that accept null and never throw for ordinary input.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static String emptyIfBlank(String str) {
        return isBlank(str) ? "" : str;
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEqualIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * Substring from start to the end; an index out of range gives "" instead of an exception.
     */
    public static String cutString(String str, int start) {
        if (str == null) {
            return "";
        }
        return cutString(str, start, str.length());
    }

    /**
     * Substring [start, end); an index out of range gives "" instead of an exception.
     */
    public static String cutString(String str, int start, int end) {
        if (str == null || start < 0 || end > str.length() || start > end) {
            return "";
        }
        return str.substring(start, end);
    }

    public static String str2LowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String str2UpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    /**
     * String.format with a fixed locale, so digits are not localised.
     */
    public static String formatForShow(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Upper-case hexadecimal text of the bytes; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        return HexCodec.encode(bytes).toUpperCase(Locale.ENGLISH);
    }

    public static byte[] hexStringToBytes(String hex) {
        return HexCodec.decode(hex);
    }
}
