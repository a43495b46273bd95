/*
 * Base byte source that forwards reads, close and timeout to a wrapped source, so subclasses
 * override only the calls they change. toString shows the subclass name around the delegate.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public abstract class ForwardingSource implements ByteSource {

    public final ByteSource delegate;

    /**
     * Rejects a null delegate at construction, so later forwarding calls never see null.
     */
    public ForwardingSource(ByteSource byteSource) {
        if (byteSource != null) {
            this.delegate = byteSource;
            return;
        }
        throw new IllegalArgumentException("delegate == null");
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    public final ByteSource getDelegate() {
        return this.delegate;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return this.delegate.read(sink, byteCount);
    }
}
