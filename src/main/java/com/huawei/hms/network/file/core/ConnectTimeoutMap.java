/*
 * Maps the connect-timeout range from ConfigRanges to a default of 10000 and keeps a reference to
 * its owning ConfigTable.
 */
package com.huawei.hms.network.file.core;

import android.util.Pair;

import java.util.HashMap;

public class ConnectTimeoutMap extends HashMap<Pair<Integer, Integer>, Integer> {
    public final ConfigTable configTable;

    public ConnectTimeoutMap(ConfigTable configTable) {
        super();
        this.configTable = configTable;
        put(ConfigRanges.CONNECT_TIMEOUT_RANGE, 10000);
    }
}
