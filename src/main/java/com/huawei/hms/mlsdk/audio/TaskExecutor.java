/*
 * Process-wide singleton for background TTS work: execute hands each runnable to a cached pool
 * that reuses idle threads and creates new ones when none is free.
 */
package com.huawei.hms.mlsdk.audio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the TTS runtime (network reads, decoding, offline synthesis).
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MLTtsTask");
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
