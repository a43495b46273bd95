package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

/**
 * Outcome of an enqueued Submit, called on a background thread.
 */
public interface Callback {
    void onResponse(Submit submit, Response response) throws IOException;

    void onFailure(Submit submit, Throwable throwable);
}
