/*
 * Front door for HttpDns resolution of domains, choosing per call between cached answers, a
 * combined HttpDns-plus-local lookup and plain local DNS. Synchronous queries share one in-flight
 * CombinedDNSCallable per domain through runningCallable, guarded by lock, so concurrent callers
 * wait on the same task. Stale-but-usable cache entries are returned at once while a background
 * refresh runs on the fixed-size lazy pool. Suspension windows stored in shared preferences, per
 * domain and for the whole service, route queries to the local resolver instead. Batch preloading
 * and an emergency fallback built from cached JSON fill and read the same HttpDnsCache.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.HttpDnsCache;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.network.embedded.HttpDnsHelper;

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

/**
 * 自建DNS client：1. 负责创建异步任务队列，规定异步任务线程池和Httpdns线程池 2. 暂停机制 3. 内部工具获取方法
 */
public class HttpDnsClient {
    public static final String TAG = "HttpDnsClient";

    public static final String PRE_PATH = "/v1/";

    public static final String POST_PATH = "/batch-resolve";

    public static final String QUERY_PARAM = "?domains=";

    public static final String SYNC_THREAD_NAME = "HttpDnsClient_sync";

    public static final String LAZY_THREAD_NAME = "HttpDnsClient_lazy";

    public static final int POOL_SIZE = 5;

    public static final int START_TIME = 0;

    public static final int DELAY_INTERVAL = 1;

    public static final int VALUE_LENGTH = 2;

    /**
     * Guards the check-then-submit on runningCallable so two callers cannot each start a task for
     * the same domain.
     */
    public final Object lock = new Object();

    public ExecutorService taskExecutor;
    public ExecutorService lazyExecutor;

    /**
     * 在全局级异步HTTPDNS任务缓存
     * K-domain, V-当前域名对应的任务
     */
    public ConcurrentHashMap<String, Future<DomainResult>> runningCallable;

    /**
     * sp缓存类
     */
    public PLSharedPreferences preferences;
    public final HttpDnsCache httpDnsCache;
    /**
     * httpDnshelper
     */
    public final HttpDnsHelper httpDnsHelper;
    /**
     * HttpDns请求基础地址
     */
    public String baseUrl;

    public final HttpDnsProcessor httpDnsProcessor;

    /**
     * httpDnsHelper and preferences must be set before the processor is built, because getBaseUrl
     * reads the helper and the processor takes the preferences.
     */
    public HttpDnsClient() {
        this.taskExecutor = ExecutorsUtils.newCachedThreadPool(SYNC_THREAD_NAME);
        this.lazyExecutor = ExecutorsUtils.newFixedThreadPool(POOL_SIZE, LAZY_THREAD_NAME);
        this.runningCallable = new ConcurrentHashMap<>();
        this.preferences = new PLSharedPreferences(ContextUtil.getContext(), "networkkit_httpdns");
        this.httpDnsCache = new HttpDnsCache();
        this.httpDnsHelper = new HttpDnsHelper();
        this.httpDnsProcessor = new HttpDnsProcessor(getBaseUrl(), preferences);
    }

    /**
     * Returns an empty result for an empty domain, and null if the combined lookup fails or does
     * not finish within DnsUtil.getDnstime() milliseconds.
     */
    public DomainResult queryIpsSync(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return new DomainResult();
        }
        // HttpDns的Ip不依赖于HttpDns解析
        if (domain.equals(httpDnsHelper.getHost())) {
            // The HttpDns server's own host is answered from cache or local DNS, never through
            // HttpDns itself.
            return lookupSelfResult(domain);
        }
        // 第一次从缓存中获取domain的HttpDnsResult
        HttpDnsResult httpDnsResult = lookupFromCache(domain);
        // A cached entry with status 0 is returned as is; status 1 or a lazy-update flag returns
        // the cached entry and starts a refresh; any other status falls through to a fresh lookup.
        if (!DnsUtil.isIpListEmpty(httpDnsResult)) {
            int status = httpDnsResult.getStatus();
            Logger.i(TAG, domain + " status is:" + status);
            if (status == 0) {
                return httpDnsResult;
            } else if (httpDnsResult.isLazyUpate() || status == 1) {
                preResolve(domain);
                return httpDnsResult;
            }
        }
        boolean isDomainSuspended = isSuspended(domain);
        boolean isServerSuspended = isFullSuspended();

