/*
 * Pairs a task id and block number with a block id and two free strings, meta and status, and is
 * the payload inside LongAftBlockUploadMetaResponse. The accessors read and write the public
 * fields directly, and nothing here limits which status strings appear.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockUploadMeta {
    public String taskId;
    public int blockNo;
    public String blockId;
    public String meta;
    public String status;

    public String getBlockId() {
        return blockId;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public String getMeta() {
        return meta;
    }

    public String getStatus() {
        return status;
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

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
