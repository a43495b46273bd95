package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.io.File;

/**
 * Callbacks of a material download: progress, the stored file, its unpacked folder and failures.
 */
@KeepOriginal
public interface MaterialsDownloadListener {
    void onDownloadSuccess(File file);

    void onDecompressionSuccess(String path);

    void onDownloading(int progress);

    void onDownloadFailed(Exception exception);

    void onDownloadExists(File file);
}
