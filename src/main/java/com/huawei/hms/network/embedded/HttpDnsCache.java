/*
 * A ConcurrentHashMap of HttpDNS records by host. A null host reads as null, and put ignores a
 * null host or a null or empty record, so an empty answer never replaces a stored one.
 */
package com.huawei.hms.network.embedded;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers the network kit's HttpDNS client got, per host.
 */
public class HttpDnsCache {
    public final Map<String, HttpDnsRecord> records = new ConcurrentHashMap<>();

    public HttpDnsRecord get(String host) {
        return host == null ? null : records.get(host);
    }

    public void put(String host, HttpDnsRecord record) {
        if (host != null && record != null && !record.isEmpty()) {
            records.put(host, record);
        }
    }

    public void clear() {
        records.clear();
    }
}
