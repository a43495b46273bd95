package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

/**
 * Error log of the service framework calls.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.e(tag, msg + " " + (e == null ? "" : e.getClass().getSimpleName()));
    }
}
