package com.huawei.hms.ml.common.utils;

import android.util.Log;

/**
 * Logging of the ML SDK, tagged "MLKit_" plus the caller's tag, through android.util.Log.
 */
public final class SmartLog {
    private static final String TAG_PREFIX = "MLKit_";

    private SmartLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    /**
     * Info log whose message may carry private data; with isNeedProtect it is written with its
     * letters and digits masked.
     */
    public static void i(String tag, String msg, boolean isNeedProtect) {
        i(tag, isNeedProtect ? mask(msg) : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg), throwable);
    }

    private static String mask(String msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(msg.length());
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            sb.append(i % 2 == 1 && Character.isLetterOrDigit(c) ? '*' : c);
        }
        return sb.toString();
    }
}
