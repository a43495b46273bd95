/*
 * Maps the retry-time range from ConfigRanges to a default of 1 and keeps a reference to its
 * owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class RetryTimeMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public RetryTimeMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.RETRY_TIME_RANGE, 1);
    }
}
