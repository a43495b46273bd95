/*
 * Resolves a host from the in-memory DNS cache and tags a hit with source 8. On a miss it sets the
 * host's status type to 5, then returns the record from a lookup task run through DnsTaskRunner.
 */
package com.huawei.hms.network.embedded;

public final class CacheDnsLookup implements DnsLookup {
    @Override
    public DnsRecordBase lookup(String host) {
        DnsRecordBase record = DnsManager.getInstance().getCached(host);
        if (!DnsUtil.isEmpty(record)) {
            record.setSource(8);
            return record;
        }
        DnsStatus status = DnsManager.getInstance().getStatus(host);
        if (status != null && status.getType() != 5) {
            status.setType(5);
        }
        return DnsTaskRunner.run(new DnsLookupTask(host, new DNResolver.Callback()));
    }
}
