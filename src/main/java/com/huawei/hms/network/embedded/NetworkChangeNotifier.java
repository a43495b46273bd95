package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;

/**
 * The DNS file cache as seen from the network kit.
 */
public final class NetworkChangeNotifier {
    private NetworkChangeNotifier() {
    }

    public static DnsRecordBase queryFromFileCache(String host) {
        return DnsRecordBase.of(CacheManager.lookupFromFileCache(host));
    }
}
