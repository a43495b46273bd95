/*
 * Holds one process-wide HttpClient. init stores the context each time, but builds a default
 * client only on its first call, so later calls keep the same client. getHttpClient returns null
 * until init has run.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;

import com.huawei.hms.framework.network.util.ContextUtil;

/**
 * The app-wide HttpClient, made by init(context).
 */
public class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    public volatile HttpClient httpClient;

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        ContextUtil.setContext(context);
        if (httpClient == null) {
            httpClient = new HttpClient.Builder().build();
        }
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
