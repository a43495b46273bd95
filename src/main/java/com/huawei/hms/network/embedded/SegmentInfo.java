package com.huawei.hms.network.embedded;

/**
 * One probe of a network detection: the HTTP status it got (0 when none) and when.
 */
public class SegmentInfo {
    public final int statusCode;

    public final long timeMillis;

    public SegmentInfo(int statusCode, long timeMillis) {
        this.statusCode = statusCode;
        this.timeMillis = timeMillis;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public String toString() {
        return "SegmentInfo{statusCode=" + statusCode + ", timeMillis=" + timeMillis + "}";
    }
}
