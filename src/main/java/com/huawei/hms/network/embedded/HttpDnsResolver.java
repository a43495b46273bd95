/*
 * Resolves a host through the HttpDnsClient held by ConnectionManager, returning an empty record
 * when no client exists. An empty result from either path is logged as a warning but still
 * returned.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

public class HttpDnsResolver extends DNResolver {
    public static final String TAG = "HttpDnsResolver";

    public HttpDnsResolver(String host, @ConnectionManager.LoadPath String id,
        DNResolver.ResolverOption resolverOption) {
        super(host, 7, id, resolverOption);
    }

    @Override
    public DnsRecordBase resolve() {
        // Starting from an empty record keeps the return value non-null when no client is
        // available.
        DnsRecordBase dnsInfo = new DnsRecordBase();
        HttpDnsClient httpDnsClient = ConnectionManager.getInstance().getHttpDnsClient();
        if (httpDnsClient != null) {
            dnsInfo = httpDnsClient.queryCombined(host);
        }
        if (RcDnsCache.isEmpty(dnsInfo)) {
            Logger.w(TAG, "Resolve from HttpDns is null, host: %s", host);
        }
        return dnsInfo;
    }
}
