/*
 * Resolves a host by reading its DNS record from the file cache through NetworkChangeNotifier,
 * logging the host before each lookup.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

public class FileCacheResolver extends DNResolver {
    public static final String TAG = "FileCacheResolver";

    public FileCacheResolver(String host) {
        super(host, 6, "dns_file_load");
    }

    @Override
    public DnsRecordBase resolve() {
        Logger.v(TAG, "Resolve to File Cache, host: %s", host);
        return NetworkChangeNotifier.queryFromFileCache(host);
    }
}
