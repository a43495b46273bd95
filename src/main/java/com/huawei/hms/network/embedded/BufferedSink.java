package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * A sink with a buffer in front (okio's BufferedSink, the calls these classes make).
 */
public interface BufferedSink extends Sink {
    Buffer buffer();

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    long writeAll(ByteSource source) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeShort(int s) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    BufferedSink emitCompleteSegments() throws IOException;

    BufferedSink emit() throws IOException;
}
