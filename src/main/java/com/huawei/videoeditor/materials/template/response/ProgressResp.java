/*
 * Holds three int counters of a task's progress, exposed both as public fields and through getters
 * and setters, with toString printing all three.
 */
package com.huawei.videoeditor.materials.template.response;

/**
 * Progress of a template cloud task: percent done and bytes done of the total.
 */
public class ProgressResp {
    /**
     * Nothing here derives progress from finishedSize and totalSize or checks its range; each
     * setter stores its value as given.
     */
    public int progress;

    public int totalSize;

    public int finishedSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(int finishedSize) {
        this.finishedSize = finishedSize;
    }

    @Override
    public String toString() {
        return "ProgressResp{" + "progress=" + progress + ", totalSize=" + totalSize + ", finishedSize="
            + finishedSize + '}';
    }
}
