/*
 * Wraps a slice of a byte array as a request body. contentLength reports the same length that
 * writeTo copies to the sink, so the declared size and the bytes sent always agree.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.IOException;

/**
 * Bytes request body
 *
 */
public class BytesRequestBody extends RequestBody {
    public final MediaType contentType;
    public final int length;
    public final byte[] content;
    public final int offset;

    /**
     * Constructor
     *
     * @param contentType MediaType
     * @param length int
     * @param content byte[]
     * @param offset int
     */
    public BytesRequestBody(MediaType contentType, int length, byte[] content, int offset) {
        this.contentType = contentType;
        this.length = length;
        // The array is stored by reference, so writing into it before writeTo runs changes what is
        // sent.
        this.content = content;
        this.offset = offset;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Sends content[offset] through content[offset + length - 1]. For example, offset 4 and
        // length 10 send bytes 4 to 13.
        bufferedSink.write(content, offset, length);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }
}
