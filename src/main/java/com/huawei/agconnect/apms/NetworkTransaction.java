/*
 * Holds one request's timings, byte count and error while its body is read, and copies them
 * unchanged into a NetworkMetrics.
 */
package com.huawei.agconnect.apms;

/**
 * Timing and size of an OkHttp 3 request, filled while its response body is read.
 */
public class NetworkTransaction {
    public final long startTime = System.currentTimeMillis();

    /**
     * The int timings start at -1, meaning not measured; toMetrics passes -1 through, which
     * matches the -1 that HttpMetric gives for missing samples.
     */
    public int timeToFirstByte = -1;

    public int responseTime = -1;

    public long bytesReceived;

    public int elapsedTime = -1;

    public String errorMessage;

    /**
     * Lets callers mark the transaction so they report it only once; nothing in this class checks
     * the flag.
     */
    public boolean reported;

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public NetworkMetrics toMetrics() {
        NetworkMetrics metrics = new NetworkMetrics();
        metrics.bytesReceived = bytesReceived;
        metrics.elapsedTime = elapsedTime;
        metrics.timeToFirstByte = timeToFirstByte;
        metrics.responseTime = responseTime;
        metrics.errorMessage = errorMessage;
        return metrics;
    }
}
