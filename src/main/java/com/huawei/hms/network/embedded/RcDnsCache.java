package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The network kit's resolve entry: the framework DNS layer (memory cache, resolvers) and the
 * system resolver as fallback.
 */
public final class RcDnsCache {
    private RcDnsCache() {
    }

    public static DnsRecordBase fromAddresses(InetAddress[] addresses) {
        return DnsRecordBase.of(DnsUtil.convertAddress(addresses));
    }

    public static boolean isEmpty(DnsRecordBase record) {
        return DnsUtil.isIpListEmpty(record);
    }

    public static int getQueryTimeout() {
        return DnsUtil.getDnstime();
    }

    /**
     * Mode 0 turns the DNS cache bookkeeping off, any other mode on.
     */
    public static void setCacheMode(int cacheMode) {
        DNManager.getInstance().setEnableDnsCache(cacheMode != 0);
    }

    public static List<InetAddress> resolve(String host) throws UnknownHostException {
        DNManager.getInstance().startRequest(host);
        return DnsUtil.getIPListByHost(host);
    }

    public static List<InetAddress> resolveFallback(String host) throws UnknownHostException {
        return DnsUtil.localDnsLookup(host);
    }
}
