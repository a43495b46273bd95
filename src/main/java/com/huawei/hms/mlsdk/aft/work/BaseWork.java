/*
 * Base step of a transcription task. It holds the task record, the result listener and the
 * application context taken at construction. Its cleanup methods remove a task's working directory
 * under the app files directory, together with its upload-file and block records.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.io.File;
import java.util.List;

public class BaseWork {
    public TaskInfo task;

    public MLRemoteAftListener listener;

    public Context context;

    public AftTaskConfig localStore;

    public BaseWork() {
        this.context = MLApplication.getInstance().getAppContext();
    }

    /**
     * Runs this step of the task; 0 on success.
     */
    public int doWork() {
        return work();
    }

    /**
     * The step's own work; a step without work succeeds.
     */
    public int work() {
        return 0;
    }

    /**
     * Drops expired tasks before a task is resumed.
     */
    public void prepare() {
        clearAllTasks();
    }

    public void clearAllTasks() {
        // Each expired record's fileUri serves as the directory name and as the task number for
        // both deletes, so it must equal the task id that clearTask takes.
        List<TaskInfo> taskInfos = UploadFileDao.getExpiredFiles();
        if (taskInfos.isEmpty()) {
            return;
        }
        for (TaskInfo taskInfo : taskInfos) {
            File deleteFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + taskInfo.getFileUri());
            FileUtils.deleteFile(deleteFile);
            UploadFileDao.deleteByTaskNum(taskInfo.getFileUri());
            SplitBlockDao.deleteBlocksByTaskNum(taskInfo.getFileUri());
        }
    }

    public void clearTask(String taskId) {
        File deleteFile = new File(context.getFilesDir().getAbsolutePath() + java.io.File.separator + taskId);
        FileUtils.deleteFile(deleteFile);
        UploadFileDao.deleteByTaskNum(taskId);
        SplitBlockDao.deleteBlocksByTaskNum(taskId);
    }
}
