/*
 * Callbacks for a stream ending normally or with an error.
 */
package com.huawei.agconnect.apms;

public interface StreamListener {
    void onClosed(StreamEvent event);

    void onError(StreamEvent event);
}
