package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Where a response body being cached is written.
 */
public interface CacheRequest {
    Sink body() throws IOException;

    void abort();
}
