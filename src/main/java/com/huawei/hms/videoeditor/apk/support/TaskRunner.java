package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Starts analyzer and engine work in the background under the names the ML kit uses.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static <T> PendingTask<T> executeInBackground(Callable<T> callable) {
        return Task.runInBackground(new PendingTask<T>(), callable);
    }

    public static <T> PendingTask<T> execute(Callable<T> callable) {
        return Task.runInBackground(new PendingTask<T>(), callable);
    }

    public static <T> Task<T> submit(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }
}
