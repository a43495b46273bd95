package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsProcessor;

import java.util.concurrent.ExecutorService;

/**
 * The HttpDNS query HttpDnsClient runs for one host: HttpDNS and the system resolver combined.
 */
public class HttpDnsQueryTask extends CombinedDNSCallable {
    public HttpDnsQueryTask(String domain, HttpDnsProcessor processor, ExecutorService executor, HttpDnsCache cache) {
        super(domain, processor, executor, cache);
    }
}
