package com.huawei.hvi.ability.util.analyze;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records named time points of one request, to show where its time went.
 */
public class DelayAnalyzer {
    private static final AtomicLong ID_GENERATOR = new AtomicLong(0);

    private final String uniqueId;

    private final Map<String, Long> points = new LinkedHashMap<>();

    public DelayAnalyzer() {
        this(String.valueOf(ID_GENERATOR.incrementAndGet()));
    }

    public DelayAnalyzer(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Stores the uptime at which the named point was reached.
     */
    public synchronized void recordPoint(String pointName) {
        points.put(pointName, SystemClock.uptimeMillis());
    }

    public synchronized Map<String, Long> getPoints() {
        return new LinkedHashMap<>(points);
    }
}
