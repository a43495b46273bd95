/*
 * Adapts DiskLruCache to java.io streams. get() turns one value of a snapshot into an InputStream,
 * and closing that stream also closes the snapshot. edit() wraps the cache's editor, whose output
 * streams write the pending values that commit() publishes or abort() discards.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stream form of DiskLruCache used by the URLConnection cache.
 */
public final class DiskCache {
    public final DiskLruCache cache;

    public DiskCache(File directory, int valueCount, long maxSize) {
        this.cache = new DiskLruCache(directory, valueCount, maxSize);
    }

    public Editor edit(String key) {
        DiskLruCache.Editor editor = cache.edit(key);
        // null means another edit of this key is still open.
        return editor == null ? null : new Editor(editor);
    }

    /**
     * The stored value as a stream, or null.
     */
    public InputStream get(String key, int index) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        // An anonymous ResponseBody is used only for its byteStream(); a null type and a length of
        // -1 mean both are unknown.
        InputStream in = new ResponseBody() {
            final BufferedSource source = FileSources.buffer(snapshot.getSource(index));

            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return -1L;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }.byteStream();
        // The caller must close the returned stream. The finally block releases the snapshot's
        // sources even if closing the stream throws.
        return new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    snapshot.close();
                }
            }
        };
    }

    /**
     * Writes the values of an entry as streams.
     */
    public static final class Editor {
        public final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Writes through a buffered sink into the pending file for this index; close the
            // stream before commit() so buffered bytes reach the file.
            final RealBufferedSink sink = new RealBufferedSink(editor.newSink(index));
            return sink.outputStream();
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() {
            editor.abort();
        }
    }
}
