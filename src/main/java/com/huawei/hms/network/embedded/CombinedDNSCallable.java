/*
 * call() starts two lookups on the executor, an HttpDNS query and InetAddress.getAllByName, and
 * both write into the shared result under this object's lock. The caller waits on a one-count
 * latch for whichever lookup ends first and returns early if a non-empty result is already there.
 * Otherwise it waits on a two-count latch for the other. A report task is then submitted with this
 * object, which exposes the second latch, the report data and the extras through static accessors.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsHianalyticsData;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsProcessor;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Asks HttpDNS and the system resolver for a host at the same time and takes the HttpDNS answer
 * when it comes first or the local one otherwise; the HttpDNS answer is cached and both are
 * reported once both have ended.
 */
public class CombinedDNSCallable implements Callable<DnsRecordBase> {
    public static final String TAG = "CombinedDNSCallable";

    public final String domain;

    public final HttpDnsProcessor processor;

    public final ExecutorService executor;

    public final HttpDnsCache cache;

    /**
     * Counted down by each lookup in a finally block, so a lookup that throws still releases the
     * waiting caller.
     */
    public final CountDownLatch first = new CountDownLatch(1);

    public final CountDownLatch both = new CountDownLatch(2);

    public final HttpDnsHianalyticsData reportData = new HttpDnsHianalyticsData();

    public final Map<String, String> reportExtras = new LinkedHashMap<>();

    /**
     * Volatile because call() reads it without the lock after the latches.
     */
    public volatile DnsRecordBase result = new DnsRecordBase();

    public CombinedDNSCallable(String domain, HttpDnsProcessor processor, ExecutorService executor, HttpDnsCache cache) {
        this.domain = domain;
        this.processor = processor;
        this.executor = executor;
        this.cache = cache;
    }

    public static CountDownLatch getLatch(CombinedDNSCallable callable) {
        return callable.both;
    }

    public static HianalyticsBaseData getReportData(CombinedDNSCallable callable) {
        return callable.reportData;
    }

    public static Map<String, String> getReportExtras(CombinedDNSCallable callable) {
        return callable.reportExtras;
    }

    @Override
    public DnsRecordBase call() throws InterruptedException {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpDnsResult answer = processor.getIpsByHost(domain, reportData);
                    HttpDnsRecord record = toRecord(answer);
                    // Only a non-empty HttpDNS record is cached and stored. It replaces the result
                    // unconditionally, even a local answer already set.
                    if (!record.isEmpty()) {
                        cache.put(domain, record);
                        synchronized (CombinedDNSCallable.this) {
                            result = record;
                        }
                    }
                } finally {
                    first.countDown();
                    both.countDown();
                }
            }
        });
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long start = Utils.getCurrentTime(true);
                DnsRecordBase local = new DnsRecordBase();
                try {
                    // On failure, local stays the empty record, and the finally block still
                    // reports its empty IP list and the elapsed time.
                    local = RcDnsCache.fromAddresses(InetAddress.getAllByName(domain));
                    local.setSource(4);
                } catch (UnknownHostException | IllegalArgumentException e) {
                    Logger.w(TAG, "local query failed: " + domain);
                } finally {
                    reportExtras.put("localdns_value", local.getIpList().toString());
                    reportExtras.put("localdns_time", String.valueOf(Utils.getCurrentTime(true) - start));
                    // The lock makes the local check-then-set atomic with the HttpDNS write. The
                    // local answer is used only when HttpDNS has not yet produced one.
                    synchronized (CombinedDNSCallable.this) {
                        if (result.isEmpty()) {
                            result = local;
                        }
                    }
                    first.countDown();
                    both.countDown();
                }
            }
        });
        // Waiting can take up to two timeouts. For example, if HttpDNS ends first with an empty
        // record, result is still empty, so the caller waits for the local lookup too.
        first.await(RcDnsCache.getQueryTimeout(), TimeUnit.MILLISECONDS);
        if (result.isEmpty()) {
            both.await(RcDnsCache.getQueryTimeout(), TimeUnit.MILLISECONDS);
        }
        // The report is submitted even after a timeout. The returned result may then be the
        // initial empty record, or a later lookup may still replace it.
        executor.submit(new HianalyticsReportTask(this));
        return result;
    }

    /**
     * A null answer yields a fresh record with no fields set.
     */
    static HttpDnsRecord toRecord(HttpDnsResult answer) {
        HttpDnsRecord record = new HttpDnsRecord();
        if (answer == null) {
            return record;
        }
        record.setAddresses(answer.getAddressList());
        record.setDomain(answer.getDomain());
        record.setHost(answer.getDomain());
        record.setLazyUpdate(answer.isLazyUpate());
        record.setIp(answer.getEmergency());
        record.setSource(7);
        record.setTimestamp(answer.getCreateTime());
        return record;
    }

}
