package com.huawei.hms.mlsdk.aft.cloud;

/**
 * Listener of audio file transcription tasks. Events of onEvent: 1 upload finished, 2 upload
 * paused, 3 task destroyed.
 */
public interface MLRemoteAftListener {
    void onInitComplete(String taskId, Object ext);

    void onUploadProgress(String taskId, double progress, Object ext);

    void onEvent(String taskId, int eventId, Object ext);

    void onResult(String taskId, MLRemoteAftResult result, Object ext);

    void onError(String taskId, int errorCode, String message);
}
