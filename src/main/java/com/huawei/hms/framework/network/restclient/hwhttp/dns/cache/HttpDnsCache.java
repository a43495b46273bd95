package com.huawei.hms.framework.network.restclient.hwhttp.dns.cache;

import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsResult;

/**
 * The answers HttpDNS gave, per host.
 */
public class HttpDnsCache {
    public static final String TAG = "HttpDnsCache";

    public final MemoryCache<HttpDnsResult> cache = new MemoryCache<>();

    public HttpDnsResult lookup(String domain) {
        return cache.lookup(domain);
    }

    public void saveValidIP(String domain, HttpDnsResult result) {
        if (domain == null || DnsUtil.isIpListEmpty(result)) {
            return;
        }
        cache.update(domain, result);
    }

    /**
     * HttpDNS answers are chosen for the client's network, so a new network drops them.
     */
    public void onNetworkChange(NetworkInfo networkInfo) {
        Logger.v(TAG, "network changed, drop %s httpdns records", cache.getAll().size());
        cache.clear();
    }
}
