package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Creates async results from work run in the background.
 */
public final class AsyncTasks {
    private AsyncTasks() {
    }

    public static <T> AsyncResult<T> submit(Callable<T> callable) {
        return Task.runInBackground(new AsyncResult<T>(), callable);
    }
}
