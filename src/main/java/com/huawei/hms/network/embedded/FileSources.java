/*
 * Adapts java.io files and streams to this package's ByteSource and wraps sources and sinks in
 * buffered forms. A raw stream source copies bytes straight into the tail segment of the caller's
 * Buffer. RealBufferedSource sits on top of a source, pulls from it into its own Buffer in
 * segment-sized reads, and serves typed reads from that Buffer.
 */
package com.huawei.hms.network.embedded;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes sources and sinks (okio's Okio): buffered wrappers and a source reading a file.
 */
public final class FileSources {
    private FileSources() {
    }

    public static BufferedSink buffer(Sink sink) {
        return new RealBufferedSink(sink);
    }

    public static BufferedSource buffer(ByteSource source) {
        return new RealBufferedSource(source);
    }

    /**
     * A null file throws IllegalArgumentException before any stream is opened; a missing file
     * fails in the FileInputStream constructor with FileNotFoundException.
     */
    public static ByteSource source(File file) throws FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        }
        return source(new FileInputStream(file));
    }

    public static ByteSource source(final InputStream in) {
        // Each source gets its own Timeout, which is checked once per read before the stream is
        // read.
        final Timeout timeout = new Timeout();
        return new ByteSource() {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (byteCount < 0) {
                    throw new IllegalArgumentException("byteCount < 0: " + byteCount);
                }
                // A zero-byte read returns at once, without checking the timeout or touching the
                // stream.
                if (byteCount == 0) {
                    return 0;
                }
                timeout.throwIfReached();
                Segment tail = sink.writableSegment(1);
                // The read is limited to the free room in the tail segment. With 100 bytes free
                // and byteCount 500, at most 100 bytes are read, so callers must loop to get more.
                int maxToCopy = (int) Math.min(byteCount, Segment.SIZE - tail.limit);
                int bytesRead = in.read(tail.data, tail.limit, maxToCopy);
                // At end of stream this returns -1 and leaves the sink's limit and size unchanged.
                if (bytesRead == -1) {
                    return -1;
                }
                // limit and size grow by the same count, so the Buffer's total always matches what
                // its segments hold.
                tail.limit += bytesRead;
                sink.size += bytesRead;
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return timeout;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }

            @Override
            public String toString() {
                return "source(" + in + ")";
            }
        };
    }

    /**
     * A buffered source over another source (okio's RealBufferedSource).
     */
    static final class RealBufferedSource implements BufferedSource {
        final Buffer buffer = new Buffer();

        final ByteSource source;

        boolean closed;

        RealBufferedSource(ByteSource source) {
            this.source = source;
        }

        @Override
        public Buffer buffer() {
            return buffer;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (closed) {
                throw new IllegalStateException("closed");
            }
            // The inner source is read only when the buffer is empty, and then at most the
            // buffered bytes are handed over, so one call can return fewer than byteCount.
            if (buffer.size == 0 && source.read(buffer, Segment.SIZE) == -1) {
                return -1;
            }
            return buffer.read(sink, Math.min(byteCount, buffer.size));
        }

        @Override
        public boolean exhausted() throws IOException {
            // This is not a pure check: it can pull one more chunk from the source into the
            // buffer.
            return buffer.exhausted() && source.read(buffer, Segment.SIZE) == -1;
        }

        @Override
        public boolean request(long byteCount) throws IOException {
            // Keeps reading chunks until at least byteCount bytes are buffered. It returns false
            // if the source ends first, and whatever was read stays in the buffer.
            while (buffer.size < byteCount) {
                if (source.read(buffer, Segment.SIZE) == -1) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void require(long byteCount) throws IOException {
            if (!request(byteCount)) {
                throw new EOFException();
            }
        }

        @Override
        public byte readByte() throws IOException {
            require(1);
            return buffer.readByte();
        }

        @Override
        public int readInt() throws IOException {
            require(4);
            return buffer.readInt();
        }

        @Override
        public byte[] readByteArray(long byteCount) throws IOException {
            require(byteCount);
            return buffer.readByteArray(byteCount);
        }

        @Override
        public String readUtf8Line() throws IOException {
            // Fills the buffer until it holds a newline or the source ends, then takes the line
            // from the buffer.
            while (buffer.indexOf((byte) '\n') == -1) {
                if (source.read(buffer, Segment.SIZE) == -1) {
                    break;
                }
            }
            return buffer.readUtf8Line();
        }

        @Override
        public BufferedSource peek() {
            return FileSources.buffer(new PeekSource(this));
        }

        @Override
        public Timeout timeout() {
            return source.timeout();
        }

        @Override
        public void close() throws IOException {
            // A second close returns before touching the source or the buffer.
            if (closed) {
                return;
            }
            closed = true;
            source.close();
            buffer.clear();
        }
    }
}
