/*
 * Bundles a uri string, a task id and an MLRemoteAftSetting into one object.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;

public class LongContent {
    public String uri;
    public String taskId;
    public MLRemoteAftSetting setting;

    /**
     * The no-argument form leaves all three fields null, to be filled through the setters or the
     * public fields; the three-argument form stores the given references as they are.
     */
    public LongContent() {
    }

    public LongContent(String uri, String taskId, MLRemoteAftSetting setting) {
        this.uri = uri;
        this.taskId = taskId;
        this.setting = setting;
    }

    public MLRemoteAftSetting getSetting() {
        return setting;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUri() {
        return uri;
    }

    public void setSetting(MLRemoteAftSetting setting) {
        this.setting = setting;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
