/*
 * Schedules delayed runnables on one shared single-thread executor, so tasks run one at a time in
 * order of their due time.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs delayed tasks on one shared timer thread.
 */
public final class TimerUtils {
    /**
     * The one thread is a daemon named hvi-timer, so a pending timer task does not keep the JVM
     * alive.
     */
    private static final ScheduledThreadPoolExecutor TIMER = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "hvi-timer");
        thread.setDaemon(true);
        return thread;
    });

    private TimerUtils() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return TIMER.schedule(task, delay, unit);
    }
}
