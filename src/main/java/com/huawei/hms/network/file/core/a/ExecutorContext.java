package com.huawei.hms.network.file.core.a;

import java.util.concurrent.ExecutorService;

/**
 * Where a task manager runs its tasks.
 */
public class ExecutorContext {
    public final ExecutorService executor;

    public ExecutorContext(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
