/*
 * Output stream for a URL cache body whose close finishes the entry. The first close flags the
 * request done under the cache lock, then closes the stream and commits the disk cache editor.
 * Later closes return at once.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.OutputStream;

public class CacheOutputStream extends UrlCache.CacheRequestImpl.CacheBodyStream {

    public final UrlCache.CacheRequestImpl cacheRequest;

    public final UrlCache cache;

    public final DiskCache.Editor editor;

    public CacheOutputStream(UrlCache.CacheRequestImpl cacheRequest, OutputStream outputStream, UrlCache cache, DiskCache.Editor editor) {
        // Qualified super call: the parent stream is an inner class of CacheRequestImpl, so it
        // must be bound to this request as its enclosing instance.
        cacheRequest.super(outputStream, null);
        this.cacheRequest = cacheRequest;
        this.cache = cache;
        this.editor = editor;
    }

    @Override
    public void close() throws IOException {
        synchronized (this.cache) {
            if (this.cacheRequest.done) {
                return;
            }
            this.cacheRequest.done = true;
        }
        super.close();
        this.editor.commit();
    }
}
