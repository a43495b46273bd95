/*
 * Compresses written bytes with a java.util.zip.Deflater and writes the output into a buffered
 * sink. write feeds the input buffer into the deflater segment by segment and drains compressed
 * output after each piece. flush forces a sync flush so everything written so far can be decoded.
 * close finishes the stream, ends the deflater and closes the target, keeping the first failure.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.zip.Deflater;

public final class DeflaterSink implements Sink {
    public boolean closed;
    public final Deflater deflater;
    public final BufferedSink source;

    public DeflaterSink(Sink sink, Deflater deflater) {
        this(FileSources.buffer(sink), deflater);
    }

    /**
     * Drains the deflater into the tail segment of the target buffer, emitting full segments,
     * until the deflater produces nothing and asks for more input.
     */
    private void deflate(boolean syncFlush) throws IOException {
        Buffer buffer = this.source.buffer();
        while (true) {
            // writableSegment(1) returns a tail segment with at least one free byte, so deflate
            // always has room to write.
            Segment segment = buffer.writableSegment(1);
            // Flush mode 2 is Deflater.SYNC_FLUSH.
            int deflate = syncFlush ? this.deflater.deflate(segment.data, segment.limit, Segment.SIZE - segment.limit, Deflater.SYNC_FLUSH) : this.deflater.deflate(segment.data, segment.limit, Segment.SIZE - segment.limit);
            if (deflate > 0) {
                segment.limit += deflate;
                buffer.size += deflate;
                this.source.emitCompleteSegments();
            } else if (this.deflater.needsInput()) {
                // If the segment taken for output received no bytes, it is unlinked and returned
                // to the pool rather than left empty in the buffer.
                if (segment.pos == segment.limit) {
                    buffer.head = segment.pop();
                    SegmentPool.recycle(segment);
                }
                return;
            }
        }
    }

    @Override
    public Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // Each step runs even when an earlier one fails, so the deflater's native memory is
        // released and the target is closed. Only the first Throwable is kept, and it is rethrown
        // after closed is set.
        Throwable thrown = null;
        try {
            finish();
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            this.deflater.end();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        try {
            this.source.close();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        this.closed = true;
        if (thrown == null) {
            return;
        }
        Util.sneakyRethrow(thrown);
        throw null;
    }

    /**
     * Signals the end of input, then drains whatever the deflater still produces, without closing
     * the target.
     */
    public void finish() throws IOException {
        this.deflater.finish();
        deflate(false);
    }

    @Override
    public void flush() throws IOException {
        // The sync flush comes first so compressed bytes for all data written so far are in the
        // buffer before the target is flushed.
        deflate(true);
        this.source.flush();
    }

    @Override
    public void write(Buffer buffer, long byteCount) throws IOException {
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        while (byteCount > 0) {
            Segment segment = buffer.head;
            // Takes at most the readable bytes of the head segment. For example, byteCount 10000
            // against 8192 readable bytes feeds 8192 now and 1808 on the next pass.
            int min = (int) Math.min(byteCount, segment.limit - segment.pos);
            this.deflater.setInput(segment.data, segment.pos, min);
            // deflate runs until the deflater needs input, so this piece is fully consumed before
            // the segment is advanced and possibly recycled.
            deflate(false);
            long consumed = min;
            buffer.size -= consumed;
            int pos = segment.pos + min;
            segment.pos = pos;
            if (pos == segment.limit) {
                buffer.head = segment.pop();
                SegmentPool.recycle(segment);
            }
            byteCount -= consumed;
        }
    }

    public DeflaterSink(BufferedSink bufferedSink, Deflater deflater) {
        if (bufferedSink == null) {
            throw new IllegalArgumentException("source == null");
        }
        if (deflater == null) {
            throw new IllegalArgumentException("inflater == null");
        }
        this.source = bufferedSink;
        this.deflater = deflater;
    }

    @Override
    public String toString() {
        return "DeflaterSink(" + this.source + ")";
    }
}
