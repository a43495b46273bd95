/*
 * Wraps a response stream with its length, charset and content type, all set through the nested
 * Builder. Reading with bytes or string drains the stream and then closes it, so a body is meant
 * to be read only once. A stream that was never read is released through close.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A response body as a stream, with its length (-1 if unknown), charset and content type.
 */
public class ResponseBody implements Closeable {
    public final InputStream inputStream;

    public final long contentLength;

    public final Charset charSet;

    public final String contentType;

    private ResponseBody(Builder builder) {
        this.inputStream = builder.inputStream;
        this.contentLength = builder.contentLength;
        this.charSet = builder.charSet;
        this.contentType = builder.contentType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Reads the whole body and closes it.
     */
    public byte[] bytes() throws IOException {
        // With no stream the body reads as empty instead of failing.
        if (inputStream == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies in chunks of up to 8192 bytes until read returns -1; a 20000-byte body takes
            // three reads, of 8192, 8192 and 3616 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read throws.
            close();
        }
    }

    public String string() throws IOException {
        // Without a charset the bytes decode as UTF-8.
        return new String(bytes(), charSet == null ? StandardCharsets.UTF_8 : charSet);
    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }

    public static class Builder {
        public InputStream inputStream;

        /**
         * Stays -1, meaning unknown, unless the builder is given a length.
         */
        public long contentLength = -1L;

        public Charset charSet;

        public String contentType = "";

        public Builder inputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder charSet(Charset charSet) {
            this.charSet = charSet;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBody build() {
            return new ResponseBody(this);
        }
    }
}
