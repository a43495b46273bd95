package com.huawei.hms.network.embedded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves host names for the network kit's connections.
 */
public interface DnsResolver {
    List<InetAddress> lookup(String hostName) throws UnknownHostException;

    void setCacheMode(int cacheMode);
}
