/*
 * Describes one block of a long-audio task: the task it belongs to, its position, its length as a
 * long, and two strings meant for block checksum values. Nothing here computes or compares those
 * strings. Fields are public and the accessors pass values straight through.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftBlockRequest {
    public String taskId;
    public int blockNo;
    public long blockLength;
    public String blockMD5;
    public String blockHash;

    public String getBlockHash() {
        return blockHash;
    }

    public long getBlockLength() {
        return blockLength;
    }

    public String getBlockMD5() {
        return blockMD5;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }

    public void setBlockLength(long blockLength) {
        this.blockLength = blockLength;
    }

    public void setBlockMD5(String blockMD5) {
        this.blockMD5 = blockMD5;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
