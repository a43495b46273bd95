/*
 * Starts callables on Task's shared background pool and returns a Task that completes with their
 * result or exception; submit and the static execute do the same thing.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Runs callables as tasks and plain runnables on the shared background pool.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static <T> Task<T> submit(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }

    public static <T> Task<T> execute(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }

    /**
     * Runs the runnable on the same pool with no Task tracking it, so no listener hears its
     * outcome.
     */
    public void execute(Runnable runnable) {
        Task.BACKGROUND.execute(runnable);
    }
}
