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
    public void write(Buffer buffer2, long j) throws IOException {
        // Fails when j is negative or above buffer2.size, so the loop never walks past the last
        // segment.
        Util.checkOffsetAndCount(buffer2.size, 0L, j);
        while (j > 0) {
            // The timeout is checked only between segment writes, not during a blocking out.write.
            this.timeout.throwIfReached();
            Segment segment = buffer2.head;
            // Writes at most the head segment's readable bytes; for example, j=10000 with 8192
            // readable writes 8192, then loops.
            int min = (int) Math.min(j, (long) (segment.limit - segment.pos));
            this.out.write(segment.data, segment.pos, min);
            segment.pos += min;
            long j2 = (long) min;
            j -= j2;
            // Size drops as bytes leave, so the buffer stays consistent if a later write throws.
            buffer2.size -= j2;
            int i = segment.pos;
            // A fully consumed segment is removed from the buffer and recycled.
            if (i == segment.limit) {
                buffer2.head = segment.pop();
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
