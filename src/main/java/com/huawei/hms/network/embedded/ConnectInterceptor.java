package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Opens (or takes from the pool) the connection of the call and passes it on.
 */
public final class ConnectInterceptor implements Interceptor {
    public final HttpClient client;

    public ConnectInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Transmitter transmitter = realChain.transmitter();
        Exchange exchange = transmitter.newExchange(realChain);
        return realChain.proceed(realChain.request(), transmitter, exchange);
    }
}
