/*
 * Contract for one DNS resolution strategy: lookup turns a host name into a DnsRecordBase. The
 * constants hold shared instances of the cache, file-cache, local, DNKEEPER and HTTPDNS
 * strategies.
 */
package com.huawei.hms.network.embedded;

public interface DnsLookup {
    public static final DnsLookup CACHE_LOOKUP = new CacheDnsLookup();
    public static final DnsLookup DNKEEPER_LOOKUP = new DnKeeperDnsLookup();
    public static final DnsLookup LOCAL_LOOKUP = new LocalDnsLookup();
    public static final String NAME = "Dns";
    public static final DnsLookup FILE_CACHE_LOOKUP = new FileCacheDnsLookup();
    public static final DnsLookup HTTPDNS_LOOKUP = new HttpDnsLookup();

    DnsRecordBase lookup(String host);
}
