/*
 * Mutable metrics of one request attempt. Each figure is a volatile field with a plain setter, so
 * one thread can fill in values while another reads them. String fields start as empty strings
 * rather than null, so a reader such as the analytics report gets "" for an IP that was never set.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

/**
 * Metrics the request task fills in while the attempt runs.
 */
public class EditableMetrics extends RequestFinishedInfo.Metrics {
    /**
     * Copied as is into the server_ip entry of DefaultRCEventListener's report.
     */
    public volatile String successIp = "";

    public volatile String dnsType = "";

    public volatile String protocol = "";

    public volatile long requestByteCount;

    public volatile long responseByteCount;

    public volatile long callStartTime;

    public volatile long callEndTime;

    @Override
    public String getSuccessIp() {
        return successIp;
    }

    public void setSuccessIp(String successIp) {
        this.successIp = successIp;
    }

    @Override
    public String getDnsType() {
        return dnsType;
    }

    public void setDnsType(String dnsType) {
        this.dnsType = dnsType;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public long getRequestByteCount() {
        return requestByteCount;
    }

    public void setRequestByteCount(long requestByteCount) {
        this.requestByteCount = requestByteCount;
    }

    @Override
    public long getResponseByteCount() {
        return responseByteCount;
    }

    public void setResponseByteCount(long responseByteCount) {
        this.responseByteCount = responseByteCount;
    }

    @Override
    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    @Override
    public long getCallEndTime() {
        return callEndTime;
    }

    public void setCallEndTime(long callEndTime) {
        this.callEndTime = callEndTime;
    }

    @Override
    public String toString() {
        // Covers the IP, DNS type, protocol and byte counts, but not the start and end times.
        return "Metrics{successIp=" + successIp + ", dnsType=" + dnsType + ", protocol=" + protocol
            + ", requestBytes=" + requestByteCount + ", responseBytes=" + responseByteCount + "}";
    }
}
