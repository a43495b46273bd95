/*
 * Holds the single FileCache for the app, placed in a fixed subdirectory of the Android cache
 * directory and built on first use. AppContext must have a context by then.
 */
package com.huawei.hvi.ability.component.http.cache;

import com.huawei.hvi.ability.component.http.cache.file.BaseFileCache;
import com.huawei.hvi.ability.component.http.cache.file.FileCache;
import com.huawei.hvi.ability.util.AppContext;

import java.io.File;

/**
 * Gives the file cache of HTTP responses and saved objects, in the app's cache directory.
 */
public final class CacheFactory {
    public static final String CACHE_DIR_NAME = "hvi_http_cache";

    private static final CacheFactory INSTANCE = new CacheFactory();

    /**
     * Volatile so that the double-checked creation below publishes a fully built cache to other
     * threads.
     */
    private volatile FileCache fileCache;

    private CacheFactory() {
    }

    public static CacheFactory getInstance() {
        return INSTANCE;
    }

    public FileCache getFileCache() {
        if (fileCache == null) {
            synchronized (this) {
                if (fileCache == null) {
                    File dir = new File(AppContext.getContext().getCacheDir(), CACHE_DIR_NAME);
                    // The empty braces create an anonymous subclass; this one instance is shared
                    // by every cache reader and writer.
                    fileCache = new BaseFileCache(dir) {
                    };
                }
            }
        }
        return fileCache;
    }
}
