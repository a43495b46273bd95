/*
 * Declares the task lifecycle of a download manager. createTask returns a task id; cancel, pause
 * and resume answer with a Result, and their list forms return lists of Results. Resume takes the
 * whole task bean rather than an id.
 */
package com.huawei.hms.framework.network.download;

import java.util.List;

/**
 * File download manager: tasks are created, paused, resumed and cancelled by id.
 */
public interface DownloadManager {
    long createTask(DownloadTaskBean taskInfo) throws DownloadException;

    DownloadTaskBean getTask(long taskId);

    List<DownloadTaskBean> getAllTasks();

    Result cancelTask(long taskId);

    List<Result> cancelTasks(List<Long> taskIdList);

    Result pauseTask(long taskId);

    List<Result> pauseTasks(List<Long> taskIdList);

    Result resumeTask(DownloadTaskBean taskBean);

    List<Result> resumeTasks(List<DownloadTaskBean> taskBeanList);

    void destoryTasks();

    void close();

    void setAnalyticEnable(boolean enable);
}
