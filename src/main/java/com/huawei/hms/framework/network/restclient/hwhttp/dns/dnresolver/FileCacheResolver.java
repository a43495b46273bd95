/*
 * Resolves a host only from CacheManager's file cache, registering with DNResolver as type 6 under
 * the trigger "dns_file_load"; Dns.FILE_CACHE runs it synchronously.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

public class FileCacheResolver extends DNResolver {
    public static final String TAG = "FileCacheResolver";

    public FileCacheResolver(String host) {
        super(host, 6, "dns_file_load");
    }

    @Override
    public DomainResult query() {
        Logger.v(TAG, "Resolve to File Cache, host: %s", domain);
        return CacheManager.lookupFromFileCache(domain);
    }
}
