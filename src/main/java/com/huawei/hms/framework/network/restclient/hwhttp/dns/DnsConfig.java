/*
 * Holds process-wide DNS settings as static fields with plain getters and setters, together with
 * the int constant sets that name the allowed strategy and cache-source values. The settings start
 * as network-change strategy ALL_UPDATE and file-cache strategy OLNY_INIT_LOAD.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

public final class DnsConfig {
    public static final int DEFAULT_DNS_RESULT_TTL = 600000;
    public static final int MAX_CACHE_ENTRIES = 128;
    public static final int MAX_DNS_RESULT_TTL = 86400000;
    public static final int MAX_NUM_FOR_BETAH_UPDATE = 5;
    public static final int MIN_DNS_RESULT_TTL = 60000;
    @NetworkChangeStrategy
    public static int networkChangeStrategy = 2;
    @FileCacheStrategy
    public static int fileCacheStrategy = 0;
    /**
     * Starts equal to DEFAULT_DNS_RESULT_TTL but copies the literal, so setDefaultCacheTtl changes
     * only this field; nothing here clamps it to MIN_DNS_RESULT_TTL or MAX_DNS_RESULT_TTL.
     */
    public static long defaultCacheTtl = 600000;

    public static int getNetworkChangeStrategy() {
        return networkChangeStrategy;
    }

    /**
     * Stores any int as given; nothing here checks it against the NetworkChangeStrategy constants.
     */
    public static void setNetworkChangeStrategy(int networkChangeStrategy) {
        DnsConfig.networkChangeStrategy = networkChangeStrategy;
    }

    public static int getFileCacheStrategy() {
        return fileCacheStrategy;
    }

    public static void setFileCacheStrategy(int fileCacheStrategy) {
        DnsConfig.fileCacheStrategy = fileCacheStrategy;
    }

    public static long getDefaultCacheTtl() {
        return defaultCacheTtl;
    }

    public static void setDefaultCacheTtl(long defaultCacheTtl) {
        DnsConfig.defaultCacheTtl = defaultCacheTtl;
    }

    public @interface NetworkChangeStrategy {
        int ALL_UPDATE = 2;
        int CLEAR_CACHE = 0;
        int ONLY_WIFI_UPDATE = 1;
    }

    public @interface FileCacheStrategy {
        int DISASTER_RECOVERY = 1;
        int OLNY_INIT_LOAD = 0;
    }

    public @interface DnsCache {
        int DNS_CACHE = 1;
        int DNS_OTHER = -1;
        int DNS_SERVER = 0;
    }
}
