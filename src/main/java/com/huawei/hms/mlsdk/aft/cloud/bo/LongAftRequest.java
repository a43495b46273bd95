package com.huawei.hms.mlsdk.aft.cloud.bo;

/**
 * Body of the long transcription result query.
 */
public class LongAftRequest {
    public String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
