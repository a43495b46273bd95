/*
 * Holds the status, message, headers, body and URL of an answer; isSuccessful looks only at the
 * status code, and close delegates to the body.
 */
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The answer to a request: status, headers and body; closing it closes a body that is Closeable.
 */
public class Response<T> implements Closeable {
    public final int code;

    public final String message;

    public final Map<String, List<String>> headers;

    public final T body;

    public final String url;

    /**
     * The headers and the body are stored as given, with no copy.
     */
    public Response(int code, String message, Map<String, List<String>> headers, T body, String url) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }

    /**
     * Copies references, so the copy shares its headers and body with the original.
     */
    protected Response(Response<T> other) {
        this(other.code, other.message, other.headers, other.body, other.url);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only 2xx counts: 204 is successful, while 304 and 199 are not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() throws IOException {
        // A null or non-Closeable body makes close a no-op.
        if (body instanceof Closeable) {
            ((Closeable) body).close();
        }
    }
}
