package com.huawei.hms.network.embedded;

/**
 * Hands one Route to ConnectionPoolMaintainer.process for the owner pool, on the running thread.
 */
public class ProcessTask implements Runnable {
    public final ConnectionPoolMaintainer owner;

    public final Route request;

    public ProcessTask(ConnectionPoolMaintainer owner, Route request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        ConnectionPoolMaintainer.process(owner, request);
    }
}
