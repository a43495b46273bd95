/*
 * A plain holder of one request's figures, filled by HttpMetric or NetworkTransaction and printed
 * into events.
 */
package com.huawei.agconnect.apms;

/**
 * Measured figures of one network request.
 */
public class NetworkMetrics {
    public long bytesReceived;

    public long elapsedTime;

    public long timeToFirstByte;

    public long responseTime;

    public String errorMessage;

    @Override
    public String toString() {
        // The error part is appended only when an error message is set.
        return "bytes=" + bytesReceived + ", elapsed=" + elapsedTime + ", firstByte=" + timeToFirstByte
            + ", response=" + responseTime + (errorMessage == null ? "" : ", error=" + errorMessage);
    }
}
