/*
 * Holds one row of the split_file table: one piece of an upload task, with its number, paths and
 * upload status. SplitBlockDao converts it to and from ContentValues and cursor rows, and
 * WorkHandler sets its status back to 0 when the server reports that the block failed, so it is
 * picked up again.
 */
package com.huawei.hms.mlsdk.aft.work;

public class SplitBlock {

    public String taskId;

    /**
     * Stored in column taskNum; SplitBlockDao lists and deletes blocks by matching this column
     * against the key it is given, which WorkHandler passes as the task key.
     */
    public String taskNum;

    public String uri;

    public String blockId;

    public long createTime;

    /**
     * 0 marks a block that is still to be uploaded; SplitBlockDao.queryBlocksByTaskNum returns
     * only rows with this value.
     */
    public int status;

    public int blockNo;

    public String encryptPath;

    public String blockPath;

    public SplitBlock() {
    }

    /**
     * Leaves blockId null and createTime 0, so toContentValues omits block_id and stores
     * create_time as 0.
     */
    public SplitBlock(String uri, String taskNum, String taskId, int status, int blockNo, String blockPath,
        String encryptPath) {
        this.uri = uri;
        this.taskNum = taskNum;
        this.taskId = taskId;
        this.status = status;
        this.blockNo = blockNo;
        this.blockPath = blockPath;
        this.encryptPath = encryptPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEncryptPath() {
        return this.encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBlockPath() {
        return this.blockPath;
    }

    public void setBlockPath(String blockPath) {
        this.blockPath = blockPath;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }
}
