package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

/**
 * Observes or changes a request on its way out and its response on the way back.
 */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
