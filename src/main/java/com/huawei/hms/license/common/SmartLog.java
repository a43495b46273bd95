/*
 * Thin wrapper over android.util.Log. It prefixes each tag with "License_" and uses
 * String.valueOf, so a null message is logged as "null".
 */
package com.huawei.hms.license.common;

import android.util.Log;

/**
 * Log of the licence library.
 */
public final class SmartLog {
    public static final String TAG = "License_";

    private SmartLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, String.valueOf(msg));
    }
}
