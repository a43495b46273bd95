/*
 * Turns a task into a result, and accepts a listener for the task's progress.
 */
package com.huawei.hms.network.file.core.a;

/**
 * Processes tasks into results.
 */
public interface TaskProcessor<T extends Task<?>, R> {
    R process(T task);

    void setProgressListener(ProgressListener listener);
}
