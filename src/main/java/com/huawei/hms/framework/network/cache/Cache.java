package com.huawei.hms.framework.network.cache;

import java.io.File;

/**
 * HTTP response cache of a client: a folder and its size limit, kept by OkHttp's disk cache.
 */
public class Cache {
    public final File directory;

    public final long maxSize;

    public volatile okhttp3.Cache okHttpCache;

    public Cache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public synchronized okhttp3.Cache getOkHttpCache() {
        if (okHttpCache == null) {
            okHttpCache = new okhttp3.Cache(directory, maxSize);
        }
        return okHttpCache;
    }
}
