/*
 * Logging helpers that pass each message through mask before writing it to Android's Log; empty or
 * null messages are not logged.
 */
package com.huawei.hms.mlplugin.asr;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class SafeLog {

    /**
     * Matches one character that is a digit, an ASCII letter, '|' or a character in the 一-龥 range;
     * the empty string also matches, but mask only tests one character at a time.
     */
    public static final Pattern maskPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[一-龥]*");

    /**
     * When masking is requested, every second digit, letter or CJK character is replaced by '*'.
     */
    public static String mask(String text, boolean masked) {
        StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(text)) {
            if (masked && !TextUtils.isEmpty(text)) {
                int length = text.length();
                // position counts only matching characters, so separators are kept and do not
                // shift the pattern: with masking, "ab c1" becomes "a* c*". A one-character input
                // always becomes "*".
                int position = 1;
                if (1 == length) {
                    text = String.valueOf('*');
                } else {
                    StringBuilder buf = new StringBuilder(length);
                    for (int i = 0; i < length; i++) {
                        char current = text.charAt(i);
                        if (maskPattern.matcher(String.valueOf(current)).matches()) {
                            if ((position % 2) == 0) {
                                current = '*';
                            }
                            position++;
                        }
                        buf.append(current);
                    }
                    text = buf.toString();
                }
            }
            builder.append(text);
        }
        return builder.toString();
    }

    public static void logError(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Masking is off here, so the message is logged as given.
            Log.e(tag, mask(msg, false));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, mask(msg, false));
        }
    }

    public static void logDebug(String tag, String msg) {
    }
}
