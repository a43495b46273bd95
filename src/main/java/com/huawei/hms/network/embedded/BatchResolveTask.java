/*
 * Sends every domain in one multi-host HttpDNS query through the client's resolver. Each answer is
 * converted with CombinedDNSCallable.toRecord and stored in the client's cache under its own
 * domain. Because it is a Runnable, any executor can run it; trigger only labels the log line.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsResult;

import java.util.List;

/**
 * Asks HttpDNS for several hosts in one request and caches the answers.
 */
public class BatchResolveTask implements Runnable {
    public final HttpDnsClient client;

    public final List<String> domains;

    public final String trigger;

    public BatchResolveTask(HttpDnsClient client, List<String> domains, String trigger) {
        this.client = client;
        this.domains = domains;
        this.trigger = trigger;
    }

    @Override
    public void run() {
        for (HttpDnsResult answer : HttpDnsClient.resolverOf(client).getIpsByMultiHosts(domains)) {
            HttpDnsClient.cacheOf(client).put(answer.getDomain(), CombinedDNSCallable.toRecord(answer));
        }
        Logger.v("BatchResolveTask", "prefetched %s hosts (%s)", domains.size(), trigger);
    }
}
