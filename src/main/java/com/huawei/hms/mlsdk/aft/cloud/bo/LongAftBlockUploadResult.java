/*
 * Reports the outcome for one block, keyed by task id, block id and block number;
 * LongAftUploadResult gathers a list of these.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockUploadResult {
    public String blockId;
    public String taskId;
    /**
     * Held as a string here, whereas LongAftUploadResult keeps its own verifyResult as a boolean,
     * so the two fields are not interchangeable.
     */
    public String verifyResult;
    public int blockNo;

    public String getBlockId() {
        return blockId;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getVerifyResult() {
        return verifyResult;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }
}
