/*
 * Maps the ping-interval range from ConfigRanges to a default of 0 and keeps a reference to its
 * owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class PingIntervalMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public PingIntervalMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.PING_INTERVAL_RANGE, 0);
    }
}
