package com.huawei.hms.videoeditor.apk.support;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Result of a REST call (Retrofit's Response) as the landmark analyzer names its members.
 */
public class lga<T> {
    public final Response<T> response;

    public lga(Response<T> response) {
        this.response = response;
    }

    /**
     * The converted body.
     */
    public T a() {
        return response.body();
    }

    /**
     * The HTTP status code.
     */
    public int b() {
        return response.code();
    }

    /**
     * The raw body of an unsuccessful response.
     */
    public ResponseBody c() {
        return response.errorBody();
    }

    /**
     * True for a status code in the 2xx range.
     */
    public boolean d() {
        return response.isSuccessful();
    }
}
