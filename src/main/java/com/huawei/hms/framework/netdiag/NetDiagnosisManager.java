/*
 * A process-wide singleton that pairs startNetDiagnosisMonitor and stopNetDiagnosisMonitor calls
 * by id through a concurrent map, so the two calls may come from different threads.
 */
package com.huawei.hms.framework.netdiag;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches request outcomes per monitor id: logs whether each request succeeded and how long it
 * took.
 */
public class NetDiagnosisManager {
    public static final String TAG = "NetDiagnosisManager";

    private static final NetDiagnosisManager INSTANCE = new NetDiagnosisManager();

    /**
     * Holds only the monitors that have been started and not yet stopped; stop removes each entry.
     */
    public final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static NetDiagnosisManager getInstance() {
        return INSTANCE;
    }

    public void startNetDiagnosisMonitor(String id, long startTime) {
        if (id != null) {
            startTimes.put(id, startTime);
        }
    }

    public void stopNetDiagnosisMonitor(String id, boolean success) {
        Long start = id == null ? null : startTimes.remove(id);
        // A stop with no matching start, a second stop or a null id logs -1 ms. Start times must
        // use System.currentTimeMillis: a start at 1000 and a stop at 1250 log 250 ms.
        long duration = start == null ? -1 : System.currentTimeMillis() - start;
        Logger.v(TAG, "monitor %s ended, success: %s, %s ms", id, success, duration);
    }
}
