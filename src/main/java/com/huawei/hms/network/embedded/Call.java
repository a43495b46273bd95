package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * A prepared request of the HTTP stack (OkHttp's Call).
 */
public interface Call extends Cloneable {
    Request request();

    Response execute() throws IOException;

    void enqueue(ResponseCallback responseCallback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    Timeout timeout();

    Call clone();
}
