/*
 * Wraps the sink that writes a cached response body, so that closing it finishes the cache entry:
 * it marks the request done, counts a successful write, closes the underlying sink and commits the
 * editor.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public class CacheEditorSink extends ForwardingSink {

    public final Cache.CacheRequestImpl cacheRequest;

    public final Cache cache;

    public final DiskLruCache.Editor editor;

    public CacheEditorSink(Cache.CacheRequestImpl cacheRequest, Sink sink, Cache cache, DiskLruCache.Editor editor) {
        super(sink);
        this.cacheRequest = cacheRequest;
        this.cache = cache;
        this.editor = editor;
    }

    @Override
    public void close() throws IOException {
        // The done flag is checked and set under the cache lock, so a repeated close returns early
        // without counting, closing or committing a second time.
        synchronized (this.cache) {
            if (this.cacheRequest.done) {
                return;
            }
            this.cacheRequest.done = true;
            this.cache.writeSuccessCount++;
        }
        super.close();
        this.editor.commit();
    }
}
