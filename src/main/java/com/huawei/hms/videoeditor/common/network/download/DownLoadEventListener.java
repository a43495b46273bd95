package com.huawei.hms.videoeditor.common.network.download;

import java.io.File;

/**
 * Update download progress
 */
public interface DownLoadEventListener {
    /**
     * Download progress updated
     */
    void onProgressUpdate(int progress);


    /**
     * Download failed
     */
    void onError(Exception e);

    /**
     * Interrupt Download
     */
    void onInterrupted(int code);

    /**
     * Download complete
     */
    void onCompleted(DownloadInfo info);

    /**
     * The target file already exists
     */
    void onDownloadExists(File file);
}
