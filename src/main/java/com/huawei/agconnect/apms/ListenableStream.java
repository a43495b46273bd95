package com.huawei.agconnect.apms;

/**
 * A stream that tells listeners when it is closed or fails.
 */
public interface ListenableStream {
    void addListener(StreamListener listener);
}
