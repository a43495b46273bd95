/*
 * A singleton that reads cached answers from CacheManager and reads or changes a host's resolve
 * source through the framework DNManager.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;

/**
 * The network kit's view of the framework DNManager.
 */
public final class DnsManager {
    private static final DnsManager INSTANCE = new DnsManager();

    public static DnsManager getInstance() {
        return INSTANCE;
    }

    public DnsRecordBase getCached(String host) {
        // A cache miss becomes an empty record through of(null), not null.
        return DnsRecordBase.of(CacheManager.lookup(host));
    }

    public DnsStatus getStatus(String host) {
        DnsInfo info = DNManager.getInstance().getResolverDnsInfo(host);
        // Returns null when the framework has no resolver info for the host.
        return info == null ? null : new DnsStatus(info);
    }

    public void updateType(String host, int type) {
        DNManager.getInstance().setResolverSource(host, type);
    }
}
