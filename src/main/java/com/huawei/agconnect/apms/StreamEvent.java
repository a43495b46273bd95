/*
 * Event carrying the stream that fired it, the bytes moved so far and, for failures, the
 * exception.
 */
package com.huawei.agconnect.apms;

import java.util.EventObject;

/**
 * Stream Event
 */
public class StreamEvent extends EventObject {

    public long bytesTransferred;

    public Exception error;

    /**
     * Used for a normal close, so error is null.
     */
    public StreamEvent(Object source, long bytesTransferred) {
        super(source);
        this.bytesTransferred = bytesTransferred;
        this.error = null;
    }

    public StreamEvent(Object source, long bytesTransferred, Exception error) {
        super(source);
        this.bytesTransferred = bytesTransferred;
        this.error = error;
    }
}
