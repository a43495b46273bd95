package com.huawei.hms.network.embedded;

import java.io.Closeable;
import java.io.IOException;

/**
 * Source of bytes.
 */
public interface ByteSource extends Closeable {

    /**
     * Reads bytes from this source into the sink.
     *
     * @param sink see {@link Buffer}
     * @param byteCount byte count.
     * @return read count.
     * @throws IOException IO exception.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /**
     * get timeout.
     *
     * @return see {@link Timeout}.
     */
    Timeout timeout();

    /**
     * close byte source.
     *
     * @throws IOException IO exception.
     */
    @Override
    void close() throws IOException;
}
