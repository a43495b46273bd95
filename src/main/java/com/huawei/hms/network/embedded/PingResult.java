/*
 * Holds the settings of one ping run and the figures read from it. The settings are fixed at
 * construction, while time, average, loss rate and success are filled in later through setters.
 */
package com.huawei.hms.network.embedded;

/**
 * What a run of ping reported: round trip, average, packet loss, success and its output.
 */
public class PingResult {
    public final String host;

    public final int count;

    public final int intervalTime;

    public final StringBuffer log;

    public String time;

    public String avgTime;

    public String packetLossRate;

    public boolean success;

    public PingResult(String host, int count, int intervalTime, StringBuffer log) {
        this.host = host;
        this.count = count;
        this.intervalTime = intervalTime;
        // A null log is replaced, so getLog never returns null.
        this.log = log == null ? new StringBuffer() : log;
    }

    public String getHost() {
        return host;
    }

    public int getCount() {
        return count;
    }

    /**
     * Seconds the whole run may take: one interval (ms) per ping plus one second.
     */
    public int getTimeout() {
        // Integer division drops partial seconds: count 3 with interval 1000 gives 3 + 1 = 4, and
        // count 3 with interval 300 gives 0 + 1 = 1; max keeps zero or negative products at 1.
        return Math.max(1, count * intervalTime / 1000 + 1);
    }

    public StringBuffer getLog() {
        return log;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(String avgTime) {
        this.avgTime = avgTime;
    }

    public String getPacketLossRate() {
        return packetLossRate;
    }

    public void setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
