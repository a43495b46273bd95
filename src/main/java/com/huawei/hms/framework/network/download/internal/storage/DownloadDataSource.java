/*
 * Abstract storage contract for download tasks and their slices. Tasks are listed and destroyed,
 * and their file paths queried, by manager name. Single tasks are found by id. Slices are
 * addressed either by task id alone or by task id and slice id.
 */
package com.huawei.hms.framework.network.download.internal.storage;

import com.huawei.hms.framework.network.download.internal.core.DownloadSlice;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;

import java.util.List;

/**
 * Persistent store of download tasks and their slices.
 */
public abstract class DownloadDataSource {
    public abstract void insertTask(DownloadTask task);

    public abstract void insertTask(List<DownloadTask> tasks);

    public abstract void deleteTask(long id);

    public abstract void updateTask(DownloadTask task);

    public abstract List<DownloadTask> queryTask(String managerName);

    public abstract DownloadTask getTask(long taskId);

    public abstract void destroyTask(String managerName);

    public abstract List<String> queryFilePath(String managerName);

    public abstract void inserSlice(DownloadSlice slice);

    public abstract void deleteSlice(long taskId, long sliceId);

    /**
     * This overload takes only a task id, unlike the two-argument form above.
     */
    public abstract void deleteSlice(long taskId);

    public abstract void updateSlice(DownloadSlice slice);

    public abstract List<DownloadSlice> querySlice(long taskId);

    public abstract DownloadSlice getSlice(long taskId, long sliceId);

    public abstract void destroySlice(String managerName);

    public abstract void close();
}
