/*
 * Resolves domain names by combining an in-memory HTTP DNS cache, network lookups run as
 * HttpDnsQueryTask futures on two executors, and the system resolver. queryCombined returns a
 * non-empty cache hit whose status is 0 directly. For status 1, or a record marked for lazy
 * update, it returns the hit and schedules a background refresh. Otherwise it waits, up to
 * RcDnsCache's query timeout, on a per-domain future kept in futureCache, so overlapping callers
 * share one lookup. While a per-domain or global "RetryAfter" delay stored in shared preferences
 * is active, InetAddress is used instead of the network. prefetchDomains hands the domains that
 * are not blocked to a BatchResolveTask.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsProcessor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsClient {
    public static final String BATCH_RESOLVE_PATH = "/batch-resolve";
    public static final int DEFAULT_TTL = 5;
    public static final String DOMAINS_QUERY = "?domains=";
    public static final int QUERY_TYPE_CACHE = 1;
    public static final int QUERY_TYPE_LOCAL = 0;
    public static final int QUERY_TYPE_NETWORK = 2;
    public static final String TAG = "HttpDnsClient";
    public static final String TAG_LAZY = "HttpDnsClient_lazy";
    public static final String TAG_SYNC = "HttpDnsClient_sync";
    public static final String V1_PATH = "/v1/";
    public final HttpDnsCache cache = new HttpDnsCache();
    public final HttpDnsHelper config = new HttpDnsHelper();
    public String ext;
    /**
     * Holds the in-flight lookup for each domain. Both lazyUpdate and queryCombined replace a
     * missing or finished future under lock, so overlapping requests reuse the one still pending.
     */
    public ConcurrentHashMap<String, Future<DnsRecordBase>> futureCache = new ConcurrentHashMap<>();
    /**
     * Five threads for background refreshes; blocking lookups and batch prefetches run on the
     * cached pool syncExecutor instead.
     */
    public ExecutorService lazyExecutor = ExecutorsUtils.newFixedThreadPool(5, TAG_LAZY);
    public final Object lock = new Object();
    public PLSharedPreferences spStore = new PLSharedPreferences(ContextHolder.getAppContext(), "networkkit_httpdns");
    public ExecutorService syncExecutor = ExecutorsUtils.newCachedThreadPool(TAG_SYNC);
    /**
     * Field initialisers run in declaration order, so config and spStore already exist when
     * getBatchUrl runs here, and ext is still null, so the URL is built fresh.
     */
    public final HttpDnsProcessor resolver = new HttpDnsProcessor(getBatchUrl(), this.spStore);

    public static HttpDnsProcessor resolverOf(HttpDnsClient client) {
        return client.resolver;
    }

    public static HttpDnsCache cacheOf(HttpDnsClient client) {
        return client.cache;
    }

    // The stored value has the form "<timestamp>-<duration>".
    private boolean isWithinDelay(String domain) {
        // The delay is active while the stored timestamp is less than the duration away from now,
        // in either direction because of abs: with "1000-300", time 1200 gives 200 < 300, which is
        // active, and time 1400 is not.
        String delayKey = "delay_" + domain;
        String delayValue = this.spStore.getString(delayKey);
        boolean withinDelay = false;
        if (!TextUtils.isEmpty(delayValue)) {
            String[] split = delayValue.split("-");
            if (split.length == 2) {
                try {
                    if (Math.abs(Utils.getCurrentTime(false) - Long.parseLong(split[0])) < Long.parseLong(split[1])) {
                        withinDelay = true;
                    }
                } catch (NumberFormatException e) {
                    Logger.v(TAG, "isSpExpire spValue NumberFormatException.");
                }
                // This is reached both when the delay has expired and when parsing failed, so
                // unparsable two-part entries are removed as well; values that don't split into
                // exactly two parts stay stored.
                if (!withinDelay) {
                    this.spStore.remove(delayKey);
                }
            }
        }
        return withinDelay;
    }

    /**
     * Never returns null. A miss or an empty record becomes a new empty HttpDnsRecord, and a hit
     * is tagged with source 1, the same value as QUERY_TYPE_CACHE.
     */
    private HttpDnsRecord queryCache(String domain) {
        HttpDnsRecord record = this.cache.get(domain);
        if (record == null || record.isEmpty()) {
            Logger.v(TAG, "domain is " + domain + ", result from cache is empty");
            record = new HttpDnsRecord();
        } else {
            record.setSource(1);
        }
        return record;
    }

    /**
     * The global backoff reuses the per-domain delay storage under the fixed name "RetryAfter",
     * that is, the preference key "delay_RetryAfter".
     */
    private boolean isRetryAfter() {
        return isWithinDelay("RetryAfter");
    }

    /**
     * Submits a query task to lazyExecutor without waiting on it. Nothing is submitted while the
     * domain's own delay or the global backoff is active, or while a lookup for the domain is
     * still pending.
     */
    private void lazyUpdate(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.w(TAG, "queryIpsAsync error, param is null ");
            return;
        }
        Logger.v(TAG, "lazyUpdate: " + domain);
        boolean withinDelay = isWithinDelay(domain);
        boolean retryAfter = isRetryAfter();
        if (!withinDelay && !retryAfter) {
            synchronized (this.lock) {
                Future<DnsRecordBase> future = this.futureCache.get(domain);
                if (future == null || future.isDone()) {
                    Logger.i(TAG, "create asyncHttpDNS future");
                    this.futureCache.put(domain, this.lazyExecutor.submit(new HttpDnsQueryTask(domain, this.resolver, this.lazyExecutor, this.cache)));
                }
            }
        }
    }

    /**
     * Resolution failures give an empty record. Either way the record is tagged source 0, matching
     * QUERY_TYPE_LOCAL.
     */
    private DnsRecordBase queryLocal(String domain) {
        DnsRecordBase dnsRecordBase;
        try {
            dnsRecordBase = RcDnsCache.fromAddresses(InetAddress.getAllByName(domain));
        } catch (UnknownHostException | IllegalArgumentException | NullPointerException e) {
            Logger.w(TAG, "LocalCallable query failed:" + domain, e);
            dnsRecordBase = new DnsRecordBase();
        }
        dnsRecordBase.setSource(0);
        return dnsRecordBase;
    }

    /**
     * Uses the cache first and the system resolver only when the cached record is empty; no
     * network query is made.
     */
    private DnsRecordBase queryWithFallback(String domain) {
        DnsRecordBase queryCache = queryCache(domain);
        return RcDnsCache.isEmpty(queryCache) ? queryLocal(domain) : queryCache;
    }

    /**
     * Builds a record straight from the cache, with no network query and no delay checks; on a
     * miss it returns an empty DnsRecordBase.
     */
    public DnsRecordBase getEmergencyResult(String domain) {
        HttpDnsRecord record = this.cache.get(domain);
        DnsRecordBase dnsRecordBase = new DnsRecordBase();
        if (!(record == null || record.isEmpty())) {
            dnsRecordBase.setDomain(record.getDomain());
            dnsRecordBase.setType(8);
            dnsRecordBase.setSource(1);
            String ip = record.getIp();
            if (!TextUtils.isEmpty(ip)) {
                try {
                    JSONObject jsonObject = new JSONObject(ip);
                    // TTL is capped at one week; negative values fall back to 600 seconds
                    int min = Math.min(604800, jsonObject.getInt("ttl"));
                    if (min < 0) {
                        min = 600;
                    }
                    // Entries carry TTL in milliseconds: a ttl of 300 becomes 300000, an over-cap
                    // 1000000 becomes 604800000, and -5 becomes 600000.
                    int i = min * 1000;
                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                    ArrayList arrayList = new ArrayList();
                    // Each value string becomes an A entry with the same TTL. A JSON error leaves
                    // the addresses unset, although domain, type and source are already filled in.
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        arrayList.add(new DnsRecordBase.DnsEntry.Builder().type("A").value(jsonArray.getString(i2)).ttl(i).build());
                    }
                    dnsRecordBase.setAddresses(arrayList);
                } catch (JSONException e) {
                    Logger.w(TAG, "JSONException", e.getClass().getSimpleName());
                }
            }
            Logger.v(TAG, "domain is " + domain + ", getEmergencyResult is " + dnsRecordBase);
        }
        return dnsRecordBase;
    }

    /**
     * The result is memoised in ext. With domain "d" and accountId "a", ext becomes
     * "d/v1/a/batch-resolve?domains=". When either one is missing, ext is set to "", which is not
     * reused, so the next call tries again.
     */
    public String getBatchUrl() {
        if (!TextUtils.isEmpty(this.ext)) {
            return this.ext;
        }
        String domain = this.config.getDomain();
        String accountId = this.config.getAccountId();
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(accountId)) {
            this.ext = domain + V1_PATH + accountId + "/batch-resolve" + DOMAINS_QUERY;
        } else {
            this.ext = "";
        }
        return this.ext;
    }

    public void prefetchDomains(List<String> domains, String trigger) {
        // The whole batch is dropped while the global backoff is active, and domains with their
        // own active delay are filtered out.
        if (domains != null && !domains.isEmpty() && !isRetryAfter()) {
            ArrayList arrayList = new ArrayList();
            for (String domain : domains) {
                if (!isWithinDelay(domain)) {
                    arrayList.add(domain);
                }
            }
            if (!arrayList.isEmpty()) {
                // The batch task runs on syncExecutor, and the caller does not wait for it.
                this.syncExecutor.execute(new BatchResolveTask(this, arrayList, trigger));
            }
        }
    }

    public HttpDnsCache getCache() {
        return this.cache;
    }

    public DnsRecordBase queryCombined(String domain) {
        Future<DnsRecordBase> future;
        // An empty domain gives an empty record, not null.
        if (TextUtils.isEmpty(domain)) {
            return new DnsRecordBase();
        }
        // The getHost host is answered only from cache or the system resolver, never by a network
        // query.
        if (domain.equals(this.config.getHost())) {
            return queryWithFallback(domain);
        }
        HttpDnsRecord queryCache = queryCache(domain);
        // A non-empty hit whose status is neither 0 nor 1, and that isn't marked for lazy update,
        // falls through to a fresh query like a miss.
        if (!RcDnsCache.isEmpty(queryCache)) {
            int domainStatus = queryCache.getDomainStatus();
            if (domainStatus == 0) {
                return queryCache;
            }
            if (queryCache.isLazyUpdate() || domainStatus == 1) {
                lazyUpdate(domain);
                return queryCache;
            }
        }
        boolean withinDelay = isWithinDelay(domain);
        boolean retryAfter = isRetryAfter();
        // While a backoff is active, the answer comes from the system resolver rather than the
        // network.
        if (withinDelay || retryAfter) {
            return queryLocal(domain);
        } else {
            // The same lock guards lazyUpdate's check-and-put, so only one pending future per
            // domain is ever created.
            synchronized (this.lock) {
                future = this.futureCache.get(domain);
                if (future == null || future.isDone()) {
                    Logger.i(TAG, "create httpDNS future");
                    future = this.syncExecutor.submit(new HttpDnsQueryTask(domain, this.resolver, this.syncExecutor, this.cache));
                    this.futureCache.put(domain, future);
                }
            }
            DnsRecordBase result = null;
            try {
                // On timeout, interruption, failure or cancellation the result stays null, making
                // this the one path here that can return null.
                result = future.get(RcDnsCache.getQueryTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException e) {
                Logger.w(TAG, "combinedDns query failed", e);
            }
            // remove(key, value) drops the entry only if it still maps to this future, so a newer
            // future stored by another caller is kept. A timed-out task keeps running but is no
            // longer shared.
            this.futureCache.remove(domain, future);
            return result;
        }
    }

    public HttpDnsHelper getConfig() {
        return this.config;
    }
}
