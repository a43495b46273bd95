/*
 * Holds one task's upload record as public mutable fields with plain getters and setters and no
 * logic of its own. A second group of getters exposes these fields under the aft_upload_file
 * column names for UploadFileDao.
 */
package com.huawei.hms.mlsdk.aft.work;

/**
 * Stored upload record for one task, read and written through UploadFileDao. WorkHandler treats
 * state 1 and 2 as resumable, below 1 as not prepared, and 3 or higher as uploaded. It writes 3
 * once the server verifies all blocks.
 */
public class TaskInfo {

    public String fileUri;

    public String taskId;

    public String fileName;

    public String filePath;

    public String uploadUrl;

    public String taskPath;

    /**
     * A long, so sizes beyond the int range fit, while block size and block counts are ints.
     */
    public long fileSize;

    public long createTime;

    public long updateTime;

    public long expireTime;

    public int blockSize;

    public int chunkCount;

    public int retryCount;

    /**
     * Read through both getState and getStatus, which return this same field.
     */
    public int state;

    public int totalBlocks;

    public int doneBlocks;

    public String token;

    public String encryptPath;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * saveTaskInfo sets this to two days past the current time, in epoch milliseconds.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String getTaskPath() {
        return this.taskPath;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public int getTotalBlocks() {
        return totalBlocks;
    }

    public void setTotalBlocks(int totalBlocks) {
        this.totalBlocks = totalBlocks;
    }

    public int getDoneBlocks() {
        return doneBlocks;
    }

    public void setDoneBlocks(int doneBlocks) {
        this.doneBlocks = doneBlocks;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    // Column views of the fields, as UploadFileDao stores them: readFromCursor reads each column
    // back into the field its getter returns.

    public long getFileLength() {
        return createTime;
    }

    public long getAudioLength() {
        return fileSize;
    }

    public int getSampleRate() {
        return blockSize;
    }

    public int getBitDepth() {
        return totalBlocks;
    }

    public int getSplitCounts() {
        return chunkCount;
    }

    public int getUploadNum() {
        return retryCount;
    }

    /**
     * Same value as getState, under the status column name.
     */
    public int getStatus() {
        return state;
    }

    public String getUri() {
        return taskPath;
    }

    public String getPath() {
        return taskId;
    }

    public String getContentHash() {
        return fileName;
    }

    /**
     * No MD5 of the content is kept; the upload is checked with its SHA-256 (getContentHash).
     */
    public String getContentMd() {
        return null;
    }

    public String getSecretKey() {
        return uploadUrl;
    }

    public String getEncoding() {
        return token;
    }
}
