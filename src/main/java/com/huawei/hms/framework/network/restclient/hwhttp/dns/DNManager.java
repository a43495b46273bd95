package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns.HttpDnsClient;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.network.NetworkStateReceiver;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.network.embedded.HttpDnsHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the DNS layer: the resolve source of each thread and host (4 local, 5 DNKeeper, 6 file
 * cache, 7 HttpDNS, 8 emergency), failure records per host, the DNKeeper and the HttpDNS client.
 */
public class DNManager {
    public static final String TAG = "DNManager";

    /** A host's switched source is used this long (ms) before the default applies again. */
    public static final long SOURCE_VALID_TIME = 10 * 60 * 1000L;

    private static final DNManager INSTANCE = new DNManager();

    public final ThreadLocal<Integer> threadLocalSource = new ThreadLocal<>();

    public final Map<String, Integer> dnsCacheFlags = new ConcurrentHashMap<>();

    public final Map<String, DnsFail> failRecords = new ConcurrentHashMap<>();

    public final Map<String, DnsInfo> resolverSources = new ConcurrentHashMap<>();

    public volatile DNKeeper dnKeeper;

    public volatile HttpDnsClient httpDnsClient;

    public volatile boolean enableDnsCache = true;

    public volatile boolean initialized;

    public static DNManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the context and DNKeeper, turns HttpDNS on when the app declares an HttpDNS account,
     * loads the file cache and starts listening to network changes (once).
     */
    public synchronized void init(Context context, DNKeeper keeper) {
        if (context == null) {
            Logger.w(TAG, "init with null context");
            return;
        }
        ContextUtil.setContext(context);
        com.huawei.hms.framework.common.ContextHolder.setAppContext(context);
        this.dnKeeper = keeper;
        if (initialized) {
            return;
        }
        initialized = true;
        if (httpDnsClient == null && !TextUtils.isEmpty(new HttpDnsHelper().getAccountId())) {
            httpDnsClient = new HttpDnsClient();
        }
        CacheManager.loadFileCache();
        NetworkStateReceiver.registerNetworkState(ContextUtil.getContext());
    }

    /**
     * Picks the resolve source for a request to host on this thread: the source the host was
     * last switched to, while still recent, else local DNS.
     */
    public void startRequest(String host) {
        int source = 4;
        DnsInfo info = host == null ? null : resolverSources.get(host);
        if (info != null && Math.abs(System.currentTimeMillis() - info.getStateUpdateTime()) < SOURCE_VALID_TIME) {
            source = info.getState();
        }
        setThreadLocalSource(source);
    }

    public int getThreadLocalSource() {
        Integer source = threadLocalSource.get();
        return source == null ? 4 : source;
    }

    public void setThreadLocalSource(int source) {
        threadLocalSource.set(source);
    }

    /**
     * @param cached 1 when the host was answered from the memory cache, 0 when a resolver was
     *     asked
     */
    public void setDnsCache(String host, int cached) {
        if (host != null) {
            dnsCacheFlags.put(host, cached);
        }
    }

    public int getDnsCache(String host) {
        Integer flag = host == null ? null : dnsCacheFlags.get(host);
        return flag == null ? DnsConfig.DnsCache.DNS_OTHER : flag;
    }

    public void addDns(String host, DnsFail dnsFail) {
        if (host != null && dnsFail != null) {
            failRecords.put(host, dnsFail);
        }
    }

    public DnsFail getDns(String host) {
        return host == null ? null : failRecords.get(host);
    }

    public void deleteDns(String host) {
        if (host != null) {
            failRecords.remove(host);
        }
    }

    public DNKeeper getDNKeeper() {
        return dnKeeper;
    }

    public boolean isEnableDnsCache() {
        return enableDnsCache;
    }

    public void setEnableDnsCache(boolean enable) {
        this.enableDnsCache = enable;
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsClient != null;
    }

    public HttpDnsClient getHttpDnsClient() {
        return httpDnsClient;
    }

    public DnsInfo getResolverDnsInfo(String host) {
        return host == null ? null : resolverSources.get(host);
    }

    public void setResolverSource(String host, int source) {
        if (host == null) {
            return;
        }
        DnsInfo info = resolverSources.get(host);
        if (info == null) {
            info = new DnsInfo();
        }
        info.setState(source);
        info.setStateUpdateTime(System.currentTimeMillis());
        resolverSources.put(host, info);
    }

    public void setResolverSource(String host, DnsInfo dnsInfo) {
        if (host != null && dnsInfo != null) {
            dnsInfo.setStateUpdateTime(System.currentTimeMillis());
            resolverSources.put(host, dnsInfo);
        }
    }

    /**
     * The emergency addresses HttpDNS gave for the host, or an empty result without HttpDNS.
     */
    public DomainResult getEmergencyResult(String host) {
        HttpDnsClient client = httpDnsClient;
        return client == null ? new DomainResult() : client.getEmergencyResult(host);
    }

    /**
     * Name of a resolve source for the analytics record.
     */
    public String getResolverAlph(int source) {
        switch (source) {
            case 4:
                return "localdns";
            case 5:
                return "dnkeeper";
            case 6:
                return "filecache";
            case 7:
                return "httpdns";
            case 8:
                return "emergency";
            default:
                return "unknown";
        }
    }

    /**
     * The first address handed out for a host and the error code its request ended with.
     */
    public static class DnsFail {
        public String ip;

        public int code;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * What caused a resolve, for logs and analytics.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolveTriggerType {
        String DNS_SYNC_QUERY = "dns_synchronous_query";

        String DNS_LAZY_UPDATE = "dns_lazy_update";

        String DNS_FILE_LOAD = "dns_file_load";

        String DNS_NETWORK_CHANGE = "dns_network_change";
    }
}
