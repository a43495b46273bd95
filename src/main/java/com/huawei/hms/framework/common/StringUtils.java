/*
 * Text helpers. anonymizeMessage hands each letter-or-digit run to appendMasked; the other helpers
 * parse integers with a fallback, lower-case without locale effects and decode UTF-8. Every helper
 * accepts null.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * String helpers of the network framework.
 */
public class StringUtils {
    public static final String TAG = "StringUtils";

    /**
     * Masks what may identify a host or person in a message: every run of characters between
     * separators keeps its first and last character, the middle becomes '*', e.g.
     * "connect to api.example.com failed" gives "c*****t to a*i.e*****e.c*m f****d".
     */
    public static String anonymizeMessage(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        StringBuilder out = new StringBuilder(message.length());
        int start = -1;
        for (int i = 0; i <= message.length(); i++) {
            // Past the end a space is read as a sentinel, so a run that reaches the end of the
            // message is still flushed by the separator branch. The sentinel itself is never
            // appended.
            char c = i < message.length() ? message.charAt(i) : ' ';
            // Letters and digits of any script are word characters; everything else, including '_'
            // and '-', ends a run.
            boolean word = Character.isLetterOrDigit(c);
            if (word && start < 0) {
                start = i;
            } else if (!word) {
                if (start >= 0) {
                    appendMasked(out, message, start, i);
                    start = -1;
                }
                if (i < message.length()) {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static void appendMasked(StringBuilder out, String message, int start, int end) {
        int len = end - start;
        // Runs of one or two characters are copied unmasked, e.g. "to" stays "to", while "abc"
        // becomes "a*c".
        if (len <= 2) {
            out.append(message, start, end);
            return;
        }
        out.append(message.charAt(start));
        for (int i = 1; i < len - 1; i++) {
            out.append('*');
        }
        out.append(message.charAt(end - 1));
    }

    public static int stringToInteger(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. A value out of int
            // range, such as "3000000000", also throws and returns the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Logger.w(TAG, "stringToInteger NumberFormatException: " + value);
            return defaultValue;
        }
    }

    public static String toLowerCase(String value) {
        // A fixed locale avoids locale-specific mappings such as the Turkish dotless i.
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    public static String byte2Str(byte[] bytes) {
        // Malformed UTF-8 sequences become replacement characters rather than throwing.
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
