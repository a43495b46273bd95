/*
 * Plugs a disk cache into java.net so that GET responses with status 200 are stored and served
 * back. Entries are keyed by the SHA-256 hex of the full URI. Slot 0 gets the URI as a line of
 * text and slot 1 gets the body. put opens an editor and returns a CacheRequestImpl for the
 * platform to write the body into. get wraps slot 1's stream in a synthetic response.
 */
package com.huawei.hms.network.embedded;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A java.net ResponseCache for HttpURLConnection GET responses, kept in a DiskCache (entry 1 is
 * the body; only 200 responses are kept, answered without their headers).
 */
public final class UrlCache extends ResponseCache {
    public final DiskCache cache;

    public UrlCache(File directory, long maxSize) {
        // Two values per entry, matching slots 0 and 1.
        this.cache = new DiskCache(directory, 2, maxSize);
    }

    static String key(URI uri) {
        // Hashing turns any URI, whatever its length or characters, into a fixed 64-character hex
        // key.
        return ByteString.encodeUtf8(uri.toString()).sha256().hex();
    }

    @Override
    public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders)
        throws IOException {
        if (!"GET".equals(requestMethod)) {
            return null;
        }
        final InputStream body = cache.get(key(uri), 1);
        if (body == null) {
            return null;
        }
        return new CacheResponse() {
            @Override
            public Map<String, List<String>> getHeaders() {
                // In HttpURLConnection's header map a null key holds the status line, so every hit
                // reports 200 OK and no stored headers come back.
                return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
            }

            @Override
            public InputStream getBody() {
                return body;
            }
        };
    }

    @Override
    public java.net.CacheRequest put(URI uri, URLConnection connection) throws IOException {
        if (!(connection instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        if (!"GET".equals(http.getRequestMethod()) || http.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        DiskCache.Editor editor = cache.edit(key(uri));
        // When edit gives no editor, the response simply goes uncached.
        if (editor == null) {
            return null;
        }
        try {
            // The URI line is written and closed before the body stream is opened; if that write
            // fails, the editor is aborted so no half-written entry stays open.
            try (OutputStream meta = editor.newOutputStream(0)) {
                meta.write((uri.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return new CacheRequestImpl(editor);
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    /**
     * The body being cached; closing its stream commits the entry.
     */
    public final class CacheRequestImpl extends java.net.CacheRequest {
        public final DiskCache.Editor editor;

        public final OutputStream body;

        /**
         * Set under the lock of the enclosing UrlCache, so repeated abort calls reach editor.abort
         * at most once.
         */
        public boolean done;

        CacheRequestImpl(DiskCache.Editor editor) throws IOException {
            this.editor = editor;
            this.body = new CacheOutputStream(this, editor.newOutputStream(1), UrlCache.this, editor);
        }

        @Override
        public OutputStream getBody() {
            return body;
        }

        @Override
        public void abort() {
            synchronized (UrlCache.this) {
                if (done) {
                    return;
                }
                done = true;
            }
            editor.abort();
        }

        /**
         * The stream the body goes through.
         */
        public class CacheBodyStream extends FilterOutputStream {
            public final DiskCache.Editor owner;

            public CacheBodyStream(OutputStream out, DiskCache.Editor owner) {
                super(out);
                this.owner = owner;
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                // Forwards the whole array range to the wrapped stream in one call, instead of
                // FilterOutputStream's default of one write per byte.
                out.write(buffer, offset, length);
            }
        }
    }
}
