package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Observes or changes a call on its way through the HTTP stack (OkHttp's Interceptor).
 */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        Call call();
    }
}
