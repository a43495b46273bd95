package com.huawei.hms.videoeditor.apk.support;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Result of an {@link HttpCall}: Retrofit's response under the names the REST callers use.
 */
public class HttpResponse<T> {
    public final Response<T> response;

    public HttpResponse(Response<T> response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public T body() {
        return response.body();
    }

    public ResponseBody errorBody() {
        return response.errorBody();
    }

    public int getStatusCode() {
        return response.code();
    }

    /**
     * The body as text; the services declare String bodies.
     */
    public String getBody() {
        T body = response.body();
        return body == null ? null : body.toString();
    }

    public String getErrorMessage() {
        return "code: " + response.code() + ", message: " + response.message();
    }
}
