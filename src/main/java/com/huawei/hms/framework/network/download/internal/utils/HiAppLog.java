/*
 * Forwards download-manager logs to the framework Logger and puts "Download_" in front of each
 * tag, so tag "CollectUtil" logs as "Download_CollectUtil".
 */
package com.huawei.hms.framework.network.download.internal.utils;

import com.huawei.hms.framework.common.Logger;

/**
 * Log of the download manager, through the framework Logger.
 */
public class HiAppLog {
    /**
     * Every method below uses this prefix; the final tag is the prefix followed by the caller's
     * tag.
     */
    public static final String TAG = "Download_";

    public static void i(String tag, String msg) {
        Logger.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(TAG + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger.w(TAG + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Logger.e(TAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.e(TAG + tag, msg, tr);
    }
}
