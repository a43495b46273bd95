/*
 * Plain holder for a snapshot of upload progress. The four values are set independently, and
 * nothing here keeps them consistent with each other.
 */
package com.huawei.videoeditor.materials.template.operation.response;

/**
 * Progress of an upload: bytes sent of the total, percent done and speed in bytes per second.
 */
public class UploadProgressResp {
    /**
     * Both sizes are longs, so files over 2 GB still fit.
     */
    public long finishedSize;

    public long totalSize;

    /**
     * Percent as an int, so 512 of 2048 bytes sent gives 25. This class does not compute it from
     * the sizes; the setter stores whatever it is given.
     */
    public int progress;

    public long speed;

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "UploadProgressResp{" + "finishedSize=" + finishedSize + ", totalSize=" + totalSize + ", progress="
            + progress + ", speed=" + speed + '}';
    }
}
