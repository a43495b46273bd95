package com.huawei.agconnect.apms.collect.model.event.network;

import com.huawei.agconnect.apms.NetworkMetrics;

/**
 * A network request event with its metrics and an error tag ("" when it succeeded).
 */
public class HttpEvent {
    public final NetworkMetrics metrics;

    public final String errorTag;

    public HttpEvent(NetworkMetrics metrics, String errorTag) {
        this.metrics = metrics;
        this.errorTag = errorTag;
    }

    @Override
    public String toString() {
        return "HttpEvent{" + metrics + (errorTag == null || errorTag.isEmpty() ? "" : ", " + errorTag) + "}";
    }
}
