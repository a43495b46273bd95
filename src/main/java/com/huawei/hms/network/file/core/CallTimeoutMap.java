/*
 * Maps the call-timeout range from ConfigRanges to a default of 0 and keeps a reference to its
 * owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class CallTimeoutMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public CallTimeoutMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.CALL_TIMEOUT_RANGE, 0);
    }
}
