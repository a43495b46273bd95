/*
 * Mutable finished-info of one attempt. URL and exception have setters, while the metrics object
 * is created once and returned by getMetrics as the concrete EditableMetrics, so callers fill it
 * in place without a cast.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

/**
 * The finished-info a request task keeps and fills in.
 */
public class EditableRequestFinishedInfo extends RequestFinishedInfo {
    public final EditableMetrics metrics = new EditableMetrics();

    public volatile String url = "";

    public volatile Exception exception;

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public EditableMetrics getMetrics() {
        return metrics;
    }
}
