package com.huawei.hms.network.embedded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * A resolver that asks the system resolver only (no cache).
 */
public class BaseRcDns implements DnsResolver {
    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        return RcDnsCache.resolveFallback(hostName);
    }

    @Override
    public void setCacheMode(int cacheMode) {
    }
}
