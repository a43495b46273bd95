package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Callback;

/**
 * Holds the caller's callback of an enqueued request.
 */
public class CallbackHolder {
    @SuppressWarnings("rawtypes")
    public final Callback callback;

    @SuppressWarnings("rawtypes")
    public CallbackHolder(Callback callback) {
        this.callback = callback;
    }
}
