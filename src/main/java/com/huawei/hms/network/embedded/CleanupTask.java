/*
 * Runs one maintenance pass over a ConnectionPoolMaintainer by calling its four static steps in a
 * fixed order: prepare, connections, routes, finish.
 */
package com.huawei.hms.network.embedded;

public class CleanupTask implements Runnable {
    public final ConnectionPoolMaintainer owner;

    public CleanupTask(ConnectionPoolMaintainer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ConnectionPoolMaintainer.prepareCleanup(owner);
        ConnectionPoolMaintainer.cleanupConnections(owner);
        ConnectionPoolMaintainer.cleanupRoutes(owner);
        ConnectionPoolMaintainer.finishCleanup(owner);
    }
}
