package com.huawei.hms.network.file.core.a;

import java.io.Closeable;

/**
 * Holds the response a task produced.
 */
public interface ResponseHolder {
    Closeable getResponse();
}
