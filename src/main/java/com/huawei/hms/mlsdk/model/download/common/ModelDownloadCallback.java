package com.huawei.hms.mlsdk.model.download.common;

import java.io.File;

/**
 * Told the progress and the end of one model file download.
 */
public interface ModelDownloadCallback {
    void onProgress(long currentProgress, long fullsize);

    void onFailure(String modelName, Exception ex);

    void onComplete(String modelName, File file);
}
