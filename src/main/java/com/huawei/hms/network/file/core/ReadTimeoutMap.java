/*
 * Maps the read-timeout range from ConfigRanges to a default of 10000 and keeps a reference to its
 * owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class ReadTimeoutMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public ReadTimeoutMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.READ_TIMEOUT_RANGE, 10000);
    }
}
