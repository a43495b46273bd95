package com.huawei.hms.mlsdk.aft.cloud.bo;

/**
 * Body of the call that ends the upload of a long transcription file.
 */
public class LongAftUploadRequest {
    public String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
