package com.huawei.hms.mlsdk.model.download;

/**
 * Told the progress of a model download.
 */
public interface MLModelDownloadListener {
    /**
     * @param alreadyDownLength bytes downloaded so far
     * @param totalLength total bytes of the model file, -1 when unknown
     */
    void onProcess(long alreadyDownLength, long totalLength);
}
