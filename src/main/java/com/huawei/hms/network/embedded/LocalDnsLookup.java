/*
 * Resolves a host with the system resolver Dns.LOCAL_DNS and converts that answer through
 * DnsRecordBase.of.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.Dns;

/**
 * Lookup through the system resolver.
 */
public final class LocalDnsLookup implements DnsLookup {
    @Override
    public DnsRecordBase lookup(String host) {
        return DnsRecordBase.of(Dns.LOCAL_DNS.lookup(host));
    }
}
