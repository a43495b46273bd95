package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * A source with a buffer behind it (okio's BufferedSource, the calls these classes make).
 */
public interface BufferedSource extends ByteSource {
    Buffer buffer();

    boolean exhausted() throws IOException;

    boolean request(long byteCount) throws IOException;

    void require(long byteCount) throws IOException;

    byte readByte() throws IOException;

    int readInt() throws IOException;

    byte[] readByteArray(long byteCount) throws IOException;

    String readUtf8Line() throws IOException;

    BufferedSource peek();
}
