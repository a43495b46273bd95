/*
 * Forwards a level to abc.abc, using 3 when enableLog is called without an argument.
 */
package com.huawei.hms.analytics;

import com.huawei.hianalytics.abc.efg.efg.abc;

public class HiAnalyticsTools {
    public static void enableLog() {
        enableLog(3);
    }

    public static void enableLog(int level) {
        abc.abc(level);
    }
}
