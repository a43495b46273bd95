/*
 * Resolves one domain by racing an HttpDns lookup against the platform resolver and returns
 * whichever usable answer is in place when the wait ends, while sampling data for analytics.
 * call() submits both resolvers to the supplied executor, then waits on two latches that each
 * resolver counts down when it finishes. Both resolvers write the shared domainResult under lock;
 * an HttpDns answer replaces any earlier one, and a local answer is kept only if nothing is there
 * yet. A background task reports the collected data once both resolvers are done or ten seconds
 * pass.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.HttpDnsCache;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 并行执行HttpDns与本地DNS解析，并上报HttpDns采样数据
 */
public class CombinedDNSCallable implements Callable<DomainResult> {

    public static final String TAG = "CombinedDNSCallable";

    /**
     * Static and single-threaded, so reports from every instance are sent one at a time in
     * submission order.
     */
    public static ExecutorService hianalyticsExecutor = ExecutorsUtils.newSingleThreadExecutor("report_httpdns");

    public final Object lock = new Object();

    public ExecutorService taskExecutor;

    public HttpDnsProcessor httpDnsProcessor;

    public HttpDnsCache httpDnsCache;

    /**
     * Starts with an empty address list, which is what call() returns if neither resolver produces
     * addresses in time.
     */
    public DomainResult domainResult = new DomainResult();

    public HttpDnsHianalyticsData httpDnsData = new HttpDnsHianalyticsData();

    /**
     * Written by the local resolver and read by the reporting task after it waits on
     * secondCountDown.
     */
    public LinkedHashMap<String, String> data = new LinkedHashMap<>();

    /**
     * Released by whichever resolver finishes first.
     */
    public CountDownLatch firstCountDown = new CountDownLatch(1);

    /**
     * Reaches zero only after both resolvers have finished.
     */
    public CountDownLatch secondCountDown = new CountDownLatch(2);

    public String domain;
    public CombinedDNSCallable(String domain, HttpDnsProcessor httpDnsProcessor, ExecutorService taskExecutor,
                        HttpDnsCache httpDnsCache) {
        this.domain = domain;
        this.httpDnsProcessor = httpDnsProcessor;
        this.taskExecutor = taskExecutor;
        this.httpDnsCache = httpDnsCache;
    }

    @Override
    public DomainResult call() throws Exception {
        //解析
        Future<DomainResult> dnsCallFuture = this.taskExecutor.submit(new HttpDnsCallable(domain));
        Future<DomainResult> localCallFuture = this.taskExecutor.submit(new LocalCallable(domain));

        Logger.v(TAG, "localCallFuture=" + localCallFuture + "dnsCallFuture=" + dnsCallFuture);

        //countDown超时机制, 10秒
        long startTime = Utils.getCurrentTime(true);
        // The await result is only logged; on timeout the code carries on with whatever
        // domainResult holds.
        boolean isZero = firstCountDown.await(10000L, TimeUnit.MILLISECONDS);
        Logger.v(TAG, "firstCountDown await isZero:" + isZero);
        long endTime = Utils.getCurrentTime(true);
        // Time left of the ten-second budget. For example, if the first resolver finishes after
        // 3000 ms with no addresses, cost is 7000 and the second wait is capped at 7000 ms.
        long cost = 10000L - (endTime - startTime);
        if (DnsUtil.isIpListEmpty(domainResult) && cost > 0 && cost <= 10000L) {
            boolean countIsZero = secondCountDown.await(cost, TimeUnit.MILLISECONDS);
            Logger.v(TAG, "secondCountDown result await isZero:" + countIsZero);
        }

        Logger.i(TAG, domain + " query from local or httpdns result:" + domainResult);

        //上报数据到Aiops
        hianalyticsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the caller's thread, so call() has already returned while this
                    // waits for the slower resolver's data.
                    boolean isZero = secondCountDown.await(10000L, TimeUnit.MILLISECONDS);
                    Logger.v(TAG, "countHianaly await isZero:" + isZero);
                } catch (InterruptedException e) {
                    Logger.w(TAG, "httpDNS hianalytics is interrupted", e);
                }
                httpDnsData.put(data);
                Logger.v(TAG, "httpdns report data to aiops is: %s", httpDnsData.get());
                HianalyticsHelper.getInstance().onEvent(httpDnsData.get(), "networkkit_httpdns");
            }
        });
        return domainResult;
    }

    private class HttpDnsCallable implements Callable<DomainResult> {
        public String domain;

        public HttpDnsCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DomainResult call() {
            HttpDnsResult httpDnsResult = httpDnsProcessor.getIpsByHost(domain, httpDnsData);
            httpDnsResult.setSource(7);
            // 异步DNS结果优先返回
            synchronized (lock) {
                // Not checking whether a local answer is already stored is what makes a non-empty
                // HttpDns answer win regardless of which resolver finishes first.
                if (!DnsUtil.isIpListEmpty(httpDnsResult)) {
                    domainResult = httpDnsResult;
                    // httpdns异步查询结果，最终回调结果必定不为空，将有效结果保存到cache中
                    httpDnsCache.saveValidIP(domain, httpDnsResult);
                }
            }
            // Both latches are counted down whether or not addresses were found, so call() is not
            // kept waiting for a result that is empty.
            firstCountDown.countDown();
            secondCountDown.countDown();
            return httpDnsResult;
        }
    }

    private class LocalCallable implements Callable<DomainResult> {
        public String domain;

        public LocalCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public DomainResult call() {
            // If the lookup throws, this empty result tagged with source 4 is what gets recorded
            // and returned.
            DomainResult dnsResult = new DomainResult();
            dnsResult.setSource(4);
            long start = Utils.getCurrentTime(true);
            try {
                InetAddress[] inetAddresses = InetAddress.getAllByName(domain);
                dnsResult = convertAddress(inetAddresses);
                dnsResult.setSource(4);
            } catch (UnknownHostException | IllegalArgumentException | NullPointerException e) {
                Logger.w(TAG, "LocalCallable query failed:" + domain, e);
            }

            long end = Utils.getCurrentTime(true);
            // Recorded even for a failed lookup, as an empty list together with the elapsed time.
            data.put("localdns_value", Arrays.toString(dnsResult.getIpList().toArray()));
            data.put("localdns_time", end - start + "");
            synchronized (lock) {
                // A local answer fills in only when no addresses are stored yet, so it never
                // overwrites an HttpDns answer.
                if (!DnsUtil.isIpListEmpty(dnsResult) && DnsUtil.isIpListEmpty(domainResult)) {
                    domainResult = dnsResult;
                }
            }
            firstCountDown.countDown();
            secondCountDown.countDown();
            return dnsResult;
        }
    }

    /**
     * Maps each address to an "A" record if DnsUtil reports IPv4 and to "AAAA" otherwise, always
     * with ttl 0; a null or empty array gives an empty result.
     */
    private DomainResult convertAddress(InetAddress[] ips) {
        DomainResult dnsResult = new DomainResult();
        if (ips != null && ips.length > 0) {
            for (InetAddress ip : ips) {
                DomainResult.Address address = new DomainResult.Address.Builder().type(
                    DnsUtil.isIPv4(ip) ? "A" : "AAAA").ttl(0L)
                    .value(ip.getHostAddress()).build();
                dnsResult.addAddress(address);
            }
        }
        return dnsResult;
    }
}
