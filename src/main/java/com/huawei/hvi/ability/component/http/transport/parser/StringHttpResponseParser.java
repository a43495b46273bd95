/*
 * Reads the whole response body into a string using the response charset and keeps it in
 * responseBody. It then hands that string to the subclass's parseObj. toString and the body size
 * both report the stored string.
 */
package com.huawei.hvi.ability.component.http.transport.parser;

import com.huawei.hvi.ability.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串解析<br>
 */
public abstract class StringHttpResponseParser<T> extends HttpResponseParser<T> {
    public static final int DEF_BUFFER = 1024;

    public String responseBody;

    @Override
    public T doParse(InputStream responseStream, String responseCharsetName) throws IOException {
        // The body is stored before parseObj runs, so it stays available even when parsing throws.
        responseBody = toString(responseStream, responseCharsetName);
        return parseObj(responseBody);
    }


    @Override
    public String getResponseBody() {
        return responseBody;
    }

    public String toString(InputStream responseStream, String responseCharsetName) throws IOException {
        if (responseStream == null) {
            String keyStr = "HTTP response stream";
            throw new IllegalArgumentException(keyStr + " is null");
        }

        String result = null;
        ByteArrayOutputStream baos = null;
        byte[] bytes = new byte[DEF_BUFFER];
        try {
            baos = new ByteArrayOutputStream();
            int readLength = 0;
            // Copies the body in chunks of up to 1024 bytes until end of stream, so the entire
            // body is held in memory.
            while ((readLength = responseStream.read(bytes)) != -1) {
                baos.write(bytes, 0, readLength);
            }

            // The charset name is used as given; a name the platform does not know makes this
            // throw UnsupportedEncodingException.
            result = baos.toString(responseCharsetName);

        } finally {
            // The input stream is closed here whether reading succeeds or fails, so callers must
            // not read it again.
            CloseUtils.close(responseStream);
            CloseUtils.close(baos);
        }
        return result;
    }

    /**
     * 返回解析后的对象<br>
     *
     * @param content 待解析内容
     * @return 解析后的对象
     * @throws IOException IOException
     */
    public abstract T parseObj(String content) throws IOException;

    /**
     * 返回响应的内容<br>
     *
     * @return 字符串类型
     */
    @Override
    public String toString() {
        return responseBody == null ? super.toString() : responseBody;
    }

    /**
     * 返回响应内容大小
     *
     * @return long
     */
    @Override
    public long getResponseBodySize() {
        // Counts decoded characters, not bytes, and is 0 before any body has been read.
        return responseBody == null ? 0 : responseBody.length();
    }
}
