package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * Creates result tasks from work run in the background.
 */
public final class ResultTasks {
    private ResultTasks() {
    }

    public static <T> ResultTask<T> fromCallable(Callable<T> callable) {
        return Task.runInBackground(new Task<T>(), callable);
    }
}
