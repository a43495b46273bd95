/*
 * A resolver that asks the framework's DNKeeper synchronously for a host's addresses.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;

/**
 * Resolves through the DNKeeper (source 5).
 */
public class DnsLookupTask extends DNResolver {
    public DnsLookupTask(String host, ResolverOption option) {
        // DnsTaskRunner copies the type 5 onto non-empty answers as their source.
        super(host, 5, "dns_synchronous_query", option);
    }

    @Override
    public DnsRecordBase resolve() {
        DNKeeper keeper = DNManager.getInstance().getDNKeeper();
        // Without a DNKeeper the result is an empty record rather than null.
        return keeper == null ? new DnsRecordBase() : DnsRecordBase.of(keeper.queryIpsSync(host));
    }
}
