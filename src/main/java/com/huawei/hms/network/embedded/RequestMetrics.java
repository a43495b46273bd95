/*
 * Collects the measurements of one request for RequestFinishedInfo readers: two sets of start and
 * end times, one from the wall clock and one from Android's elapsed-realtime clock, plus byte
 * counts, the address that answered, a connector id and any exception. Fields are volatile so that
 * values written by the thread running the call are visible to whichever thread reads them. Start
 * and end times stay 0 until their setters run.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.RequestFinishedInfo;

/**
 * The figures of one request: wall-clock and monotonic times, byte counts, connector, exception.
 */
public class RequestMetrics extends RequestFinishedInfo {
    public final MetricsTime metricsTime = new MetricsTime(false);

    /**
     * Times from SystemClock.elapsedRealtime, which do not follow wall-clock changes, so end minus
     * start still gives a duration if the device clock is reset.
     */
    public final MetricsTime metricsRealTime = new MetricsTime(true);

    public final Counts metrics = new Counts();

    public volatile Exception exception;

    public volatile String connectorId;

    /**
     * Empty rather than null until a URL is recorded.
     */
    public volatile String url = "";

    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    public MetricsTime getMetricsRealTime() {
        return metricsRealTime;
    }

    @Override
    public Counts getMetrics() {
        return metrics;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    /**
     * Start and end of the call, on the wall clock or the monotonic clock.
     */
    public static class MetricsTime {
        public final boolean realTime;

        /**
         * Zero until setCallStartTime runs.
         */
        public volatile long callStartTime;

        public volatile long callEndTime;

        MetricsTime(boolean realTime) {
            this.realTime = realTime;
        }

        /**
         * The clock is chosen from the flag fixed at construction, so each instance always uses
         * the same clock and its start and end can be subtracted.
         */
        private long now() {
            return realTime ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis();
        }

        public void setCallStartTime() {
            callStartTime = now();
        }

        public void setCallEndTime() {
            callEndTime = now();
        }

        public long getCallStartTime() {
            return callStartTime;
        }

        public long getCallEndTime() {
            return callEndTime;
        }
    }

    /**
     * Bytes sent and received and the address that answered.
     */
    public static class Counts extends RequestFinishedInfo.Metrics {
        public volatile long requestByteCount;

        public volatile long responseByteCount;

        /**
         * Starts empty, not null, until an address is set.
         */
        public volatile String successIp = "";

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
        public String getSuccessIp() {
            return successIp;
        }

        public void setSuccessIp(String successIp) {
            this.successIp = successIp;
        }
    }
}
