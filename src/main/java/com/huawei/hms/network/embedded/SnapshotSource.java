/*
 * Wraps a cached body source so closing it also closes its disk-cache snapshot, closing the
 * snapshot first and then the delegate.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;

public class SnapshotSource extends ForwardingSource {
    public final DiskLruCache.Snapshot snapshot;
    public final Cache.CacheResponseBody editor;

    public SnapshotSource(Cache.CacheResponseBody editor, ByteSource delegate, DiskLruCache.Snapshot snapshot) {
        super(delegate);
        this.editor = editor;
        this.snapshot = snapshot;
    }
    @Override
    public void close() throws IOException {
        snapshot.close();
        super.close();
    }
}
