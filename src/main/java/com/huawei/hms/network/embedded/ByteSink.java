/*
 * Declares a byte destination that can be written to, closed or abandoned.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public interface ByteSink {
    void close() throws IOException;
    void abort();
    void write(byte [] data) throws IOException;
}
