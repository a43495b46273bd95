package com.huawei.hms.videoeditor.apk.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache started from given entries, dropping the least recently used entry beyond the
 * maximum size (0 means no limit).
 */
public abstract class AbstractCache<K, V> {
    private final Map<K, V> entries;

    protected AbstractCache(Map<K, V> initial, int maxSize) {
        entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return maxSize > 0 && size() > maxSize;
            }
        };
        entries.putAll(initial);
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }
}
