// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.ikl.cde;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The kit's single background thread.
 */
public final class bcd {
    private static final bcd INSTANCE = new bcd();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "hianalytics-task");
        thread.setDaemon(true);
        return thread;
    });

    private bcd() {
    }

    public static bcd def() {
        return INSTANCE;
    }

    public void abc(abc task) {
        executor.execute(task);
    }
}