        // While suspended, queries skip HttpDns entirely and use only the platform resolver.
        if (isDomainSuspended || isServerSuspended) {
            return resolveByLocalDns(domain);
        }
        /**
         * 1、首先看缓存中是否有正在运行的Task，存在且执行中，直接get
         * 2、如果不存在或者已执行完毕，重新创建Task，并放入缓存，并execute()
         * 3、执行get()，获取超时则不等待，返回空结果，处理下次get
         */
        Future<DomainResult> future;
        DomainResult result = null;
        // Reuses a running task for this domain; a missing or finished one is replaced by a new
        // task on the cached pool.
        synchronized (lock) {
            future = runningCallable.get(domain);
            if (future == null || future.isDone()) {
                future =
                    taskExecutor.submit(new CombinedDNSCallable(domain, httpDnsProcessor, taskExecutor, httpDnsCache));
                runningCallable.put(domain, future);
            }
        }
        try {
            // After this wait the mapping is removed only if it still points at this future, even
            // when the task is still running, so the next caller starts a new task.
            result = future.get(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException e) {
            Logger.w(TAG, "combinedDns query failed", e);
        }
        // 异步调用执行完成，移除
        runningCallable.remove(domain, future);
        return result;
    }

    /**
     * Starts a background refresh on the lazy pool unless one for the domain is already running;
     * returns without waiting and does nothing while suspended.
     */
    private void preResolve(String domain) {

        if (TextUtils.isEmpty(domain)) {
            Logger.w(TAG, "queryIpsAsync error, param is null ");
            return;
        }

        Logger.v(TAG, "lazyUpdate: " + domain);

        // 判断域名或整体是否处于暂停状态
        boolean isDomainSuspended = isSuspended(domain);
        boolean isServerSuspended = isFullSuspended();
        if (isDomainSuspended || isServerSuspended) {
            return;
        }

        synchronized (lock) {
            Future<DomainResult> future = runningCallable.get(domain);
            if (future == null || future.isDone()) {
                Logger.i(TAG, "create asyncHttpDNS future");
                future = lazyExecutor
                        .submit(new CombinedDNSCallable(domain, httpDnsProcessor, lazyExecutor, httpDnsCache));
                runningCallable.put(domain, future);
            }
        }
    }

    /**
     * 批量预解析，将接口参数的域名进行httpdns解析，并将结果放入缓存
     * @param domains domains
     */
    public void batchQueryAsync(List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return;
        }
        // 判断整体是否处于暂停状态
        if (isFullSuspended()) {
            return;
        }

        // Only domains not individually suspended are sent; if none remain, no request is made.
        ArrayList<String> domainList = new ArrayList<>();

        for (String domain : domains) {
            // 跳过处于暂停状态的域名
            if (!isSuspended(domain)) {
                domainList.add(domain);
            }
        }

