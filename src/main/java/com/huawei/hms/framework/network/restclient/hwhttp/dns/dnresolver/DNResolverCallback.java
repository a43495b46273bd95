package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

/**
 * Told the outcome of a resolver run.
 */
public interface DNResolverCallback {
    void onResult(String domain, DomainResult result);
}
