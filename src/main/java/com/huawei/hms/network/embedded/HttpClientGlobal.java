package com.huawei.hms.network.embedded;

/**
 * The client every network kit client derives from, so all share one dispatcher and pool.
 */
public final class HttpClientGlobal {
    private static final HttpClientGlobal INSTANCE = new HttpClientGlobal();

    public final HttpClient client = new HttpClient();

    public static HttpClientGlobal getInstance() {
        return INSTANCE;
    }

    public HttpClient getClient() {
        return client;
    }
}
