/*
 * Builds Task instances either by running a callable on the background pool or by completing a new
 * task at once with a given result or exception.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Creates tasks: from work run in the background, or already completed.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }

    public static <T> Task<T> fromCallable(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }

    /**
     * The task is already complete when returned, and listeners added later are still posted to
     * the main thread.
     */
    public static <T> Task<T> fromResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> fromException(Exception exception) {
        Task<T> task = new Task<>();
        task.setException(exception);
        return task;
    }
}
