/*
 * Writes info and error lines to the Android log under the caller's tag with HSF_ put in front.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

/**
 * Log of the service framework client.
 */
public final class HSFLogger {
    /**
     * A tag of HsfApiImpl is logged as HSF_HsfApiImpl.
     */
    private static final String PREFIX = "HSF_";

    private HSFLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
