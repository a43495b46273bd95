package com.huawei.hms.network.httpclient;

import java.io.IOException;

/**
 * One call of a request.
 */
public interface Submit<T> {
    Request request();

    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
