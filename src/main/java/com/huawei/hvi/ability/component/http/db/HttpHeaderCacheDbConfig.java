/*
 * Singleton that holds the file name of the HTTP header cache database; getDatabaseName returns
 * the same constant as DATABASE_NAME.
 */
package com.huawei.hvi.ability.component.http.db;

/**
 * Where the HTTP header cache table lives.
 */
public final class HttpHeaderCacheDbConfig {
    public static final String DATABASE_NAME = "hvi_http_header_cache.db";

    private static final HttpHeaderCacheDbConfig INSTANCE = new HttpHeaderCacheDbConfig();

    private HttpHeaderCacheDbConfig() {
    }

    public static HttpHeaderCacheDbConfig getInstance() {
        return INSTANCE;
    }

    public String getDatabaseName() {
        return DATABASE_NAME;
    }
}
