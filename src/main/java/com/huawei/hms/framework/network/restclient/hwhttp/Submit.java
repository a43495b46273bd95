package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

/**
 * One call of a request, run once: synchronously with execute() or in the background with
 * enqueue().
 */
public interface Submit extends Cloneable {
    Request request();

    Response execute() throws IOException;

    void enqueue(Callback callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();

    interface Factory {
        Submit newSubmit(Request request);
    }
}
