/*
 * A RequestTask.Factory that gives its one HttpClient to a new URLConnectionRequestTask on each
 * newTask call, so every task shares the client but no task is reused.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.urlconnection;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;

/**
 * Makes HttpURLConnection request tasks, used when OkHttp is not available.
 */
public class URLConnectionRequestTaskFactory implements RequestTask.Factory {
    public final HttpClient client;

    public URLConnectionRequestTaskFactory(HttpClient client) {
        this.client = client;
    }

    @Override
    public RequestTask newTask() {
        return new URLConnectionRequestTask(client);
    }
}
