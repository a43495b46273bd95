package com.huawei.hms.network.file.core;

import com.huawei.hms.network.file.api.Request;

/**
 * RequestHolder is a holder of Request object, for providing priority.
 *
 * @param <R> request object.
 */
public class RequestHolder<R extends Request> {
    public R request;

    public int priority;

    /**
     * Stores the request and priority as given, with no null or range checks.
     */
    public RequestHolder(R request, int priority) {
        this.request = request;
        this.priority = priority;
    }

    public R getRequest() {
        return request;
    }

    public int getPriority() {
        return priority;
    }
}
