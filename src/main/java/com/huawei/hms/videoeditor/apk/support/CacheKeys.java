/*
 * Supplies a fresh, empty, mutable HashMap on each call to seed a cache.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting entries of a cache.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    public static <K, V> Map<K, V> empty() {
        return new HashMap<>();
    }
}
