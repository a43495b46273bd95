/*
 * Records one slice of a task: the task and slice ids, its byte range, how many bytes are written,
 * the URL it loads from and the Future of the job running it. clone returns a copy whose other
 * fields match but whose future is cleared.
 */
package com.huawei.hms.framework.network.download.internal.core;

import java.util.concurrent.Future;

/**
 * One byte range of a task's file (start and end inclusive, offsets in the whole file) and how
 * many of its bytes are written.
 */
public class DownloadSlice implements Cloneable {
    public long taskId;

    public long sliceId;

    public long start;

    public long end;

    public long finished;

    public String managerName = "";

    public String downloadUrl;

    public Future<?> sliceFuture;

    public DownloadSlice() {
    }

    /**
     * Because both ends are inclusive, a slice over bytes 0 to 999 has start 0 and end 999, which
     * is end - start + 1 = 1000 bytes. finished starts at 0 and managerName as an empty string.
     */
    public DownloadSlice(long taskId, long sliceId, long start, long end) {
        this.taskId = taskId;
        this.sliceId = sliceId;
        this.start = start;
        this.end = end;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSliceId() {
        return sliceId;
    }

    public void setSliceId(long sliceId) {
        this.sliceId = sliceId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        // Null is stored as an empty string, so this setter never leaves managerName null.
        this.managerName = managerName == null ? "" : managerName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Future<?> getSliceFuture() {
        return sliceFuture;
    }

    public void setSliceFuture(Future<?> sliceFuture) {
        this.sliceFuture = sliceFuture;
    }

    /**
     * The copy does not share the running future.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the strings it shares cannot change, so only the
        // future needs clearing.
        DownloadSlice copy = (DownloadSlice) super.clone();
        copy.sliceFuture = null;
        return copy;
    }

    @Override
    public String toString() {
        // The URL, manager name and future are left out of the text.
        return "DownloadSlice{taskId=" + taskId + ", sliceId=" + sliceId + ", start=" + start + ", end=" + end
            + ", finished=" + finished + "}";
    }
}
