/*
 * Wraps a sink so that everything written is gzip-compressed: a fixed header is buffered at
 * construction, each write updates a CRC-32 and passes raw DEFLATE output through a DeflaterSink,
 * and close finishes the stream and adds the CRC and length trailer. The buffered sink, deflater
 * and deflaterSink are shared, with the deflater counting the uncompressed bytes used in the
 * trailer.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class GzipSink implements Sink {

    public final BufferedSink sink;
    public final Deflater deflater;
    public final DeflaterSink deflaterSink;
    public boolean closed;
    public final CRC32 crc = new CRC32();

    public GzipSink(Sink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("sink == null");
        }

        // nowrap is used because gzip supplies its own header and trailer in place of the zlib
        // ones.
        deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true /* No ZLIB header */);
        this.sink = FileSources.buffer(sink);
        this.deflaterSink = new DeflaterSink(this.sink, deflater);

        // The header only goes into the buffer here; it reaches the underlying sink on a later
        // flush or close.
        writeHeader();
    }

    private void updateCrc(Buffer buffer, long byteCount) {
        // Walks the buffer's segments from head, hashing at most byteCount bytes; for byteCount 10
        // with 6 readable bytes in head, it hashes 6 there and 4 from the next segment.
        for (Segment head = buffer.head; byteCount > 0; head = head.next) {
            int segmentLength = (int) Math.min(byteCount, head.limit - head.pos);
            crc.update(head.data, head.pos, segmentLength);
            byteCount -= segmentLength;
        }
    }

    private void writeFooter() throws IOException {
        // Gzip stores both trailer fields little-endian; the int cast keeps the low 32 bits, so
        // inputs of 4 GiB or more wrap.
        sink.writeIntLe((int) crc.getValue()); // CRC-32 of uncompressed data.
        sink.writeIntLe((int) deflater.getBytesRead()); // Total number of uncompressed bytes.
    }

    private void writeHeader() {
        Buffer sinkBuffer = sink.buffer();
        sinkBuffer.writeShort(0x1f8b); // Two-byte gzip ID.
        sinkBuffer.writeByte(Deflater.DEFLATED); // Compression method.
        sinkBuffer.writeByte(0); // No flags.
        sinkBuffer.writeInt(0); // No modification time.
        sinkBuffer.writeByte(0); // No deflate flags.
        sinkBuffer.writeByte(0); // No operating system.
    }

    @Override public Timeout timeout() {
        return sink.timeout();
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }

        if (byteCount == 0) return;

        // The CRC must be taken first because deflaterSink.write consumes those bytes from source.
        updateCrc(source, byteCount);
        deflaterSink.write(source, byteCount);
    }

    @Override public void flush() throws IOException {
        deflaterSink.flush();
    }

    @Override public void close() throws IOException {
        if (closed) {
            return;
        }

        // Each cleanup step runs even if an earlier one failed; only the first failure is kept and
        // rethrown at the end.
        Throwable thrown;
        try {
            deflaterSink.finish();
            writeFooter();
            thrown = null;
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            deflater.end();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }

        try {
            sink.close();
        } catch (Throwable e) {
          if (thrown == null) {
              thrown = e;
          }
        }

        // Set before rethrowing, so a second close returns at once even after a failed one.
        closed = true;
        if (thrown != null) {
            Util.sneakyRethrow(thrown);
        }
    }

    public final Deflater getDeflater() {
        return deflater;
    }
}
