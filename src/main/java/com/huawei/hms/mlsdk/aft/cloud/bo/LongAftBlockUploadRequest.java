/*
 * Names one block by task id, block number and block id, the same three keys that
 * LongAftBlockUploadMeta and LongAftBlockUploadResult carry, with pass-through accessors over
 * public fields.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockUploadRequest {
    public String taskId;
    public int blockNo;
    public String blockId;

    public String getBlockId() {
        return blockId;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public String getTaskId() {
        return taskId;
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
}
