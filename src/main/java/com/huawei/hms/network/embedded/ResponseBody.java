/*
 * Represents a response body as a content type, a declared length and a BufferedSource, with
 * helpers that read it whole as bytes or text or expose it as an InputStream. The two factories
 * differ in where the bytes come from: one encodes a string into an in-memory buffer up front, and
 * the other wraps a source supplied by the caller, such as the OkHttp stream in RealCall. Reading
 * all the bytes and closing the body both end by closing the source.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The body of a response of the HTTP stack (OkHttp's ResponseBody).
 */
public abstract class ResponseBody implements Closeable {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    public static ResponseBody create(final MediaType contentType, String content) {
        // The charset named in the content type is used, or UTF-8 if none is named; string applies
        // the same rule, so text made here decodes back to the original.
        Charset charset = contentType == null ? StandardCharsets.UTF_8 : contentType.charset(StandardCharsets.UTF_8);
        final Buffer buffer = new Buffer().write(content.getBytes(charset));
        // The length is the encoded byte count, not the character count: the string "é" in UTF-8
        // gives 2.
        final long length = buffer.size();
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public BufferedSource source() {
                return buffer;
            }
        };
    }

    public static ResponseBody create(final MediaType contentType, final long length, final BufferedSource source) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }

    public final byte[] bytes() throws IOException {
        try (BufferedSource source = source()) {
            Buffer all = new Buffer();
            // Reads one segment's worth at a time until the source reports end of stream with -1;
            // try-with-resources closes the source whether this finishes or throws.
            while (source.read(all, Segment.SIZE) != -1) {
                continue;
            }
            return all.readByteArray();
        }
    }

    public final String string() throws IOException {
        MediaType type = contentType();
        return new String(bytes(), type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8));
    }

    public final InputStream byteStream() {
        final BufferedSource source = source();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                // request(1) makes sure a byte is buffered. Masking with 0xff maps the signed byte
                // to 0 to 255, so -1 stays reserved for end of stream.
                return source.request(1) ? source.readByte() & 0xff : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (!source.request(1)) {
                    return -1;
                }
                // Returns at most what is already buffered, waiting for no more than the single
                // byte requested above.
                return source.buffer().read(b, off, (int) Math.min(len, source.buffer().size()));
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
    }

    @Override
    public void close() throws IOException {
        source().close();
    }
}
