package com.huawei.hms.network.embedded;

/**
 * Hands one Route to ConnectionPoolMaintainer.process for the owner pool, on the running thread.
 */
public class ProcessTask implements Runnable {
    public final ConnectionPoolMaintainer owner;

    public final Route route;

    public ProcessTask(ConnectionPoolMaintainer owner, Route route) {
        this.owner = owner;
        this.route = route;
    }

    @Override
    public void run() {
        ConnectionPoolMaintainer.process(owner, route);
    }
}
