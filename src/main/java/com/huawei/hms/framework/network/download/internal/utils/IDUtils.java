/*
 * Generates numeric task ids under a lock. Each id is a base fixed at class load (the current
 * second times 10000) plus a counter that cycles from 1 to 9999 and then 0.
 */
package com.huawei.hms.framework.network.download.internal.utils;

/**
 * ID Utils
 *
 */
public class IDUtils {
    /**
     * default task id
     */
    public static final long DEFAULT_TASK_ID = -1;
    /**
     * preTaskId
     */
    public static long preTaskId = ((System.currentTimeMillis()) / 1000) * 10000;
    /**
     * countTaskId
     */
    public static long countTaskId = 0;
    /**
     * lock
     */
    public static final Object TASKLOCK = new Object();

    /**
     * generator TaskId.
     *
     * @return task Id.
     */
    public static long genTaskId() {
        synchronized (TASKLOCK) {
            countTaskId++;
            // With a base of 50000, calls return 50001, 50002 and so on up to 59999, then 50000 on
            // the 10000th call.
            if (countTaskId >= 10000) {
                countTaskId = 0;
            }
            return preTaskId + countTaskId;
        }
    }

}
