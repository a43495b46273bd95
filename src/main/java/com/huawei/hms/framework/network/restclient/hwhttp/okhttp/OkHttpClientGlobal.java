package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * The OkHttp client every OkHttp request task derives from, so all share one connection pool and
 * dispatcher.
 */
public class OkHttpClientGlobal {
    public static final int DEFAULT_MAX_IDLE = 5;

    public static final long DEFAULT_KEEP_ALIVE = 5L;

    public static volatile OkHttpClient client;

    /**
     * Sets the pool size; only the first call (or the first request) fixes it.
     */
    public static synchronized void init(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit))
                .build();
        }
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init(DEFAULT_MAX_IDLE, DEFAULT_KEEP_ALIVE, TimeUnit.MINUTES);
        }
        return client;
    }
}
