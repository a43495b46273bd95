package com.huawei.hms.network.httpclient;

/**
 * What a finished request reports: its URL, its exception if it failed, and its figures.
 */
public abstract class RequestFinishedInfo {
    public abstract String getUrl();

    public abstract Exception getException();

    public abstract Metrics getMetrics();

    /**
     * Byte counts and the address that answered.
     */
    public abstract static class Metrics {
        public abstract long getRequestByteCount();

        public abstract long getResponseByteCount();

        public abstract String getSuccessIp();
    }
}
