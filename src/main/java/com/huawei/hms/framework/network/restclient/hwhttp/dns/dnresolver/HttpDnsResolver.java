/*
 * Resolves a host through the HttpDnsClient that DNManager currently holds, registering with
 * DNResolver as type 7 with a trigger and callback chosen by the caller.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsClient;

public class HttpDnsResolver extends DNResolver {
    public static final String TAG = "HttpDnsResolver";

    public HttpDnsResolver(String host, @DNManager.ResolveTriggerType String resolveTrigger,
            DNResolverCallback dnResolverCallback) {
        super(host, 7, resolveTrigger, dnResolverCallback);
    }

    @Override
    public DomainResult query() {
        // Starts as an empty result so that, when DNManager has no HttpDnsClient, query returns an
        // empty DomainResult instead of null.
        DomainResult domainResult = new DomainResult();
        HttpDnsClient httpdns = DNManager.getInstance().getHttpDnsClient();
        if (httpdns != null) {
            domainResult = httpdns.queryIpsSync(domain);
        }
        // The warning covers both the missing-client case and an empty answer from the client.
        if (DnsUtil.isIpListEmpty(domainResult)) {
            Logger.w(TAG, "Resolve from HttpDns is null, host: %s", domain);
        }
        return domainResult;
    }
}
