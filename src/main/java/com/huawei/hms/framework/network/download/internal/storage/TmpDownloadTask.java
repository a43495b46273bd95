/*
 * Holds one download_task row as plain fields, one for each column of the table apart from its
 * autoincrement id, each with a getter and a setter. String fields start as "default" and taskId
 * starts as -1, so a field that was never set reads as that placeholder rather than null. Nothing
 * here binds or reads the database; callers copy values in and out through the accessors.
 */
package com.huawei.hms.framework.network.download.internal.storage;

public class TmpDownloadTask {

    /**
     * Holds the table's taskId column, not its autoincrement id, even though getId and setId name
     * it id.
     */
    public long taskId = -1L;

    public String name = "default";

    public int progress = 0;

    public long fileSize = 0L;

    public long bakFileSize = 0L;

    public long alreadyDownloadSize = 0L;

    public String filePath = "default";

    public int downloadRate = 0;

    public String comment = "default";

    public int status = 0;

    /**
     * Stored in a TEXT column of download_task but kept here as a boolean.
     */
    public boolean isInterrupt = false;

    public int interruptReason = 0;

    public String fileSha256 = "default";

    public long startPostition;

    /**
     * Null until set, unlike the string fields above that start as "default".
     */
    public String managerName;

    public long getId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getBakFileSize() {
        return bakFileSize;
    }

    public long getAlreadyDownloadSize() {
        return alreadyDownloadSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDownloadRate() {
        return downloadRate;
    }

    public String getComment() {
        return comment;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public long getStartPostition() {
        return startPostition;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setId(long id) {
        this.taskId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBakFileSize(long bakFileSize) {
        this.bakFileSize = bakFileSize;
    }

    public void setAlreadyDownloadSize(long alreadyDownloadSize) {
        this.alreadyDownloadSize = alreadyDownloadSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInterrupt(boolean isInterrupt, int interruptReason) {
        // The flag and reason are set together, as in DownloadTask.setInterrupt, but nothing is
        // cancelled here.
        this.isInterrupt = isInterrupt;
        this.interruptReason = interruptReason;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

}
