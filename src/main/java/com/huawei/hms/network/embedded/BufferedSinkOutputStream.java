/*
 * Adapts a RealBufferedSink to java.io.OutputStream. Both write methods reject a closed sink,
 * append to the sink's buffer, then call emitCompleteSegments. Data short of a full segment stays
 * buffered until flush or close.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream view of a RealBufferedSink. Bytes go into the sink's buffer, and complete segments are
 * passed on after each write.
 */
public class BufferedSinkOutputStream extends OutputStream {
    public final RealBufferedSink sink;

    public BufferedSinkOutputStream(RealBufferedSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(int b) throws IOException {
        if (sink.closed) {
            throw new IOException("closed");
        }
        // The int is narrowed to its low eight bits, as OutputStream.write(int) expects; for
        // example, 0x1FF writes 0xFF.
        sink.buffer.writeByte(((byte) b));
        sink.emitCompleteSegments();
    }

    @Override
    public void write(byte[] data, int offset, int byteCount) throws IOException {
        if (sink.closed) {
            throw new IOException("closed");
        }
        sink.buffer.write(data, offset, byteCount);
        sink.emitCompleteSegments();
    }

    @Override
    public void flush() throws IOException {
        // On a closed sink, flush is a silent no-op rather than an IOException, unlike the two
        // write methods.
        if (!sink.closed) {
            sink.flush();
        }
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }

    @Override
    public String toString() {
        return sink + ".outputStream()";
    }
}