        if (domainList.isEmpty()) {
            return;
        }
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One multi-host request for all remaining domains; each result is offered to the
                // cache by saveValidIP.
                ArrayList<HttpDnsResult> results = httpDnsProcessor.getIpsByMultiHosts(domainList);
                // httpdns异步查询结果，将有效结果保存到cache中
                for (HttpDnsResult result : results) {
                    httpDnsCache.saveValidIP(result.getDomain(), result);
                }
            }
        });
    }

    public HttpDnsCache getHttpDnsCache() {
        return httpDnsCache;
    }

    public HttpDnsHelper getHttpDnsHelper() {
        return httpDnsHelper;
    }

    /**
     * Computed once and cached; an empty value is recomputed on each call. For example, domain "d"
     * and account "a" give "d/v1/a/batch-resolve?domains=".
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        String httpDnsUrl = httpDnsHelper.getDomain();
        String accountId = httpDnsHelper.getAccountId();
        if (TextUtils.isEmpty(httpDnsUrl) || TextUtils.isEmpty(accountId)) {
            baseUrl = "";
        } else {
            baseUrl = httpDnsUrl + PRE_PATH + accountId + POST_PATH + QUERY_PARAM;
        }

        return baseUrl;
    }

    /**
     * Never returns null: a missing or empty cache entry becomes a new empty HttpDnsResult.
     */
    private HttpDnsResult lookupFromCache(String domain) {
        HttpDnsResult result = httpDnsCache.lookup(domain);
        if (result == null || result.isEmpty()) {
            Logger.v(TAG, "domain is " + domain + ", result from cache is empty");
            result = new HttpDnsResult();
        }
        return result;
    }

    private DomainResult lookupSelfResult(String domain) {
        DomainResult result = lookupFromCache(domain);
        if (DnsUtil.isIpListEmpty(result)) {
            result = resolveByLocalDns(domain);
        }
        return result;
    }

    /**
     * Builds a source-8 result from the cached entry's emergency JSON, keeping the entry's
     * creation time; a missing entry, absent emergency text or malformed JSON leaves the address
     * list empty.
     */
    public DomainResult getEmergencyResult(String domain) {
        HttpDnsResult httpDnsResult = httpDnsCache.lookup(domain);
        DomainResult result = new DomainResult();
        if (httpDnsResult == null || httpDnsResult.isEmpty()) {
            return result;
        }
        result.setCreateTime(httpDnsResult.getCreateTime());
        result.setSource(8);
        String emergency = httpDnsResult.getEmergency();
        if (!TextUtils.isEmpty(emergency)) {
            try {
                JSONObject jsonObject = new JSONObject(emergency);
                int ttl = jsonObject.getInt("ttl");
                // Clamps ttl into range and then multiplies by 1000: 700000 becomes 604800 and
                // then 604800000, and -5 becomes 600 and then 600000.
                ttl = ttl > 604800 ? 604800 :
                    (ttl < START_TIME ? 600 : ttl);
                ttl *= 1000;
                JSONArray array = jsonObject.getJSONArray("values");

                List<DomainResult.Address> addressList = new ArrayList<>();
                for (int i = START_TIME; i < array.length(); i++) {
                    // Every emergency value is stored as an "A" record with the same ttl.
                    DomainResult.Address address = new DomainResult.Address.Builder().type("A").value(array.getString(i)).ttl(ttl).build();
                    addressList.add(address);
                }
                result.setAddressList(addressList);
            } catch (JSONException e) {
                Logger.w(TAG, "JSONException", e.getClass().getSimpleName());
            }
        }
        Logger.v(TAG, "domain is " + domain + ", getEmergencyResult is " + result);
        return result;
    }

    private DomainResult resolveByLocalDns(String domain) {
        DomainResult result = new DomainResult();
        try {
            InetAddress[] inetAddresses = InetAddress.getAllByName(domain);
            result = DnsUtil.convertAddress(inetAddresses);
        } catch (UnknownHostException | IllegalArgumentException | NullPointerException e) {
            Logger.w(TAG, "LocalCallable query failed:" + domain, e);
        }

        return result;
    }

    private boolean isFullSuspended() {
        String fullKey = "RetryAfter";
        return isSuspended(fullKey);
    }

    /**
     * Reads "delay_" plus the keyword, expecting "start-delay". For example, "1000-500" means
     * suspended while the current time is within 500 of 1000: at 1300 this returns true; at 1600
     * it returns false and deletes the key.
     */
    private boolean isSuspended(String keyWord) {
        String key = "delay_" + keyWord;
        String spValue = preferences.getString(key);
        if (TextUtils.isEmpty(spValue)) {
            return false;
        }

        boolean isExpire = false;
        String[] strArray = spValue.split("-");
        if (strArray.length == VALUE_LENGTH) {
            try {
                long startTime = Long.parseLong(strArray[START_TIME]);
                long delay = Long.parseLong(strArray[DELAY_INTERVAL]);
                long currentTime = Utils.getCurrentTime(false);
                isExpire = Math.abs(currentTime - startTime) < delay;
            } catch (NumberFormatException e) {
                Logger.v(TAG, "isSpExpire spValue NumberFormatException.");
            }

            // Unparsable numbers also lead here and delete the key; a value without exactly two
            // parts is kept and treated as not suspended.
            if (!isExpire) {
                preferences.remove(key);
            }
        }

        return isExpire;
    }

}
