package com.huawei.hms.network.file.core.a;

import java.util.concurrent.ExecutorService;

/**
 * Where a task manager runs its tasks.
 */
public class b {
    public final ExecutorService executor;

    public b(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService a() {
        return executor;
    }
}
