package com.huawei.hms.videoeditor.common.network.upload;

/**
 * Callbacks of one multipart upload, called on the uploading thread.
 */
public interface UpLoadEventListener {
    void onStart();

    void onUploading(UploadProgress progress);

    void onUploadSuccess(UploadInfo info);

    void onUploadFailed(Exception e);
}
