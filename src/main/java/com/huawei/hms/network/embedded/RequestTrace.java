/*
 * Collects metrics for one request in a RequestMetrics object. onRequestStarted records the
 * connector id and start times, the two record methods store byte counts, and onException or
 * onResponseEnd stamp end times. The remaining event hooks do nothing here.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;
import java.util.Map;

public class RequestTrace {

    /**
     * getRequestFinishedInfo returns this same object rather than a copy, so callers holding it
     * see later updates.
     */
    public RequestMetrics metrics = new RequestMetrics();

    public RequestTrace() {
    }

    public RequestFinishedInfo getRequestFinishedInfo() {
        return this.metrics;
    }

    public void onRemoteAddress(String useIp) {
    }

    public void onCallStart() {
    }

    public void onConnectStart() {
    }

    public void onTlsStart() {
    }

    public void onRequestEvent(String event, String request, String status, ProtocolInfo protocolInfo) {
    }

    public void onTlsEnd() {
    }

    public void onConnectEnd() {
    }

    /**
     * Stores the exception and stamps both the wall-clock and real-time end times, just as a
     * normal response end does.
     */
    public void onException(Exception exception) {
        this.metrics.setException(exception);
        this.metrics.getMetricsTime().setCallEndTime();
        this.metrics.getMetricsRealTime().setCallEndTime();
    }

    public void onResponseHeaders(Map<String, List<String>> headers) {
    }

    public void onResponseEnd(Response response) {
        this.metrics.getMetricsTime().setCallEndTime();
        this.metrics.getMetricsRealTime().setCallEndTime();
    }

    public void recordRequestBytes(long writeBytes) {
        this.metrics.getMetrics().setRequestByteCount(writeBytes);
    }

    public void recordResponseBytes(long readBytes) {
        this.metrics.getMetrics().setResponseByteCount(readBytes);
    }

    public void onRequestStarted(String cnnectorId) {
        this.metrics.setConnectorId(cnnectorId);
        this.metrics.getMetricsTime().setCallStartTime();
        this.metrics.getMetricsRealTime().setCallStartTime();
    }
}
