/*
 * Wraps a Sink with a Buffer. Every write lands in buffer first, then emitCompleteSegments passes
 * on all but a partly filled owned tail segment, so the sink receives large chunks. emit and flush
 * pass on everything, and flush also flushes the sink. close drains the buffer and closes the
 * sink, after which checkOpen rejects further writes.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered sink over another sink (okio's RealBufferedSink): whole segments are written through
 * as they fill.
 */
public final class RealBufferedSink implements BufferedSink {
    public final Buffer buffer = new Buffer();

    public final Sink sink;

    public boolean closed;

    public RealBufferedSink(Sink sink) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }
        this.sink = sink;
    }

    @Override
    public Buffer buffer() {
        return buffer;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        checkOpen();
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        checkOpen();
        buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public long writeAll(ByteSource source) throws IOException {
        long totalBytesRead = 0;
        // Reads at most Segment.SIZE bytes per round and emits after each one, stopping when read
        // returns -1 and returning the total read.
        for (long readCount; (readCount = source.read(buffer, Segment.SIZE)) != -1; ) {
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
        return totalBytesRead;
    }

    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        checkOpen();
        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeByte(int b) throws IOException {
        checkOpen();
        buffer.writeByte(b);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeShort(int s) throws IOException {
        checkOpen();
        buffer.writeShort(s);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeInt(int i) throws IOException {
        checkOpen();
        buffer.writeInt(i);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSink writeIntLe(int i) throws IOException {
        checkOpen();
        buffer.writeIntLe(i);
        return emitCompleteSegments();
    }

    /**
     * Writes the complete segments of the buffer to the sink, keeping a partly filled tail.
     */
    @Override
    public BufferedSink emitCompleteSegments() throws IOException {
        checkOpen();
        // Example: a full head segment plus an owned tail holding 100 bytes gives a size of
        // Segment.SIZE + 100. Subtracting the tail's 100 leaves Segment.SIZE, so only the head is
        // written.
        long byteCount = buffer.size;
        if (byteCount == 0) {
            return this;
        }
        Segment tail = buffer.head.prev;
        // A tail that is full or not owned is written too, since it cannot take more bytes.
        if (tail.limit < Segment.SIZE && tail.owner) {
            byteCount -= tail.limit - tail.pos;
        }
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }
        return this;
    }

    @Override
    public BufferedSink emit() throws IOException {
        checkOpen();
        long byteCount = buffer.size;
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }
        return this;
    }

    public OutputStream outputStream() {
        return new BufferedSinkOutputStream(this);
    }

    @Override
    public void flush() throws IOException {
        checkOpen();
        // Writes everything before flushing the sink, so no buffered bytes are left behind.
        if (buffer.size > 0) {
            sink.write(buffer, buffer.size);
        }
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        Throwable thrown = null;
        // The first error is kept and the sink is still closed. closed is set either way, so a
        // second close returns at once.
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        closed = true;
        if (thrown != null) {
            // Rethrows the kept error only after the state is final.
            Util.sneakyRethrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }
}
