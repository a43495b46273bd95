package com.huawei.hms.framework.network.download;

/**
 * Callbacks of one download task; they run one at a time on the manager's callback thread.
 */
public interface DownloadTaskHandler {
    void onCompleted(DownloadTaskBean task);

    void onException(DownloadTaskBean task, DownloadException exception);

    void onProgress(DownloadTaskBean task);

    /**
     * Asked before the download when the bean lacks URLs, failover URLs or request headers, so
     * the handler can fill them in.
     */
    void updateTaskBean(DownloadTaskBean task);
}
