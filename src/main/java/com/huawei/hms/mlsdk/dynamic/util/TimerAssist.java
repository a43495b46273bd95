/*
 * Process-wide rate gate: isLock returns true for calls within 3000 ms of the last unlocked call,
 * and only an unlocked call moves the start time.
 */
package com.huawei.hms.mlsdk.dynamic.util;

import android.os.SystemClock;

import com.huawei.hms.ml.common.utils.SmartLog;

public class TimerAssist {

    public static final String TAG = TimerAssist.class.getSimpleName();

    public static final long DIFF_DETECT_TIME = 3000L;

    public long start;

    private TimerAssist() {
        // With start at -1, the first isLock call sees a gap above 3000 ms unless it runs within 3
        // s of boot, so it unlocks.
        this.start = -1L;
    }

    /**
     * 获取实例
     *
     * @return TimerAssist
     */
    public static TimerAssist getInstance() {
        return TimerAssist.Holder.INSTANCE;
    }

    /**
     * 判断调用间隔是否大于3s
     *
     * @return true 表示距上次解锁不足3s
     */
    public synchronized boolean isLock() {
        // Example: unlocked at 10000, a call at 12500 gives 2500 < 3000, so it is locked and start
        // stays 10000.
        if ((SystemClock.elapsedRealtime() - start) < DIFF_DETECT_TIME) {
            return true;
        }

        start = SystemClock.elapsedRealtime();
        SmartLog.i(TAG, "unlock time = " + start);
        return false;
    }

    /**
     * TimerAssist instance holder
     */
    private static final class Holder {

        /**
         * Initializes an instance.
         */
        public static final TimerAssist INSTANCE = new TimerAssist();

        public Holder() {
        }
    }
}
