/*
 * Holds fixed (min, max) bounds for the file manager's timeouts, ping interval, retry count,
 * connect delay and thread pool size; callers read them through Pair.first and Pair.second.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

/**
 * Allowed (min, max) ranges of the file manager's settings.
 */
public final class ConfigRanges {
    /**
     * The call timeout and the ping interval both admit 0 at the low end, while the connect, write
     * and read timeouts start at 1000.
     */
    public static final Pair<Integer, Integer> CALL_TIMEOUT_RANGE = new Pair<>(0, 600000);

    public static final Pair<Integer, Integer> CONNECT_TIMEOUT_RANGE = new Pair<>(1000, 60000);

    public static final Pair<Integer, Integer> WRITE_TIMEOUT_RANGE = new Pair<>(1000, 60000);

    public static final Pair<Integer, Integer> READ_TIMEOUT_RANGE = new Pair<>(1000, 60000);

    public static final Pair<Integer, Integer> PING_INTERVAL_RANGE = new Pair<>(0, 600000);

    public static final Pair<Integer, Integer> RETRY_TIME_RANGE = new Pair<>(0, 3);

    public static final Pair<Integer, Integer> CONCURRENT_CONNECT_DELAY_RANGE = new Pair<>(100, 2000);

    public static final Pair<Integer, Integer> THREAD_POOL_SIZE_RANGE = new Pair<>(1, 16);

    private ConfigRanges() {
    }
}
