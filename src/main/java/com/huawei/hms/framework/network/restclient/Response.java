/*
 * Wraps the raw HTTP response of a service call. Its status, message and headers are copied at
 * construction, and it carries either the converted body of a success or the raw bytes of an
 * error.
 */
package com.huawei.hms.framework.network.restclient;

/**
 * Result of a service call: status, headers, the converted body of a successful response, or the
 * raw bytes of an error response.
 */
public class Response<T> {
    public final int code;

    public final String message;

    public final Headers headers;

    public final T body;

    public final byte[] errorBody;

    public final com.huawei.hms.framework.network.restclient.hwhttp.Response rawResponse;

    public Response(com.huawei.hms.framework.network.restclient.hwhttp.Response rawResponse, T body,
        byte[] errorBody) {
        this.rawResponse = rawResponse;
        // rawResponse must be non-null, because every field below is read from it.
        this.code = rawResponse.getCode();
        this.message = rawResponse.getMessage();
        // Missing headers become an empty Headers, so getHeaders() never returns null.
        this.headers = rawResponse.getHeaders() == null ? new Headers.Builder().build() : rawResponse.getHeaders();
        this.body = body;
        this.errorBody = errorBody;
    }

    public boolean isSuccessful() {
        // Defers to the raw response instead of checking the code here.
        return rawResponse.isSuccessful();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public byte[] getErrorBody() {
        return errorBody;
    }
}
