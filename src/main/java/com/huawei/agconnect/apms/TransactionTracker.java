/*
 * Keeps one process-wide count of the responses that started arriving.
 */
package com.huawei.agconnect.apms;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the requests whose responses started arriving.
 */
public final class TransactionTracker {
    private static final AtomicLong STARTED = new AtomicLong();

    private TransactionTracker() {
    }

    /**
     * Both track and start bump the same atomic counter, so the count mixes OkHttp 2 and OkHttp 3
     * requests; the argument does not affect it.
     */
    public static void track(HttpMetric metric) {
        STARTED.incrementAndGet();
    }

    public static void start(NetworkTransaction transaction) {
        STARTED.incrementAndGet();
    }

    public static long getStartedCount() {
        return STARTED.get();
    }
}
