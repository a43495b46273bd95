package com.huawei.hms.network.embedded;

/**
 * Hands one Route to ConnectionPool2.process for the owner pool, on the running thread.
 */
public class ProcessTask implements Runnable {
    public final ConnectionPool2 owner;

    public final Route request;

    public ProcessTask(ConnectionPool2 owner, Route request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        ConnectionPool2.process(owner, request);
    }
}
