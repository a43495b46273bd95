package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

/**
 * A single REST call made by the service interfaces; it hands on to a Retrofit call.
 */
public interface HttpCall<T> {
    HttpResponse<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
