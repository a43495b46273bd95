package com.huawei.hms.network.file.core.a;

/**
 * Told of a task's progress.
 */
public interface ProgressListener {
    void onProgress(Task<?> task);
}
