/*
 * Base of the resolvers: a subclass supplies query, and run passes the resolver to
 * DNResolverManager.queryHostSync. That method calls query, tags a non-empty result with this type
 * and hands it to the callback. The returned result is only logged, so the callback is where a
 * background run takes effect.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

/**
 * One way of resolving a host (its source type, see DNManager); run() queries and hands the result
 * to the callback.
 */
public abstract class DNResolver implements Runnable {
    public static final String TAG = "DNResolver";

    public final String domain;

    public final int type;

    public final String resolveTrigger;

    public final DNResolverCallback callback;

    public DNResolver(String domain, int type, @DNManager.ResolveTriggerType String resolveTrigger) {
        // Leaves the callback null; queryHostSync then skips the callback step, and the result is
        // only logged.
        this(domain, type, resolveTrigger, null);
    }

    public DNResolver(String domain, int type, @DNManager.ResolveTriggerType String resolveTrigger,
        DNResolverCallback callback) {
        this.domain = domain;
        this.type = type;
        this.resolveTrigger = resolveTrigger;
        this.callback = callback;
    }

    public abstract DomainResult query();

    @Override
    public void run() {
        DomainResult result = DNResolverManager.queryHostSync(this);
        Logger.v(TAG, "resolved %s by %s (%s): %s", domain, type, resolveTrigger, result);
    }

    /**
     * Keeps every non-empty result in the memory cache.
     */
    public static class DefaultDNResolverCallback implements DNResolverCallback {
        @Override
        public void onResult(String domain, DomainResult result) {
            // Only answers with addresses reach the cache, where saveValidIP also writes them to
            // the file when memory accepts them.
            if (!DnsUtil.isIpListEmpty(result)) {
                CacheManager.saveValidIP(domain, result);
            }
        }
    }
}
