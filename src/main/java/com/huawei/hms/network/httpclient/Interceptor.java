package com.huawei.hms.network.httpclient;

import java.io.IOException;

/**
 * Observes or changes a request and its response on the way through a client.
 */
public abstract class Interceptor {
    public abstract Response<ResponseBody> intercept(Chain chain) throws IOException;

    public interface Chain {
        Request request();

        Response<ResponseBody> proceed(Request request) throws IOException;
    }
}
