/*
 * Each tag gets the MLTts_ prefix, and String.valueOf logs a null message as the text null.
 */
package com.huawei.hms.mlsdk.audio;

import android.util.Log;

/**
 * Logging of the TTS runtime through android.util.Log; the short and long method names are the
 * same levels.
 */
public final class AudioLog {
    private static final String PREFIX = "MLTts_";

    private AudioLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * warn has no short alias and calls Log.w directly; debug, info and error delegate to d, i and
     * e.
     */
    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
