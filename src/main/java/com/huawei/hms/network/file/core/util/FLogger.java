/*
 * Logs through the framework Logger with every tag prefixed by TAG, so FLogger.i("Uploader", msg)
 * logs under "FileManager_Uploader".
 */
package com.huawei.hms.network.file.core.util;

import com.huawei.hms.framework.common.Logger;

/**
 * Log of the file manager, through the framework Logger.
 */
public class FLogger {
    public static final String TAG = "FileManager_";

    /**
     * Each level calls the Logger method of the same name.
     */
    public static void d(String tag, String msg) {
        Logger.d(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(TAG + tag, msg);
    }
}
