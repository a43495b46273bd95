/*
 * Defines one synchronous lookup contract and five ready-made strategies for it. Four of them
 * build a DNResolver for the host and run it through DNResolverManager.queryHostSync. EMERGENCY
 * first tries a result held by DNManager and falls back to a DNKeeper query.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

public interface Dns {
    public static final String TAG = "Dns";
    public static final Dns LOCAL_DNS = new Dns() {
        @Override
        public DomainResult lookup(String host) {
            return DNResolverManager.queryHostSync(new LocalDNSResolver(host,
                    "dns_synchronous_query", new DNResolver.DefaultDNResolverCallback()));
        }
    };

    Dns DNKEEPER = new Dns() {
        @Override
        public DomainResult lookup(String host) {
            return DNResolverManager.queryHostSync(new DNKeeperResolver(host,
                    new DNResolver.DefaultDNResolverCallback()));
        }
    };

    Dns FILE_CACHE = new Dns() {
        @Override
        public DomainResult lookup(String host) {
            return DNResolverManager.queryHostSync(new FileCacheResolver(host));
        }
    };

    Dns HTTP_DNS = new Dns() {
        @Override
        public DomainResult lookup(String host) {
            // Unlike LOCAL_DNS and DNKEEPER, this strategy passes no callback to the resolver.
            return DNResolverManager.queryHostSync(new HttpDnsResolver(host,
                "dns_synchronous_query", null));
        }
    };

    Dns EMERGENCY = new Dns() {
        @Override
        public DomainResult lookup(String host) {
            // A non-empty emergency result is returned directly, tagged with source 8, so no query
            // runs.
            DomainResult domainResult = DNManager.getInstance().getEmergencyResult(host);
            if (!DnsUtil.isIpListEmpty(domainResult)) {
                domainResult.setSource(8);
                return domainResult;
            }
            // Otherwise the host's resolver DnsInfo is moved to state 5 before the DNKeeper
            // fallback; the check skips the write when no DnsInfo exists or its state is already
            // 5.
            DnsInfo resolver = DNManager.getInstance().getResolverDnsInfo(host);
            if (resolver != null && resolver.getState() != 5) {
                resolver.setState(5);
            }
            return DNResolverManager.queryHostSync(
                    new DNKeeperResolver(host, new DNResolver.DefaultDNResolverCallback()));
        }
    };

    DomainResult lookup(String host);
}
