package com.huawei.hms.network.embedded;

/**
 * Told when the pool hands out or takes back a connection.
 */
public interface ConnectionListener {
    void onAcquired(ConnectionPool.Entry entry);

    void onReleased(ConnectionPool.Entry entry);
}
