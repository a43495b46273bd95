/*
 * Runs one repeating check at a time on its own single scheduler thread. start replaces any check
 * that is running, stop cancels it, and isRunning tells whether a check is scheduled. All three
 * methods synchronize on this object, so task stays consistent.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's network check at a fixed period until stopped.
 */
public class AppDetect {
    public final ScheduledExecutorService scheduler =
        Executors.newSingleThreadScheduledExecutor(ExecutorsUtils.createThreadFactory("NetworkKit_Detect"));

    public ScheduledFuture<?> task;

    public synchronized void start(Runnable check, long periodMillis) {
        stop();
        // An initial delay of 0 runs the first check at once; periodMillis must be above zero, or
        // scheduleAtFixedRate throws.
        task = scheduler.scheduleAtFixedRate(check, 0, periodMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public synchronized boolean isRunning() {
        return task != null;
    }
}
