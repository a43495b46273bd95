package com.huawei.hms.network.embedded;

public class CleanupTask implements Runnable {
    public final ConnectionPool2 owner;

    public CleanupTask(ConnectionPool2 owner) {
        this.owner = owner;
    }

    /**
     * Runs one cleanup pass on the owner pool in a fixed order, with preparation first and
     * finishCleanup last.
     */
    @Override
    public void run() {
        ConnectionPool2.prepareCleanup(owner);
        ConnectionPool2.cleanupConnections(owner);
        ConnectionPool2.cleanupRoutes(owner);
        ConnectionPool2.finishCleanup(owner);
    }
}
