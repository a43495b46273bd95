package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.HttpClient;

/**
 * One call of a service method: the client and the arguments.
 */
public class RequestInvocation {
    public final HttpClient httpClient;

    public final ServiceMethod serviceMethod;

    public final Object[] args;

    public RequestInvocation(HttpClient httpClient, ServiceMethod serviceMethod, Object[] args) {
        this.httpClient = httpClient;
        this.serviceMethod = serviceMethod;
        this.args = args == null ? new Object[0] : args;
    }
}
