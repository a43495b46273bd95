/*
 * Copies a response body into the cache while the caller reads it. Each read copies the new bytes
 * from the caller's buffer into the cache body sink. End of stream closes that sink so the entry
 * can complete. A read error, or a close before the end, aborts the cache request instead. The
 * cacheRequestClosed flag ensures the cache side is finished at most once.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CacheSource implements ByteSource {

    public final CacheInterceptor cacheInterceptor;

    public final BufferedSource source;

    public boolean cacheRequestClosed;

    public final CacheRequest cacheRequest;

    public final BufferedSink cacheBody;

    public CacheSource(CacheInterceptor cacheInterceptor, BufferedSource bufferedSource, CacheRequest cacheRequest, BufferedSink bufferedSink) {
        this.cacheInterceptor = cacheInterceptor;
        this.source = bufferedSource;
        this.cacheRequest = cacheRequest;
        this.cacheBody = bufferedSink;
    }

    @Override
    public Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public void close() throws IOException {
        // If the cache side is still open and discard with a 100 ms limit returns false, the
        // partial entry is aborted rather than left to complete.
        if (!this.cacheRequestClosed && !ImmutableUtil.discard(this, 100, TimeUnit.MILLISECONDS)) {
            this.cacheRequestClosed = true;
            this.cacheRequest.abort();
        }
        this.source.close();
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read;
        try {
            read = this.source.read(sink, byteCount);
        } catch (IOException e) {
            if (!this.cacheRequestClosed) {
                this.cacheRequestClosed = true;
                this.cacheRequest.abort();
            }
            throw e;
        }
        if (read == -1) {
            if (!this.cacheRequestClosed) {
                this.cacheRequestClosed = true;
                this.cacheBody.close();
            }
            return -1;
        }
        // The bytes just read sit at the tail of sink, so the copy starts at size minus read. For
        // example, a sink holding 10 bytes after a 4-byte read copies offsets 6 to 9.
        sink.copyTo(this.cacheBody.buffer(), sink.size() - read, read);
        // Passes only full segments on to the cache file, keeping partial data buffered.
        this.cacheBody.emitCompleteSegments();
        return read;
    }
}
