/*
 * Holds the state of one transcription task as the work steps pass it along: source URI, local
 * copy path, server task id and key, block size and count, audio properties, and the pause, finish
 * and retry flags. The fields are public and also wrapped by plain getters and setters, so either
 * form reaches the same value. The constructor's defaults are later overwritten. GetTaskIdWork
 * sets the block size from the server, and SplitWork sets the block count. setNeedRetry, the retry
 * flag and the retry count together limit how many re-upload rounds UploadWork runs.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;

public class AftTaskConfig {

    /**
    * 本地任务标识
    */
    public String taskKey;

    /**
    * 服务器生成的taskId
    */
    public String serverTaskId;

    /**
    * 服务器返回的secretKey
    */
    public String secretKey;

    /**
    * 本地音频文件路径
    */
    public String filePath;

    /**
    * 输出目录
    */
    public String output;

    /**
    * 输入源
    */
    public String sourceUri;

    /**
    * 音频编码格式
    */
    public String encoding;

    /**
    * 分片总数，默认1
    */
    public int totalBlocks;

    /**
    * 采样率
    */
    public int sampleRate;

    /**
    * 限制的块大小，默认30M
    */
    public int blockSize;

    /**
    * 音频长度
    */
    public long audioLength;

    /**
    * 整体任务是否已经完成
    */
    public boolean finished;

    /**
    * 整体任务是否被调用stop
    */
    public boolean paused;

    /**
    * 网络错误重试次数
    */
    public int retryCount;

    /**
    * 是否为加密流程
    */
    public boolean encrypted;

    public MLRemoteAftSetting setting;

    /**
     * Source URI and setting stay null here, so a task built this way cannot pass through steps
     * that read getSetting(), such as GetTaskIdWork.
     */
    public AftTaskConfig(String taskKey) {
        this(null, taskKey, null);
    }

    public AftTaskConfig(String sourceUri, String taskKey, MLRemoteAftSetting setting) {
        this.sourceUri = sourceUri;
        this.taskKey = taskKey;
        this.setting = setting;
        // 30 * 1024 * 1024 = 31,457,280 bytes. SplitWork derives the block count from this value
        // unless GetTaskIdWork has replaced it with the server's block size.
        this.blockSize = 30 * 1024 * 1024;
        // One block is assumed until SplitWork stores the real count, which UploadWork divides by
        // to report progress.
        this.totalBlocks = 1;
    }

    public long getAudioLength() {
        return audioLength;
    }

    /**
     * 设置最大文件块
     *
     * @param blockSize 文件块大小
     */
    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * 设置音频时长
     *
     * @param audioLength 音频长度
     */
    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public int getTotalBlocks() {
        return totalBlocks;
    }

    /**
     * UploadWork reads this before it starts and before each block, so a pause set during an
     * upload takes effect at the next block boundary.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setTotalBlocks(int totalBlocks) {
        this.totalBlocks = totalBlocks;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public String getTaskKey() {
        return this.taskKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setOutputDir(String output) {
        this.output = output;
    }

    public String getOutputDir() {
        return output;
    }

    public void setServerTaskId(String serverTaskId) {
        this.serverTaskId = serverTaskId;
    }

    public String getServerTaskId() {
        return this.serverTaskId;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public MLRemoteAftSetting getSetting() {
        return setting;
    }

    /**
     * UploadWork decrements this once per call while a retry round is active, and ends the round
     * when the count reaches zero.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
    * 任务在数据库中的状态
    */
    public int state;

    /**
    * 任务路径
    */
    public String taskPath;

    /**
    * 任务过期时间
    */
    public long expireTime;

    /**
    * 是否在重传校验失败的分片
    */
    public boolean retry;

    /**
     * Retry rounds granted when the server first asks for blocks again.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public void setState(int state) {
        this.state = state;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Starts a retry round; the first request grants MAX_RETRY_COUNT rounds.
     */
    public void setNeedRetry(boolean needRetry) {
        // Only a change from false to true resets the count, so calling this again during an
        // active round does not extend it. Trace: the count is set to 3, then UploadWork lowers it
        // to 2 and uploads, lowers it to 1 and uploads, then reaches 0, clears the flag and
        // reports 11113. That gives two upload passes.
        if (needRetry && !retry) {
            retryCount = MAX_RETRY_COUNT;
        }
        retry = needRetry;
    }

    /**
     * Sets the flag without touching the count, unlike setNeedRetry. UploadWork uses it to end a
     * round whose count has run out.
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }
}
