/*
 * Resolves one domain by racing a local lookup against DNKeeper on a caller-supplied executor, in
 * three stages. The local lookup is awaited for 2000 ms, and only if it yields no IPs does a
 * DNKeeper lookup start, awaited for 10000 ms. If that also yields nothing, the original local
 * future is awaited once more. Before each wait, the domain's resolver source in DNManager is set
 * to 4 or 5, matching the tag put on the result. The two inner callables share the futures with
 * call() and cancel the other lookup's future once they find IPs.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DnsCallable implements Callable {
    public static final String TAG = "DnsCallable";
    public static final int LOOKUP_TIMEOUT = 2000;
    public static final int DNKEEPER_TIMEOUT = 10000;

    public Future<DomainResult> futureLocal = null;
    public Future<DomainResult> futurednkeeper = null;

    public String domain;
    public ExecutorService lookupThreadPool;

    public DnsCallable(String domain, ExecutorService lookupThreadPool) {
        this.domain = domain;
        this.lookupThreadPool = lookupThreadPool;
    }

    @Override
    public DomainResult call() {
        Logger.v(TAG, "DnsCallable call");
        // This empty result is what call() returns when every get fails, for example when all
        // waits time out.
        DomainResult dnsResult = new DomainResult();
        futureLocal = lookupThreadPool.submit(new LocalCallable(domain));
        try {
            Logger.i(TAG, "query from local domain: " + domain);
            DNManager.getInstance().setResolverSource(domain, 4);
            dnsResult = futureLocal.get(LOOKUP_TIMEOUT, TimeUnit.MILLISECONDS);
            dnsResult.setSource(4);
        } catch (Exception e) {
            Logger.w(TAG, "query failed LOOKUP_TIMEOUT", e);
        }

        if (DnsUtil.isIpListEmpty(dnsResult)) {
            Logger.i(TAG, "query from dnkeeper domain: " + domain);
            futurednkeeper = lookupThreadPool.submit(new DnkeeperCallable(domain));
            try {
                DNManager.getInstance().setResolverSource(domain, 5);
                dnsResult = futurednkeeper.get(DNKEEPER_TIMEOUT, TimeUnit.MILLISECONDS);
                dnsResult.setSource(5);
            } catch (Exception e) {
                Logger.w(TAG, "query from dnkeeper failed", e);
            }
        }

        // Third stage: the local lookup started in stage one may still be running, so it gets
        // DnsUtil.getDnstime() more milliseconds. The worst case is therefore 2000 + 10000 ms plus
        // that value.
        if (DnsUtil.isIpListEmpty(dnsResult)) {
            DNManager.getInstance().setResolverSource(domain, 4);
            try {
                dnsResult = futureLocal.get(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
                dnsResult.setSource(4);
            } catch (Exception e) {
                Logger.w(TAG, "query failed CANCEL_TIMEOUT", e);
                // cancel(true) interrupts the local worker if it is still running.
                futureLocal.cancel(true);
            }
            if (futurednkeeper != null) {
                futurednkeeper.cancel(true);
            }
        }

        return dnsResult;
    }

    private class DnkeeperCallable implements Callable {

        public String domain;

        public DnkeeperCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DomainResult call() {
            Logger.v(TAG, "dnkeeperCallable call");
            DomainResult dnsResult = Dns.DNKEEPER.lookup(domain);
            if (!DnsUtil.isIpListEmpty(dnsResult)) {
                // Once DNKeeper has IPs, the local lookup's answer is no longer needed.
                futureLocal.cancel(true);
            }
            return dnsResult;
        }
    }

    private class LocalCallable implements Callable {
        public String domain;

        public LocalCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DomainResult call() {
            Logger.v(TAG, "localCallable call");
            DomainResult dnsResult = Dns.LOCAL_DNS.lookup(domain);
            // futurednkeeper is still null during stage one, so a quick local success cancels
            // nothing.
            if (!DnsUtil.isIpListEmpty(dnsResult) && futurednkeeper != null) {
                futurednkeeper.cancel(true);
            }
            return dnsResult;
        }
    }
}
