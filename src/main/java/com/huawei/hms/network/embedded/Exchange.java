/*
 * Pairs one transmitter with the pooled connection it uses; both are set once in the constructor.
 */
package com.huawei.hms.network.embedded;

/**
 * One use of a connection by a transmitter.
 */
public final class Exchange {
    public final Transmitter transmitter;

    public final PooledConnection connection;

    public Exchange(Transmitter transmitter, PooledConnection connection) {
        this.transmitter = transmitter;
        this.connection = connection;
    }

    public PooledConnection connection() {
        return connection;
    }
}
