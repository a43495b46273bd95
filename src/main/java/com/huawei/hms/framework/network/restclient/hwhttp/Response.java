/*
 * Holds one HTTP response (status, headers, body, timings, source URL and a cache code), built
 * through the nested Builder either field by field or from an OkHttp response via okResponse, and
 * reopened for edits with newBuilder. Cache-Control directives are parsed from the headers on
 * first request and then kept. Closing the response closes the body once and drops it, so later
 * getBody calls return null. Static helpers decide whether a status code may carry a body and turn
 * header strings into longs.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.cache.CacheControl;
import com.huawei.hms.framework.network.restclient.Headers;

import java.io.Closeable;
import java.io.IOException;
import java.net.URL;

public class Response implements Closeable {
    public static final int DISK = 1;

    public static final int SERVER = 0;

    public static final String TAG = "Response";

    public ResponseBody body;

    public long sentRequestAtMillis;

    public long receivedResponseAtMillis;

    public Headers headers;

    public int code;

    public String message;

    public CacheControl cacheControl;

    public int cacheCode;

    public URL url;

    /**
     * Copies every builder field except cache control, which stays null so getCacheControl parses
     * it from these headers on first use.
     */
    private Response(Builder builder) {
        this.body = builder.body;
        this.headers = builder.headers;
        this.code = builder.code;
        this.message = builder.message;
        this.sentRequestAtMillis = builder.sentRequestAtMillis;
        this.receivedResponseAtMillis = builder.receivedResponseAtMillis;
        this.cacheCode = builder.cacheCode;
        this.url = builder.url;
    }

    /**
     * The builder receives the same body and headers references, so a rebuilt response reads the
     * same stream; cache control is not carried over and is parsed again from the headers.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void close() throws IOException {
        // Setting body to null after closing makes a second close a no-op.
        if (body != null) {
            body.close();
            body = null;
        }
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResponseBody getBody() {
        return body;
    }

    public CacheControl getCacheControl() {
        // Parsed once and cached, so headers replaced through the public field afterwards are not
        // re-read.
        if (cacheControl == null) {
            cacheControl = CacheControl.parse(headers);
        }
        return cacheControl;
    }

    public boolean isOK() {
        return code == 200;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    // 1xx, 204 and 304 responses only carry a body when the headers announce one
    public static boolean hasBody(Response response) {
        int code = response.getCode();
        // && binds tighter than ||, so the test is (non-empty Content-Length that parses) or
        // chunked transfer encoding; for example a 204 with Content-Length "0" yields true because
        // 0 differs from -1.
        if ((code >= 100 && code < 200) || code == 204 || code == 304) {
            String contentLength = response.getHeaders().get("Content-Length");
            return !contentLength.isEmpty() && stringToLong(contentLength) != -1
                || "chunked".equalsIgnoreCase(response.getHeaders().get("Transfer-Encoding"));
        }
        // Any other code, such as 200 or 404, is taken to have a body without looking at the
        // headers.
        return true;
    }

    /**
     * Returns -1 for null or unparsable input, so a literal "-1" cannot be told apart from
     * failure; "42" gives 42, while "abc" gives -1 after a warning.
     */
    public static long stringToLong(String s) {
        if (s == null) {
            return -1;
        }

        long result = -1;
        try {
            result = Long.parseLong(s);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "String to Long catch NumberFormatException.", e);
        }
        return result;
    }

    public int getCacheCode() {
        return cacheCode;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Fields start at their defaults (null or 0), and each setter returns this for chaining; build
     * copies the current values into a new Response.
     */
    public static final class Builder {
        public ResponseBody body;

        public long sentRequestAtMillis;

        public long receivedResponseAtMillis;

        public Headers headers;

        public int code;

        public String message;

        public int cacheCode;

        public URL url;

        public Builder() {
        }

        private Builder(Response response) {
            this.body = response.body;
            this.headers = response.headers;
            this.code = response.code;
            this.message = response.message;
            this.sentRequestAtMillis = response.sentRequestAtMillis;
            this.receivedResponseAtMillis = response.receivedResponseAtMillis;
            this.cacheCode = response.cacheCode;
            this.url = response.url;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder receivedResponseAtMillis(long receivedResponseAtMillis) {
            this.receivedResponseAtMillis = receivedResponseAtMillis;
            return this;
        }

        public Builder sentRequestAtMillis(long sentRequestAtMillis) {
            this.sentRequestAtMillis = sentRequestAtMillis;
            return this;
        }

        public Builder cacheCode(int cacheCode) {
            this.cacheCode = cacheCode;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Fills body, code, headers, URL and message from the OkHttp response and leaves timings
         * and cache code as they were; a null argument leaves the builder unchanged.
         */
        public Builder okResponse(okhttp3.Response okResponse) {
            if (okResponse == null) {
                Logger.i(TAG, "okResponse==null");
                return this;
            }

            okhttp3.ResponseBody okBody = okResponse.body();
            String contentType = okResponse.headers().get("Content-Type");
            okhttp3.MediaType mediaType = null;
            // Without a Content-Type header the body gets a null charset and an empty content
            // type.
            if (contentType != null) {
                mediaType = okhttp3.MediaType.parse(contentType);
            }
            ResponseBody responseBody = null;
            if (okBody != null) {
                // OkHttp's byte stream is wrapped, not read here, so the content is consumed later
                // through ResponseBody.
                responseBody = new ResponseBody.Builder()
                        .inputStream(okBody.byteStream())
                        .contentLength(okBody.contentLength())
                        .charSet(mediaType == null ? null : mediaType.charset())
                        .contentType(mediaType == null ? "" : mediaType.type()).build();
            }

            body(responseBody)
                    .code(okResponse.code())
                    .headers(parseOkHeaders(okResponse.headers()))
                    .url(okResponse.request().url().url())
                    .message(okResponse.message());
            return this;
        }

        private Headers parseOkHeaders(okhttp3.Headers okHeaders) {
            Headers.Builder builder = new Headers.Builder();
            int size = okHeaders.size();
            // Copies by index so header order and repeated names are kept.
            for (int i = 0; i < size; i++) {
                builder.addLenient(okHeaders.name(i), okHeaders.value(i));
            }
            return builder.build();
        }

        public Response build() {
            return new Response(this);
        }
    }
}
