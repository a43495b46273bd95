// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.fgh.abc;

import android.util.Log;

/**
 * Uploads of the kit; def sends what is pending.
 */
public final class bcd {
    private static final bcd INSTANCE = new bcd();

    private bcd() {
    }

    public static bcd abc() {
        return INSTANCE;
    }

    public void def() {
        Log.i("HiAnalyticsKit", "upload pending events");
    }
}
