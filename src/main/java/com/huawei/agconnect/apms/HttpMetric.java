/*
 * Collects millisecond samples and a byte count for one request, then turns them into durations
 * measured from the moment the object was built.
 */
package com.huawei.agconnect.apms;

/**
 * Timing and size of an OkHttp 2 request; samples are times in milliseconds.
 */
public class HttpMetric {
    /**
     * Taken at construction; every duration in buildNetworkMetrics is measured from this sample.
     */
    public final long startSample = System.currentTimeMillis();

    public long firstReadSample;

    public long lastReadSample;

    public long endSample;

    public long bytesReceived;

    public String errorMessage;

    public boolean reported;

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setEndSample(long endSample) {
        this.endSample = endSample;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public NetworkMetrics buildNetworkMetrics() {
        NetworkMetrics metrics = new NetworkMetrics();
        metrics.bytesReceived = bytesReceived;
        // A sample left at 0 means that point was never reached and gives -1; e.g. start 1000 and
        // first read 1150 give 150.
        metrics.timeToFirstByte = firstReadSample > 0 ? firstReadSample - startSample : -1;
        metrics.responseTime = lastReadSample > 0 ? lastReadSample - startSample : -1;
        metrics.elapsedTime = endSample > 0 ? endSample - startSample : -1;
        metrics.errorMessage = errorMessage;
        return metrics;
    }
}
