/*
 * Keeps the most recent DNS result per host in memory, bounded to 128 hosts by an Android LruCache
 * that evicts the least recently used entry. Writes go through update, which keeps an existing
 * result unless that result has no IPs or the new one is newer by isNewly. delete, clear and
 * getAll all act on the same shared cache.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import java.util.Map;

public class MemoryCache<T extends DomainResult> {
    public static final String TAG = "MemoryCache";
    public static final int MAX_ENTRIES = 128;
    public final LruCache<String, T> cache = new LruCache(MAX_ENTRIES);

    public T lookup(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return (T) this.cache.get(host);
    }

    /**
     * Returns true only when list was stored; false means the older entry was kept unchanged.
     */
    public boolean update(String host, T list) {
        T old = (T) this.cache.get(host);
        if (DnsUtil.isIpListEmpty(old) || list.isNewly(old)) {
            Logger.v(TAG, "[DNS Memory Cache]Update one record\uff0chost: %s, value: %s", host, list);
            this.cache.put(host, list);
            return true;
        }
        return false;
    }

    public boolean delete(String host) {
        Logger.v(TAG, "[DNS Memory Cache]remove one record\uff0chost: %s", host);
        this.cache.remove(host);
        return true;
    }

    public void clear() {
        this.cache.evictAll();
    }

    public Map<String, T> getAll() {
        return this.cache.snapshot();
    }
}
