/*
 * Declares a codec that opens a write sink and can abort.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public interface ExchangeCodec {
    Sink openSink() throws IOException;
    void abort();
}
