/*
 * Maps the concurrent-connect-delay range from ConfigRanges to a default of 500 and keeps a
 * reference to its owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class ConcurrentConnectDelayMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public ConcurrentConnectDelayMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.CONCURRENT_CONNECT_DELAY_RANGE, 500);
    }
}
