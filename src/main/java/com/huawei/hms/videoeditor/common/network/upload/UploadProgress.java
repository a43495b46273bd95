/*
 * A snapshot of upload progress that never changes once built; UploadUtil makes a new one for each
 * chunk written.
 */
package com.huawei.hms.videoeditor.common.network.upload;

/**
 * Progress of an upload: bytes sent, bytes in all, percent and bytes per second.
 */
public class UploadProgress {
    private final long finishedSize;

    private final long totalSize;

    private final long speed;

    public UploadProgress(long finishedSize, long totalSize, long speed) {
        this.finishedSize = finishedSize;
        this.totalSize = totalSize;
        this.speed = speed;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getProgress() {
        // Gives a whole-number percent, truncated. For example, 512 of 2048 bytes gives 25 and
        // 2047 of 2048 gives 99. A total of 0, or an unknown length of -1, gives 0.
        return totalSize <= 0 ? 0 : (int) (finishedSize * 100 / totalSize);
    }

    public long getSpeed() {
        return speed;
    }
}
