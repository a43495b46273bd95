package com.huawei.hms.framework.common;

import android.os.SystemClock;

/**
 * Time helpers.
 */
public class Utils {
    /**
     * @param elapsed true for the monotonic clock since boot (for durations), false for wall-clock
     *     time (for values stored across restarts)
     * @return milliseconds
     */
    public static long getCurrentTime(boolean elapsed) {
        return elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
