/*
 * Supplies the download manager's HTTP client: a client passed in is used as is, otherwise one is
 * built from the manager's timeout and retry settings.
 */
package com.huawei.hms.framework.network.download.internal.transporter;

import com.huawei.hms.framework.network.download.DownloadManagerBean;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

/**
 * Gives the download manager its HTTP client: the one passed in, or one built from the manager's
 * settings.
 */
public class HttpClientManager {
    public final HttpClient httpClient;

    public HttpClientManager(DownloadManagerBean bean, HttpClient client) {
        // A given client wins, and the bean is then ignored even when it is non-null.
        if (client != null) {
            httpClient = client;
            return;
        }
        // A null bean falls back to a fresh DownloadManagerBean, so the built client uses that
        // bean's default timeouts and retry count.
        DownloadManagerBean settings = bean == null ? new DownloadManagerBean() : bean;
        httpClient = new HttpClient.Builder().connectTimeout(settings.getConnectTimeout())
            .readTimeout(settings.getReadTimeout())
            .writeTimeout(settings.getWriteTimeout())
            .retryTimeOnConnectionFailure(settings.getRetryTimeOnConnectionFailure())
            .build();
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
