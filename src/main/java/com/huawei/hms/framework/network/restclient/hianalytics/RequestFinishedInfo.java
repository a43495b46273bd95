package com.huawei.hms.framework.network.restclient.hianalytics;

/**
 * What one request attempt ended with: its URL, the exception if it failed, and its metrics.
 */
public abstract class RequestFinishedInfo {
    public abstract String getUrl();

    public abstract Exception getException();

    public abstract Metrics getMetrics();

    /**
     * Figures of one attempt.
     */
    public abstract static class Metrics {
        public abstract String getSuccessIp();

        public abstract String getDnsType();

        public abstract String getProtocol();

        public abstract long getRequestByteCount();

        public abstract long getResponseByteCount();

        public abstract long getCallStartTime();

        public abstract long getCallEndTime();
    }
}
