/*
 * Contract for destinations of buffered bytes: callers pass a Buffer and a byte count to write,
 * flush pending data and close when done.
 */
package com.huawei.hms.network.embedded;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives bytes from buffers (okio's Sink).
 */
public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;
}
