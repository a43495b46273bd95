package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs resolvers: synchronously for a request, or in the background to refresh the cache.
 */
public class DNResolverManager {
    public static final String TAG = "DNResolverManager";

    public static final ExecutorService LOOKUP_POOL = ExecutorsUtils.newCachedThreadPool("DNS_Resolver");

    /**
     * Runs the resolver on this thread; a non-empty result is tagged with the resolver's source.
     * The resolver's callback gets the result either way.
     */
    public static DomainResult queryHostSync(DNResolver resolver) {
        DomainResult result = resolver.query();
        if (result == null) {
            result = new DomainResult();
        }
        if (!result.isEmpty()) {
            result.setSource(resolver.type);
        }
        if (resolver.callback != null) {
            resolver.callback.onResult(resolver.domain, result);
        }
        return result;
    }

    /**
     * Resolves host by the given source; an empty answer from another source falls back to local
     * DNS. Local DNS races DNKeeper when a DNKeeper is set.
     */
    public static DomainResult queryHostSync(String host, int source) {
        DomainResult result;
        switch (source) {
            case 5:
                result = Dns.DNKEEPER.lookup(host);
                break;
            case 6:
                result = Dns.FILE_CACHE.lookup(host);
                break;
            case 7:
                result = Dns.HTTP_DNS.lookup(host);
                break;
            case 8:
                result = Dns.EMERGENCY.lookup(host);
                break;
            default:
                result = queryLocal(host);
                break;
        }
        if (DnsUtil.isIpListEmpty(result) && source != 4) {
            Logger.i(TAG, "source " + source + " found nothing, fall back to local dns");
            result = queryLocal(host);
        }
        return result;
    }

    private static DomainResult queryLocal(String host) {
        if (DNManager.getInstance().getDNKeeper() == null) {
            return Dns.LOCAL_DNS.lookup(host);
        }
        Future<DomainResult> future = LOOKUP_POOL.submit(new DnsCallable(host, LOOKUP_POOL));
        try {
            DomainResult result = future.get(DnsCallable.LOOKUP_TIMEOUT + DnsCallable.DNKEEPER_TIMEOUT
                + DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
            return result == null ? new DomainResult() : result;
        } catch (Exception e) {
            Logger.w(TAG, "combined local lookup failed: " + e.getClass().getSimpleName());
            future.cancel(true);
            return new DomainResult();
        }
    }

    /**
     * Refreshes the cached addresses of host in the background through local DNS.
     */
    public static void dnsLazyUpdate(String host, @DNManager.ResolveTriggerType String trigger) {
        if (host == null || host.isEmpty()) {
            return;
        }
        LOOKUP_POOL.execute(new LocalDNSResolver(host, trigger, new DNResolver.DefaultDNResolverCallback()));
    }
}
