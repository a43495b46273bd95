/*
 * Creates a new OkRequestTask bound to the same HttpClient on each newTask call, so each attempt
 * has its own cancel state and metrics.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;

/**
 * Makes OkHttp request tasks for a client.
 */
public class OkRequestTaskFactory implements RequestTask.Factory {
    public final HttpClient client;

    public OkRequestTaskFactory(HttpClient client) {
        this.client = client;
    }

    @Override
    public RequestTask newTask() {
        return new OkRequestTask(client);
    }
}
