/*
 * Keeps resolved addresses per host in a memory cache and mirrors each accepted answer into shared
 * preferences as JSON. saveValidIP writes both, lookup reads memory only, and lookupFromFileCache
 * reads the file. loadFileCache copies the file into memory at start when the strategy asks for
 * it, and onNetworkChange empties memory and may re-resolve the dropped hosts in the background.
 * The preferences object is made lazily once ContextUtil knows a context, so until then file reads
 * return empty results and writes are skipped.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.cache;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsConfig;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolverManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.util.ContextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The DNS memory cache, backed by a file cache (shared preferences) that keeps the last good
 * answer of each host across restarts.
 */
public class CacheManager {
    public static final String TAG = "CacheManager";

    public static final String FILE_NAME = "networkkit_dns_cache";

    public static final MemoryCache<DomainResult> MEMORY_CACHE = new MemoryCache<>();

    public static volatile PLSharedPreferences fileCache;

    public static DomainResult lookup(String host) {
        return MEMORY_CACHE.lookup(host);
    }

    /**
     * Keeps a non-empty result in memory and in the file cache.
     */
    public static void saveValidIP(String host, DomainResult result) {
        // Null hosts and results with no addresses are ignored, so an empty answer never replaces
        // a cached one.
        if (host == null || DnsUtil.isIpListEmpty(result)) {
            return;
        }
        // The file is written only when the memory cache reports that it took the result.
        if (MEMORY_CACHE.update(host, result)) {
            saveToFile(host, result);
        }
    }

    public static void removeInvalidIP(String host) {
        if (host != null) {
            MEMORY_CACHE.delete(host);
        }
    }

    public static void clear() {
        MEMORY_CACHE.clear();
    }

    /**
     * Network changed: the cached answers may not fit the new network. Strategy CLEAR_CACHE drops
     * them, ALL_UPDATE drops and re-resolves each host in the background, ONLY_WIFI_UPDATE does
     * that on wifi only and drops them otherwise.
     */
    public static void onNetworkChange(NetworkInfo networkInfo) {
        // The entries are read before clearing so the hosts can still be re-resolved after memory
        // is emptied; the memory cache is cleared under every strategy.
        Map<String, DomainResult> entries = MEMORY_CACHE.getAll();
        MEMORY_CACHE.clear();
        int strategy = DnsConfig.getNetworkChangeStrategy();
        // Example: with ONLY_WIFI_UPDATE on a mobile network, update is false, so the cached hosts
        // are only dropped and the next request resolves them again.
        boolean update = strategy == DnsConfig.NetworkChangeStrategy.ALL_UPDATE
            || (strategy == DnsConfig.NetworkChangeStrategy.ONLY_WIFI_UPDATE && networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        Logger.v(TAG, "network changed, %s hosts, update: %s", entries.size(), update);
        if (update) {
            for (String host : entries.keySet()) {
                // Each refresh runs a local DNS resolve on the resolver pool, and its default
                // callback puts a non-empty answer back into memory and file.
                DNResolverManager.dnsLazyUpdate(host, DNManager.ResolveTriggerType.DNS_NETWORK_CHANGE);
            }
        }
    }

    public static DomainResult lookupFromFileCache(String host) {
        PLSharedPreferences prefs = getFileCache();
        DomainResult result = new DomainResult();
        if (prefs == null || host == null) {
            return result;
        }
        String json = prefs.getString(host);
        if (json.isEmpty()) {
            return result;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Stored layout is createTime plus an addresses array of type, value and ttl; a
            // missing type reads as A and a missing ttl as 0, which isTimeOut replaces with the
            // default cache TTL.
            result.setCreateTime(object.optLong("createTime"));
            JSONArray addresses = object.getJSONArray("addresses");
            List<DomainResult.Address> list = new ArrayList<>(addresses.length());
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject item = addresses.getJSONObject(i);
                list.add(new DomainResult.Address.Builder().type(item.optString("type", "A"))
                    .value(item.getString("value")).ttl(item.optLong("ttl")).build());
            }
            result.setAddressList(list);
            // Source 6 marks an answer that came from the file cache.
            result.setSource(6);
        } catch (JSONException e) {
            Logger.w(TAG, "bad file cache entry of " + host);
            // A malformed entry is deleted so it is not parsed again; the returned result then has
            // no addresses, because setAddressList was not reached.
            prefs.remove(host);
        }
        return result;
    }

    /**
     * With strategy OLNY_INIT_LOAD the file cache fills the memory cache once at start, so hosts
     * answer before any lookup; their TTLs decide whether they are still used.
     */
    public static void loadFileCache() {
        PLSharedPreferences prefs = getFileCache();
        if (prefs == null || prefs.preferences == null
            || DnsConfig.getFileCacheStrategy() != DnsConfig.FileCacheStrategy.OLNY_INIT_LOAD) {
            return;
        }
        // Entries keep their stored createTime, so an old answer is already expired: saved at T
        // with ttl 300000 ms and loaded at T+400000, isTimeOut returns true.
        for (String host : prefs.preferences.getAll().keySet()) {
            DomainResult result = lookupFromFileCache(host);
            if (!result.isEmpty()) {
                MEMORY_CACHE.update(host, result);
            }
        }
    }

    public static void removeFromFileCache(String host) {
        PLSharedPreferences prefs = getFileCache();
        if (prefs != null && host != null) {
            prefs.remove(host);
        }
    }

    private static void saveToFile(String host, DomainResult result) {
        PLSharedPreferences prefs = getFileCache();
        if (prefs == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // createTime is saved so that a reloaded answer keeps its original age instead of
            // restarting its TTL.
            object.put("createTime", result.getCreateTime());
            JSONArray addresses = new JSONArray();
            for (DomainResult.Address address : result.getAddressList()) {
                addresses.put(new JSONObject().put("type", address.getType())
                    .put("value", address.getValue())
                    .put("ttl", address.getTtl()));
            }
            object.put("addresses", addresses);
            prefs.putString(host, object.toString());
        } catch (JSONException e) {
            Logger.w(TAG, "file cache write failed for " + host);
        }
    }

    private static PLSharedPreferences getFileCache() {
        // Double-checked creation on the volatile field; the field stays null while ContextUtil
        // has no context, and each caller in this class checks for that.
        if (fileCache == null && ContextUtil.getContext() != null) {
            synchronized (CacheManager.class) {
                if (fileCache == null) {
                    fileCache = new PLSharedPreferences(ContextUtil.getContext(), FILE_NAME);
                }
            }
        }
        return fileCache;
    }
}
