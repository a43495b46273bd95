package com.huawei.hms.network.embedded;

/**
 * Shared lookup strategies are created once, when the interface initializes, and reused by all
 * callers.
 */
public interface DnsLookup {
    public static final DnsLookup CACHE_LOOKUP = new CacheDnsLookup();
    public static final DnsLookup DNKEEPER_LOOKUP = new DnKeeperDnsLookup();
    public static final DnsLookup LOCAL_LOOKUP = new LocalDnsLookup();
    public static final String NAME = "Dns";
    public static final DnsLookup SECOND_LOOKUP = new SecondaryDnsLookup();
    public static final DnsLookup THIRD_LOOKUP = new TertiaryDnsLookup();

    DnsRecordBase lookup(String host);
}
