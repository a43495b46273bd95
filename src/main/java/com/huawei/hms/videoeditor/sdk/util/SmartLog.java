/*
 * Wraps android.util.Log so every tag carries the prefix HVE_, which lets the SDK's lines be
 * filtered together in logcat; each method forwards to the Log call of the same level.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.util.Log;

/**
 * Log helper of the editor SDK: prefixes every tag and writes through android.util.Log.
 */
public final class SmartLog {
    private static final String TAG_PREFIX = "HVE_";

    private SmartLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg), tr);
    }
}
