/*
 * Adapts a fixed ByteBuffer to OutputStream: bytes are written at the buffer's position, and an
 * overflow is turned into an IOException, so code that writes to streams sees an ordinary I/O
 * failure.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * An OutputStream that writes into a ByteBuffer (for Cronet's upload reads).
 */
public class ByteBufferSink extends OutputStream {
    public final ByteBuffer buffer;

    public ByteBufferSink(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) throws IOException {
        try {
            buffer.put((byte) b);
        } catch (BufferOverflowException e) {
            throw new IOException("buffer full", e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            // The bulk put checks for room first, so a write that does not fit stores none of its
            // bytes.
            buffer.put(b, off, len);
        } catch (BufferOverflowException e) {
            throw new IOException("buffer full", e);
        }
    }
}
