package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.IOException;

/**
 * The body of a request of the HTTP stack (OkHttp's RequestBody).
 */
public abstract class RequestBody {
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;
}
