/*
 * Wraps the DNKeeper held by DNManager as a DNResolver of source 5. The keeper is read at query
 * time, so a keeper set later by init is picked up.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

/**
 * Resolves through the DNKeeper set on DNManager (source 5); none set gives an empty result.
 */
public class DNKeeperResolver extends DNResolver {
    public DNKeeperResolver(String host, DNResolverCallback callback) {
        super(host, 5, DNManager.ResolveTriggerType.DNS_SYNC_QUERY, callback);
    }

    @Override
    public DomainResult query() {
        DNKeeper keeper = DNManager.getInstance().getDNKeeper();
        if (keeper == null) {
            return new DomainResult();
        }
        // A null from the keeper becomes an empty result, so callers always get an object they can
        // test with isEmpty.
        DomainResult result = keeper.queryIpsSync(domain);
        return result == null ? new DomainResult() : result;
    }
}
