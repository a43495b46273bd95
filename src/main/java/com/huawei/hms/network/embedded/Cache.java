/*
 * Stores HTTP responses in a DiskLruCache with two files per entry, keyed by the hex MD5 of the
 * URL. put writes the metadata as newline-separated lines and returns a CacheRequestImpl, whose
 * body sink fills entry 1. get reads the same lines back in the same order and wraps entry 1 in a
 * CacheResponseBody. The order of lines in put and get must match, and no message, header name or
 * header value may contain a newline. Only GET responses are stored.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

/**
 * HTTP response cache of the stack (OkHttp's Cache): entry 0 holds the URL, method, status and
 * headers, entry 1 the body.
 */
public final class Cache implements Closeable {
    public static final int ENTRY_METADATA = 0;

    public static final int ENTRY_BODY = 1;

    public final DiskLruCache diskLruCache;

    public int writeSuccessCount;

    public int writeAbortCount;

    public Cache(File directory, long maxSize) {
        // A value count of 2 gives one file for the metadata and one for the body.
        this.diskLruCache = new DiskLruCache(directory, 2, maxSize);
    }

    public static String key(UrlCodec url) {
        try {
            // MD5 gives a 32-character lowercase hex key, whatever the length or characters of the
            // URL.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.toString().getBytes(StandardCharsets.UTF_8));
            return ByteString.of(digest).hex();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The cached response of a GET request, or null.
     */
    public Response get(Request request) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key(request.url()));
            if (snapshot == null) {
                return null;
            }
            BufferedSource meta = FileSources.buffer(snapshot.getSource(ENTRY_METADATA));
            String url = meta.readUtf8Line();
            String method = meta.readUtf8Line();
            // Another URL that gives the same key, or a different method, counts as a miss; the
            // snapshot is closed because no body will read it.
            if (!request.url().toString().equals(url) || !request.method().equals(method)) {
                snapshot.close();
                return null;
            }
            // Reads the protocol, code and message lines in the order put wrote them.
            Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.get(meta.readUtf8Line()))
                .code(Integer.parseInt(meta.readUtf8Line())).message(meta.readUtf8Line());
            // put wrote namesAndValues.size() / 2 here, and each header follows as a name line and
            // then a value line.
            int headerCount = Integer.parseInt(meta.readUtf8Line());
            for (int i = 0; i < headerCount; i++) {
                builder.addHeader(meta.readUtf8Line(), meta.readUtf8Line());
            }
            // The snapshot is handed to the CacheResponseBody instead of being closed, because the
            // body reads entry 1 from it.
            return builder.body(new CacheResponseBody(snapshot, builder.build().header("Content-Type"))).build();
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure, such as a code line that is not a number, counts as a
            // miss, and the snapshot is closed here because no body took it.
            if (snapshot != null) {
                snapshot.close();
            }
            return null;
        }
    }

    /**
     * Starts caching a GET response; its body is written through the returned request.
     */
    public CacheRequest put(Response response) {
        // Other methods get null, so the caller writes nothing to the cache.
        if (!"GET".equals(response.request().method())) {
            return null;
        }
        DiskLruCache.Editor editor = diskLruCache.edit(key(response.request().url()));
        // A null editor means the entry cannot be edited now, and the response is not cached.
        if (editor == null) {
            return null;
        }
        try {
            BufferedSink meta = FileSources.buffer(editor.newSink(ENTRY_METADATA));
            meta.writeUtf8(response.request().url().toString() + "\n" + response.request().method() + "\n"
                + response.protocol() + "\n" + response.code() + "\n" + response.message() + "\n"
                + response.namesAndValues.size() / 2 + "\n");
            for (String line : response.namesAndValues) {
                meta.writeUtf8(line + "\n");
            }
            // The metadata sink is closed before the body sink is opened in CacheRequestImpl; the
            // entry is completed only later, through the body.
            meta.close();
            return new CacheRequestImpl(editor);
        } catch (IOException e) {
            // Aborting discards the partly written entry instead of leaving it half finished.
            editor.abort();
            return null;
        }
    }

    public Iterator<String> urls() throws IOException {
        return new DiskCacheKeyIterator(this);
    }

    @Override
    public void close() {
        diskLruCache.close();
    }

    /**
     * The body being cached; closing it commits the entry.
     */
    public final class CacheRequestImpl implements CacheRequest {
        public final DiskLruCache.Editor editor;

        public final Sink body;

        /**
         * Set once, under the Cache lock, so abort counts and aborts an edit at most once.
         */
        public boolean done;

        CacheRequestImpl(DiskLruCache.Editor editor) throws IOException {
            this.editor = editor;
            this.body = new CacheEditorSink(this, editor.newSink(ENTRY_BODY), Cache.this, editor);
        }

        @Override
        public Sink body() {
            return body;
        }

        @Override
        public void abort() {
            synchronized (Cache.this) {
                if (done) {
                    return;
                }
                done = true;
                // writeAbortCount is guarded by the Cache monitor, the same lock that protects
                // done.
                writeAbortCount++;
            }
            // The editor is aborted outside the lock, and only by the call that set done.
            editor.abort();
        }
    }

    /**
     * A cached body read from its snapshot.
     */
    public static final class CacheResponseBody extends ResponseBody {
        public final DiskLruCache.Snapshot snapshot;

        public final BufferedSource bodySource;

        public final String contentType;

        CacheResponseBody(DiskLruCache.Snapshot snapshot, String contentType) {
            this.snapshot = snapshot;
            this.contentType = contentType;
            this.bodySource = FileSources.buffer(new SnapshotSource(this, snapshot.getSource(ENTRY_BODY), snapshot));
        }

        @Override
        public MediaType contentType() {
            // Null when the cached headers had no Content-Type line.
            return contentType == null ? null : MediaType.parse(contentType);
        }

        @Override
        public long contentLength() {
            // -1 marks the length as unknown; the cached body is not measured.
            return -1L;
        }

        @Override
        public BufferedSource source() {
            return bodySource;
        }
    }
}
