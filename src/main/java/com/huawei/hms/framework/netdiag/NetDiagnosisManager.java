package com.huawei.hms.framework.netdiag;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches request outcomes per monitor id: counts successes and failures and the time of the
 * last request, to tell a failing network from a single bad request.
 */
public class NetDiagnosisManager {
    public static final String TAG = "NetDiagnosisManager";

    private static final NetDiagnosisManager INSTANCE = new NetDiagnosisManager();

    public final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public final AtomicInteger successCount = new AtomicInteger();

    public final AtomicInteger failureCount = new AtomicInteger();

    public volatile long lastDuration;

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
        if (start != null) {
            lastDuration = System.currentTimeMillis() - start;
        }
        if (success) {
            successCount.incrementAndGet();
        } else {
            failureCount.incrementAndGet();
        }
        Logger.v(TAG, "monitor %s ended, success: %s, %s ms", id, success, lastDuration);
    }

    public int getSuccessCount() {
        return successCount.get();
    }

    public int getFailureCount() {
        return failureCount.get();
    }
}
