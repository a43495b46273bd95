/*
 * Collects ping settings through chained setters that each return this. ping hands host, count and
 * interval to a new PingExecutor. The defaults are three pings one second apart.
 */
package com.huawei.hms.network.embedded;

/**
 * What a ping detection pings: host, count and interval (ms).
 */
public class PingDetectBuilder {
    public String host;

    public int count = 3;

    public int intervalTime = 1000;

    public PingDetectBuilder host(String host) {
        this.host = host;
        return this;
    }

    public PingDetectBuilder count(int count) {
        this.count = count;
        return this;
    }

    public PingDetectBuilder intervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public PingResult ping(StringBuffer log) {
        return new PingExecutor().executePing(host, count, intervalTime, log);
    }
}
