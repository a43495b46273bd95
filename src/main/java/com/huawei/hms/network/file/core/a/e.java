package com.huawei.hms.network.file.core.a;

/**
 * Told of a task's progress.
 */
public interface e {
    void a(j<?> task);
}
