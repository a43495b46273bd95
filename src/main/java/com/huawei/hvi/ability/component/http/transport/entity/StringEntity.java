/*
 * Holds a request body string together with its bytes, encoded once in the constructor with the
 * given charset. Length, stream and write all serve that one byte array, so they always agree with
 * each other.
 */
package com.huawei.hvi.ability.component.http.transport.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Entity 对象<br>
 *  <br>
 *
 */
public class StringEntity extends BaseEntity {
    public final byte[] content;

    public final String requestBody;

    /**
     * byte数组的Entity对象<br>
     *
     * @param json json字符串
     * @param charset 字符集
     */
    public StringEntity(String json, String charset) {
        super();
        this.requestBody = json;
        try {
            // A charset name the platform does not support is rethrown as the unchecked
            // UnsupportedCharsetException instead of the checked one.
            this.content = json.getBytes(charset);
        } catch (UnsupportedEncodingException uex) {
            throw new UnsupportedCharsetException(charset);
        }
        setCharsetName(charset);
    }

    @Override
    public long getContentLength() {
        // This is a byte count, not a character count; for example "é" encoded as UTF-8 gives 2.
        return content.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        // Each call wraps the same array in a fresh stream, so the body can be read more than
        // once.
        return new ByteArrayInputStream(content);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        outstream.write(content);
        outstream.flush();
    }

    @Override
    public String toString() {
        return requestBody;
    }
}
