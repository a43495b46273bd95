package com.huawei.hms.network.embedded;

import java.io.IOException;

/**
 * Repeats the rest of the chain after a failure to connect, once per further attempt the client
 * allows, unless the call was cancelled.
 */
public final class RetryAndFollowUpInterceptor implements Interceptor {
    public static final int MAX_ATTEMPTS = 2;

    public final HttpClient client;

    public RetryAndFollowUpInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        IOException last = null;
        int attempts = client.retryOnConnectionFailure() ? MAX_ATTEMPTS : 1;
        for (int i = 0; i < attempts; i++) {
            if (realChain.transmitter().isCanceled()) {
                throw new IOException("Canceled");
            }
            try {
                return realChain.proceed(realChain.request(), realChain.transmitter(), null);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
