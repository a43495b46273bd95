package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;

/**
 * One way of resolving a host in the network kit (the framework DNResolver's counterpart).
 */
public abstract class DNResolver {
    public final String host;

    public final int type;

    public final String id;

    public final ResolverOption option;

    public DNResolver(String host, int type, String id) {
        this(host, type, id, null);
    }

    public DNResolver(String host, int type, String id, ResolverOption option) {
        this.host = host;
        this.type = type;
        this.id = id;
        this.option = option;
    }

    public abstract DnsRecordBase resolve();

    /**
     * Keeps non-empty answers in the DNS memory cache.
     */
    public static class ResolverOption {
        public void onResult(String host, DnsRecordBase record) {
            if (!DnsUtil.isEmpty(record)) {
                CacheManager.saveValidIP(host, record);
            }
        }
    }

    /**
     * The default option.
     */
    public static class Callback extends ResolverOption {
    }
}
