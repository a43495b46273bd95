/*
 * Writes info and error lines to the Android log with the tag prefixed MLAsr_; a null message is
 * logged as the text null.
 */
package com.huawei.hms.mlsdk.asr.engine.utils;

import android.util.Log;

/**
 * Logging of the speech recognition engine.
 */
public final class SmartLogger {
    private SmartLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i("MLAsr_" + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e("MLAsr_" + tag, String.valueOf(msg));
    }
}
