/*
 * Holds what a started long-audio task returns: its id, a secret key string, an expiry value and a
 * block size, all as public fields with pass-through accessors.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

public class LongAftStartResult {

    public String taskId;
    public String secretKey;
    public int expireTime;
    /**
     * A primitive int, so an unset value reads 0; nothing here checks that it is positive.
     */
    public int blockSize;

    public int getBlockSize() {
        return blockSize;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
