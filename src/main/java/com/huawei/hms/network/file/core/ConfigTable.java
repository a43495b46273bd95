/*
 * Builds a table of eight named settings. Each name maps to its own range-to-value map, which the
 * constructor creates and seeds with one default entry.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public final class ConfigTable extends HashMap<String, HashMap<Pair<Integer, Integer>, Integer>> {
    public ConfigTable() {
        super();
        put("call_timeout", new CallTimeoutMap(this));
        put("connect_timeout", new ConnectTimeoutMap(this));
        put("write_timeout", new WriteTimeoutMap(this));
        // This key is spelled read_time_out, unlike the other timeout keys, so lookups must use
        // that exact string.
        put("read_time_out", new ReadTimeoutMap(this));
        put("pingInterval", new PingIntervalMap(this));
        put("retryTime", new RetryTimeMap(this));
        put("concurrentConnectDelay", new ConcurrentConnectDelayMap(this));
        put("threadPoolSize", new ThreadPoolSizeMap(this));
    }
}
