package com.huawei.hms.network.file.core.a;

/**
 * Processes tasks into results.
 */
public interface TaskProcessor<T extends j<?>, R> {
    R process(T task);

    void setProgressListener(ProgressListener listener);
}
