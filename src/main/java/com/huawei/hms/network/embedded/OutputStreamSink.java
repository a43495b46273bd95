package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreamSink implements Sink {

    public final Timeout timeout;

    public final OutputStream out;

    public OutputStreamSink(Timeout timeout, OutputStream outputStream) {
        this.timeout = timeout;
        this.out = outputStream;
    }

    @Override // com.huawei.hms.network.embedded.Sink
    public Timeout timeout() {
        return this.timeout;
    }

    public String toString() {
        return "sink(" + this.out + ")";
    }

    @Override // com.huawei.hms.network.embedded.Sink
    public void write(Buffer source, long byteCount) throws IOException {
        // Fails when byteCount is negative or above source.size, so the loop never walks past the last
        // segment.
        Util.checkOffsetAndCount(source.size, 0L, byteCount);
        while (byteCount > 0) {
            // The timeout is checked only between segment writes, not during a blocking out.write.
            this.timeout.throwIfReached();
            Segment segment = source.head;
            // Writes at most the head segment's readable bytes; for example, byteCount=10000 with 8192
            // readable writes 8192, then loops.
            int min = (int) Math.min(byteCount, segment.limit - segment.pos);
            this.out.write(segment.data, segment.pos, min);
            segment.pos += min;
            long written = min;
            byteCount -= written;
            // Size drops as bytes leave, so the buffer stays consistent if a later write throws.
            source.size -= written;
            int i = segment.pos;
            // A fully consumed segment is removed from the buffer and recycled.
            if (i == segment.limit) {
                source.head = segment.pop();
                SegmentPool.recycle(segment);
            }
        }
    }

    @Override // com.huawei.hms.network.embedded.Sink
    public void close() throws IOException {
        this.out.close();
    }

    @Override // com.huawei.hms.network.embedded.Sink
    public void flush() throws IOException {
        this.out.flush();
    }
}
