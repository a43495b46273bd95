package com.huawei.hms.network.file.core.a;

import java.io.Closeable;

/**
 * Performs the transfer of a task and returns the response it got.
 */
public interface a<T extends j<?>> {
    Closeable a(T task, e listener);
}
