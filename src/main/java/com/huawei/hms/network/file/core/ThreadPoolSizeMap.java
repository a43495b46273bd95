/*
 * Maps the thread-pool-size range from ConfigRanges to a seeded value of -100 and keeps a
 * reference to its owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class ThreadPoolSizeMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public ThreadPoolSizeMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.THREAD_POOL_SIZE_RANGE, -100);
    }
}
