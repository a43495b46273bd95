/*
 * Holds the timeouts, in milliseconds, and the retry count for a manager's HTTP client. The
 * defaults are 10000 ms and one retry. Only the connect and read timeouts have setters, so the
 * write timeout and retry count change only by assigning the public fields.
 */
package com.huawei.hms.framework.network.download;

/**
 * HTTP settings of a download manager's own client (timeouts in milliseconds).
 */
public class DownloadManagerBean {
    public int connectTimeout = 10000;

    public int readTimeout = 10000;

    public int writeTimeout = 10000;

    public int retryTimeOnConnectionFailure = 1;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }
}
