/*
 * Sums up an upload for one task: a single verification flag plus the list of per-block
 * LongAftBlockUploadResult entries.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import java.util.List;

public class LongAftUploadResult {
    public String taskId;
    public boolean verifyResult;
    public List<LongAftBlockUploadResult> blockResults;

    public List<LongAftBlockUploadResult> getBlockResults() {
        return blockResults;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Named with get rather than is, unlike the boolean getters in AudioConfig and LongAftResult;
     * it reads false when never set.
     */
    public boolean getVerifyResult() {
        return verifyResult;
    }

    public void setBlockResults(List<LongAftBlockUploadResult> blockResults) {
        this.blockResults = blockResults;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVerifyResult(boolean verifyResult) {
        this.verifyResult = verifyResult;
    }
}
