package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Reads ahead in the buffer of a {@link BufferedSource} without consuming it. Warning: reading
 * from the upstream source invalidates this peek source.
 */
public final class PeekSource implements ByteSource {
    public final BufferedSource upstream;

    public final Buffer buffer;

    public long position;

    public boolean closed;

    public Segment expectedSegment;

    public int expectedPos;

    public PeekSource(BufferedSource upstream) {
        this.upstream = upstream;
        this.buffer = upstream.buffer();
        this.expectedSegment = buffer.head;
        // With an empty buffer there is no segment to watch yet. The first read that finds data
        // records it.
        this.expectedPos = (expectedSegment != null) ? expectedSegment.pos : -1;
    }

    @Override
    public Timeout timeout() {
        return upstream.timeout();
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (closed) {
            throw new IllegalStateException("closed");
        }

        // Source becomes invalid if there is an expected Segment and it and the expected position
        // does not match the current first Segment (if any) and its position.
        if ((expectedSegment != null)
            && ((expectedSegment != buffer.head) || (expectedPos != buffer.head.pos))) {
            throw new IllegalStateException(
                "Peek source is invalid because upstream source was used");
        }
        if (byteCount == 0) {
            return 0L;
        }

        // This asks for one byte beyond what has been peeked. False means the upstream is
        // exhausted, which is reported as -1.
        if (!upstream.request(position + 1)) {
            return -1L;
        }

        if ((expectedSegment == null) && (buffer.head != null)) {
            expectedSegment = buffer.head;
            expectedPos = buffer.head.pos;
        }

        // Only bytes already buffered are copied, so the result may be less than byteCount.
        long toCopy = Math.min(byteCount, buffer.size - position);
        buffer.copyTo(sink, position, toCopy);
        position += toCopy;
        return toCopy;
    }

    @Override
    public void close() throws IOException {
        // Closing only marks this peek source; the upstream stays open.
        closed = true;
    }
}
