package com.huawei.hms.network.embedded;

import java.io.IOException;

public class ExceptionForwardingSink extends FaultHidingSink {

    public final DiskLruCache.Editor owner;

    public ExceptionForwardingSink(DiskLruCache.Editor editor, Sink sink) {
        super(sink);
        this.owner = editor;
    }

    // A failed write detaches the editor while holding the cache lock.
    @Override // com.huawei.hms.network.embedded.FaultHidingSink
    public void handleIOException(IOException e) {
        // Locking owner.outer keeps the detach from interleaving with other cache work that holds
        // the same monitor.
        synchronized (this.owner.outer) {
            this.owner.detach();
        }
    }
}
