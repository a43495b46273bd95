package com.huawei.hms.network.embedded;

/**
 * A cache of the latest value of something measured, with a check of what it tells.
 */
public abstract class InfoCache<K, V> {
    public abstract int check(long index, long waitNanos);

    public abstract V getLatest();

    public abstract void update(V value);
}
