/*
 * Iterates over the keys of the disk cache's entries. Each key is read from the first line of the
 * entry's stream 0, and the snapshot is closed right after. hasNext fetches and holds one key
 * ahead, next hands that key out, and remove deletes the last returned entry through the snapshot
 * iterator.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class DiskCacheKeyIterator implements Iterator<String> {
    public final Iterator<DiskLruCache.Snapshot> snapshots;
    public final Cache cache;
    public String nextKey;
    public boolean canRemove;

    public DiskCacheKeyIterator(Cache cache) throws IOException {
        this.cache = cache;
        this.snapshots = this.cache.diskLruCache.snapshots();
    }

    @Override
    public boolean hasNext() {
        if (this.nextKey != null) {
            return true;
        }
        // A fresh lookahead disables removal, because once the snapshot iterator has moved, remove
        // would act on a different entry than the one last returned.
        this.canRemove = false;
        while (this.snapshots.hasNext()) {
            try (DiskLruCache.Snapshot snapshot = this.snapshots.next()) {
                this.nextKey = FileSources.buffer(snapshot.getSource(0)).readUtf8Line();
                return true;
            } catch (IOException ignored) {
                // Entries whose key cannot be read are skipped.
            }
        }
        return false;
    }

    @Override
    public String next() {
        if (hasNext()) {
            String key = this.nextKey;
            this.nextKey = null;
            this.canRemove = true;
            return key;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        // Valid only between next and the following hasNext call.
        if (this.canRemove) {
            this.snapshots.remove();
            return;
        }
        throw new IllegalStateException("remove() before next()");
    }
}
