package com.huawei.hms.network.embedded;

/**
 * Lookup in the DNS file cache.
 */
public final class FileCacheDnsLookup implements DnsLookup {
    @Override
    public DnsRecordBase lookup(String host) {
        return DnsTaskRunner.run(new FileCacheResolver(host));
    }
}
