/*
 * Hands out ids from a shared counter that wraps to zero at a limit, skipping ids the caller's
 * predicate rejects.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.concurrent.atomic.AtomicLong;

public final class IdAllocator {

    /**
     * Loops until the predicate accepts an id. For example, with the counter at 5 and ids 5 and 6
     * in use, it returns 7 and leaves the counter at 8. It never returns if no id below max is
     * accepted.
     */
    public static long nextAvailableId(AtomicLong generator, long max, Predicate<Long> predicate) {
        for (; ; ) {
            long taskId = generator.getAndIncrement();
            if (taskId >= max) {
                generator.set(0);
            } else {
                if (predicate.test(taskId)) {
                    return taskId;
                }
            }
        }
    }
}
