/*
 * Stores entries as plain files with no journal: an entry exists while its KEY.0 file exists. The
 * editing set, guarded by the cache's monitor, blocks reads and further edits of a key until its
 * Editor commits or aborts. Editors lock the same monitor, so commits, reads and trimming do not
 * interleave. commit() renames each pending file over its value file and then trims the folder.
 * Trimming sorts the KEY.0 files by modification time and deletes whole entries, oldest first.
 * size() sums every file in the folder, pending files included.
 */
package com.huawei.hms.network.embedded;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A size-bounded cache of entries in a folder, each entry valueCount files named KEY.INDEX; an
 * edit writes KEY.INDEX.tmp files that commit renames into place. Over maxSize the least recently
 * written entries go.
 */
public final class DiskLruCache implements Closeable {
    public final File directory;

    public final int valueCount;

    public final long maxSize;

    /**
     * Keys with an open Editor: added by edit() and removed by commit() or abort().
     */
    public final Set<String> editing = new HashSet<>();

    /**
     * Once set, get() and edit() throw IllegalStateException; remove(), size() and snapshots() do
     * not check it.
     */
    public boolean closed;

    public DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        // The folder is created up front, and the constructor throws if that fails.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalStateException("cannot create " + directory);
        }
    }

    File file(String key, int index) {
        // Value i of a key lives in "key.i", so key "abc", index 1 maps to "abc.1".
        return new File(directory, key + "." + index);
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // An entry that is being edited, or has no committed KEY.0, reads as absent.
        if (editing.contains(key) || !file(key, 0).exists()) {
            return null;
        }
        ByteSource[] sources = new ByteSource[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                // All values are opened before returning, so a snapshot either has every source or
                // is not made; a missing value file throws FileNotFoundException.
                sources[i] = FileSources.source(file(key, i));
            }
        } catch (FileNotFoundException e) {
            // Closes the sources opened so far, and the entry is treated as absent.
            for (ByteSource source : sources) {
                if (source != null) {
                    source.close();
                }
            }
            return null;
        }
        return new Snapshot(key, sources);
    }

    /**
     * An editor of the entry, or null while another edit of it is open.
     */
    public synchronized Editor edit(String key) {
        checkNotClosed();
        // Set.add() returns false for a key already present, so a second edit gets null until the
        // first one finishes.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(this, key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // The result is true if any value file was deleted. Pending .tmp files are left alone.
            removed |= file(key, i).delete();
        }
        return removed;
    }

    public synchronized long size() {
        long size = 0;
        File[] files = directory.listFiles();
        // listFiles() returns null when the folder cannot be listed, and that counts as size 0.
        for (File file : files == null ? new File[0] : files) {
            size += file.length();
        }
        return size;
    }

    synchronized void trimToSize() {
        // Example: with maxSize 100, an older entry of 60 bytes and a newer one of 70 give 130.
        // Removing the older one leaves 70, and the loop stops. The key is the file name without
        // its trailing ".0", and size() is listed again on each pass.
        File[] heads = directory.listFiles((dir, name) -> name.endsWith(".0"));
        if (heads == null) {
            return;
        }
        Arrays.sort(heads, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < heads.length && size() > maxSize; i++) {
            String name = heads[i].getName();
            remove(name.substring(0, name.length() - 2));
        }
    }

    /**
     * The entries there are now; remove() drops the last one returned.
     */
    public synchronized Iterator<Snapshot> snapshots() {
        final List<String> keys = new ArrayList<>();
        // Keys are taken once, here. Later commits are not seen, and entries removed in the
        // meantime are skipped because get() returns null for them.
        File[] heads = directory.listFiles((dir, name) -> name.endsWith(".0"));
        for (File head : heads == null ? new File[0] : heads) {
            keys.add(head.getName().substring(0, head.getName().length() - 2));
        }
        return new Iterator<Snapshot>() {
            int index;

            Snapshot next;

            String removeKey;

            @Override
            public boolean hasNext() {
                // Skips keys whose get() returns null or throws, so hasNext() is true only when a
                // readable snapshot is waiting. That snapshot stays open until next() hands it
                // over.
                while (next == null && index < keys.size()) {
                    try {
                        next = get(keys.get(index++));
                    } catch (IOException e) {
                        next = null;
                    }
                }
                return next != null;
            }

            @Override
            public Snapshot next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Snapshot result = next;
                // Remembered so remove() can delete this entry's files, whether or not the
                // snapshot has been closed.
                removeKey = result.key;
                next = null;
                return result;
            }

            @Override
            public void remove() {
                // remove() is allowed once per next(): the key is cleared after use.
                if (removeKey == null) {
                    throw new IllegalStateException("remove() before next()");
                }
                DiskLruCache.this.remove(removeKey);
                removeKey = null;
            }
        };
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    /**
     * The values of an entry as it was when read.
     */
    public final class Snapshot implements Closeable {
        public final String key;

        public final ByteSource[] sources;

        Snapshot(String key, ByteSource[] sources) {
            this.key = key;
            this.sources = sources;
        }

        public String key() {
            return key;
        }

        public ByteSource getSource(int index) {
            return sources[index];
        }

        public Editor edit() {
            return DiskLruCache.this.edit(key);
        }

        @Override
        public void close() {
            // Each source is closed; an IOException on one does not stop the rest.
            for (ByteSource source : sources) {
                try {
                    source.close();
                } catch (IOException e) {
                    // nothing left to release
                }
            }
        }
    }

    /**
     * Writes new values of an entry; commit() makes them visible, abort() drops them.
     */
    public static final class Editor {
        public final DiskLruCache outer;

        public final String key;

        /**
         * Set by the first commit() or abort(); any later commit(), abort() or newSink() throws
         * IllegalStateException.
         */
        public boolean done;

        public boolean detached;

        Editor(DiskLruCache outer, String key) {
            this.outer = outer;
            this.key = key;
        }

        public Sink newSink(int index) throws FileNotFoundException {
            synchronized (outer) {
                if (done) {
                    throw new IllegalStateException();
                }
                // Each call opens a new stream over the same pending file, truncating whatever an
                // earlier call wrote.
                return new OutputStreamSink(new Timeout(), new FileOutputStream(tmp(index)));
            }
        }

        File tmp(int index) {
            return new File(outer.directory, key + "." + index + ".tmp");
        }

        /**
         * Forget this edit after an error: its values are never committed.
         */
        public void detach() {
            detached = true;
        }

        public void commit() throws IOException {
            synchronized (outer) {
                if (done) {
                    throw new IllegalStateException();
                }
                done = true;
                outer.editing.remove(key);
                if (detached) {
                    // A detached edit frees the key and deletes its pending files; nothing is
                    // renamed.
                    discardTmp();
                    return;
                }
                for (int i = 0; i < outer.valueCount; i++) {
                    File tmp = tmp(i);
                    File target = outer.file(key, i);
                    if (!tmp.exists()) {
                        // An index that was never written gets an empty pending file, so every
                        // value file exists after commit and get() does not fail on it.
                        try (FileOutputStream empty = new FileOutputStream(tmp)) {
                            empty.flush();
                        }
                    }
                    // The old value is deleted first because File.renameTo() may refuse to
                    // overwrite an existing file.
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target.getName());
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot commit " + target.getName());
                    }
                }
                // Trimming runs after each successful commit, still under the cache's lock.
                outer.trimToSize();
            }
        }

        public void abort() {
            synchronized (outer) {
                if (done) {
                    throw new IllegalStateException();
                }
                done = true;
                outer.editing.remove(key);
                // The pending files are deleted, and the committed values of the entry stay as
                // they were.
                discardTmp();
            }
        }

        private void discardTmp() {
            for (int i = 0; i < outer.valueCount; i++) {
                // The delete result is ignored, so indices that were never written cause no error.
                tmp(i).delete();
            }
        }
    }
}
