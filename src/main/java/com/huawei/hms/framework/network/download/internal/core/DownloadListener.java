package com.huawei.hms.framework.network.download.internal.core;

import com.huawei.hms.framework.network.download.DownloadException;

/**
 * Receives the events of a task's slice processors.
 */
public interface DownloadListener {
    void onDownloadCompleted();

    void onDownloadFailed(DownloadException exception, DownloadSliceProcessor processor);

    void onDownloadProgress();
}
