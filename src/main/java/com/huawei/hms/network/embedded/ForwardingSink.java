/*
 * Base sink that passes every write, flush, close and timeout call straight to a wrapped sink.
 * Subclasses override only the calls they need to intercept, as CacheEditorSink does with close.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public abstract class ForwardingSink implements Sink {

    public final Sink delegate;

    /**
     * A null delegate is rejected at construction, so every forwarding method can use it without
     * checks.
     */
    public ForwardingSink(Sink sink) {
        if (sink != null) {
            this.delegate = sink;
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

    public final Sink getDelegate() {
        return this.delegate;
    }

    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        this.delegate.write(source, byteCount);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
