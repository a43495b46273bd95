package com.huawei.hms.network.file.core.a;

import java.io.Closeable;

/**
 * Performs the transfer of a task and returns the response it got.
 */
public interface Transporter<T extends Task<?>> {
    Closeable transfer(T task, ProgressListener listener);
}
