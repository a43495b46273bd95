/*
 * Resolves a host by handing a new HttpDnsResolver for it to DnsTaskRunner.run and returning that
 * record as is.
 */
package com.huawei.hms.network.embedded;

/**
 * Lookup through HttpDNS.
 */
public final class HttpDnsLookup implements DnsLookup {
    @Override
    public DnsRecordBase lookup(String host) {
        return DnsTaskRunner.run(new HttpDnsResolver(host, "dns_synchronous_query", null));
    }
}
