package com.huawei.agconnect.apms;

/**
 * Takes a time sample for a metric.
 */
public final class MetricSampler {
    private MetricSampler() {
    }

    public static long sample(HttpMetric metric) {
        return System.currentTimeMillis();
    }
}
