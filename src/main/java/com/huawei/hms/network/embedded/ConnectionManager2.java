/*
 * Declares how to acquire, release and open pooled connection entries for a request, and how to
 * register connection listeners.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;

public interface ConnectionManager2 {
    ConnectionPool.Entry acquire(Request request);

    void addListener(ConnectionListener listener);

    void release(ConnectionPool.Entry entry);

    ByteSink open(ConnectionPool.Entry entry);
}
