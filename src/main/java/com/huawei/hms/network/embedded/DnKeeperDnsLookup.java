/*
 * Resolves a host on the caller's thread through a DnsLookupTask whose Callback option caches
 * non-empty answers.
 */
package com.huawei.hms.network.embedded;

/**
 * Lookup through the DNKeeper.
 */
public final class DnKeeperDnsLookup implements DnsLookup {
    @Override
    public DnsRecordBase lookup(String host) {
        return DnsTaskRunner.run(new DnsLookupTask(host, new DNResolver.Callback()));
    }
}
