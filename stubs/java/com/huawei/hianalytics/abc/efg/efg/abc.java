// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.efg;

import android.util.Log;

/**
 * Log of the analytics kit; enableLog sets the lowest Android priority that is written.
 */
public final class abc {
    private static final String TAG = "HiAnalyticsKit";

    private static volatile int level = Log.INFO;

    private abc() {
    }

    public static void abc(int logLevel) {
        level = logLevel;
    }

    public static void abc(String tag, String code, String msg) {
        print(Log.WARN, tag, code + " " + msg);
    }

    public static void bcd(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void bcd(String tag, String code, String msg) {
        print(Log.INFO, tag, code + " " + msg);
    }

    public static void cde(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void def(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, TAG, "[" + tag + "] " + msg);
        }
    }
}
