/*
 * Manages download tasks. Each DownloadTaskBean from a caller is turned into a DownloadTask, kept
 * in a concurrent map keyed by task id, stored through a DownloadDataSource, and handed to a fixed
 * task pool. There a DownloadTaskProcessor runs it, using a separate slice pool and a single
 * callback thread. init must run before any other call, because it builds the executors, data
 * source and DownloadUtils that creating, resuming and restoring use. Pause and cancel take the
 * task's own monitor, mark it interrupted and cancel the futures of the task and its slices, then
 * update or delete the stored record. Tasks found only in the database are loaded into the map on
 * demand and reset to the paused state, so resumeTask can restart them.
 */
package com.huawei.hms.framework.network.download;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.network.download.internal.core.DownloadSlice;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;
import com.huawei.hms.framework.network.download.internal.core.DownloadTaskProcessor;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSource;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSourceImpl;
import com.huawei.hms.framework.network.download.internal.transporter.DownloadUtils;
import com.huawei.hms.framework.network.download.internal.utils.HiAnalyticLog;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.IDUtils;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Instance state is filled in by init, but appContext is static, so the first init with a non-null
 * context fixes it for every instance in the process.
 */
public class DownloadManagerImpl implements DownloadManager {

    /**
     * Each task allows two threads for downloading slices
     */
    public static final int THREAD_NUM_PER_TASK = 2;

    /**
     * Map set of all tasks
     */
    public Map<Long, DownloadTask> tasksCacheMap = new ConcurrentHashMap<Long, DownloadTask>();

    /**
     * Global lock
     */
    public static final Object LOCK = new Object();

    /**
     * Manager name, also used to group tasks
     */
    public String name = "download manager";

    /**
     * Slice Download thread pool
     */
    public ExecutorService sliceExecutor;

    /**
     * Task Download thread pool
     */
    public ExecutorService taskExecutor;

    /**
     * Executor for task callbacks
     */
    public ExecutorService callExecutor;

    /**
     * Global application context
     */
    public volatile static Context appContext = null;

    /**
     * Initialize the DownloadManager method
     *
     * @param context application context
     * @param name manager name
     * @param url url passed to the analytics log
     * @param taskNum The maximum number of simultaneous downloads
     * @param localRegion local region passed to the analytics log
     * @param analyticEnable whether analytics are enabled
     */
    public void init(Context context, String name, String url, int taskNum, String localRegion,
        boolean analyticEnable, DownloadManagerBean mDownloadManagerBean, HttpClient httpClient) {
        // The name is stamped on every task built by newTask and is the key restoreAllTasks passes
        // to queryTask, so managers sharing a name load each other's stored tasks.
        this.name = name;

        // taskNum sizes the task pool and is also handed to each task's collect util in
        // executeTask.
        this.taskNum = taskNum;
        HiAppLog.i(name, "Initing downloadManager, create executor with thread pool number:" + taskNum);
        HiAnalyticLog.init(context, url, localRegion, analyticEnable);

        this.taskExecutor = ExecutorsUtils.newFixedThreadPool(taskNum, "Download_Task_ExecutorService");
        // The slice pool holds twice the task pool's threads, e.g. taskNum 3 gives 6 slice
        // threads, which is enough for two slices per running task; the pool is shared, so this is
        // not reserved per task.
        this.sliceExecutor = ExecutorsUtils.newFixedThreadPool(taskNum * THREAD_NUM_PER_TASK,
            "Download_Slice_ExecutorService");
        // A single thread runs callbacks one at a time, in the order they are submitted.
        this.callExecutor = ExecutorsUtils.newSingleThreadExecutor("Download_Task_Callback");
        // Only the first non-null context is kept, and later inits do not replace it; if both are
        // null, ContextUtil and the data source are given a null context.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        ContextUtil.setContext(appContext);
        this.dataSource = DownloadDataSourceImpl.getInstance(appContext);

        // Each DownloadTaskProcessor created in executeTask receives this DownloadUtils instance.
        this.downloadUtils = new DownloadUtils(mDownloadManagerBean, httpClient);

        HiAppLog.i(name, "Initing downloadManager end.");
    }

    @Override
    public long createTask(DownloadTaskBean taskInfo) throws DownloadException {
        // The same code, 1103, is used for a null bean, a blank file name and a duplicate task.
        if (taskInfo == null) {
            HiAppLog.w(TAG, "task is null");
            throw new DownloadException(1103, "task is null");
        }

        // newTask copies the bean's fields into a fresh DownloadTask that already carries a
        // generated id.
        DownloadTask task = newTask(taskInfo);
        HiAppLog.i(TAG, "create task: " + task.getName());

        if (StringUtils.isBlank(task.getFileName())) {
            HiAppLog.w(TAG, "task filePath is null");
            throw new DownloadException(1103, "task filePath is null");
        }

        // Only tasks already in the map are compared, so a stored task that has not yet been
        // restored does not count as a duplicate.
        if (isRepeatTask(task)) {
            HiAppLog.w(TAG, "task repeat, cause: taskId or fileName repeat");
            throw new DownloadException(1103, "task repeat: taskId or fileName repeat");
        }

        // This is a fallback in case the id is still -1 after newTask.
        if (task.getId() == -1) {
            task.setId(IDUtils.genTaskId());
        }

        // The task is put in the map before execution, since the processor is given the same map;
        // the id is then written back so the caller's bean can be used with getTask, pause and
        // cancel.
        tasksCacheMap.put(task.getId(), task);
        if (dataSource != null) {
            dataSource.insertTask(task);
        }
        taskInfo.setId(task.getId());
        // The interrupt flag is cleared before submission, so the processor does not start out
        // interrupted.
        task.setInterrupt(false, 0);
        executeTask(task);
        return task.getId();

    }

    /**
     * To construct the items to be saved, we'll inherit the items from DownloadTaskBean and save a DownloadTask.
     *
     * @param taskInfo source data
     * @return data to be saved
     */

    private DownloadTask newTask(DownloadTaskBean taskInfo) {
        // Dirty-file deletion is switched on for every task built here.
        DownloadTask task = new DownloadTask();

        task.setBackupUrls(taskInfo.getFailoverUrls());
        task.setDeleteDirtyFile(true);
        task.setFilePath(taskInfo.getFilePath());
        task.setFileSize(taskInfo.getFileSize());
        task.setName(taskInfo.getName());
        task.setSha256(taskInfo.getSha256());
        task.setUrls(taskInfo.getUrls());
        task.setId(IDUtils.genTaskId());
        task.setStartPostition(taskInfo.getStartPostition());
        task.setTaskBean(taskInfo);
        task.setManagerName(name);

        // Caller headers are merged into the task's own header map rather than replacing it, and
        // an equal key overwrites the existing value.
        Map<String, String> headerMap = task.getRequestHeaders();
        Map<String, String> inputHeaders = taskInfo.getRequestHeaders();
        if (inputHeaders != null && !inputHeaders.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = inputHeaders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                headerMap.put(entry.getKey(), entry.getValue());
            }
        }

        return task;
    }

    @Override
    public DownloadTaskBean getTask(long taskId) {
        // The map is checked first and the data source second; a database hit is cached and passed
        // through checkLoadTask, which may cancel it and remove it again.
        DownloadTask task = tasksCacheMap.get(taskId);
        if (task == null) {
            task = dataSource.getTask(taskId);
            if (task == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + taskId);
                return null;
            }
            tasksCacheMap.put(taskId, task);
            checkLoadTask(task);
            // A second lookup catches the case where checkLoadTask cancelled the task because its
            // stored status was above 2.
            if (tasksCacheMap.get(taskId) == null) {
                HiAppLog.e(TAG, "task status error, taskId=" + taskId);
                return null;
            }
        }
        HiAppLog.i(TAG, "getTask taskid[" + task.getId() + "]");
        // Callers get the bean, not the internal DownloadTask.
        return task.getTaskBean();
    }

    /**
     * Query tasks and return information to display Collection<DownloadTask>
     *
     * @return Collection<DownloadTask>
     */
    @Override
    public List<DownloadTaskBean> getAllTasks() {
        // The restore pass runs first so stored tasks are listed too; the order follows the map's
        // iteration order, not creation order.
        restoreAllTasks();
        List<DownloadTaskBean> taskInfos = new ArrayList<DownloadTaskBean>();
        Collection<DownloadTask> tasks = tasksCacheMap.values();
        HiAppLog.i(TAG, "get all task:");
        for (DownloadTask task : tasks) {
            taskInfos.add(task.getTaskBean());
            HiAppLog.i(TAG, "task[" + task.getId() + "]");
        }
        return taskInfos;
    }

    /**
     * Cancel specified task
     *
     * @param taskId task ID
     */
    @Override
    public Result cancelTask(long taskId) {
        HiAppLog.i(TAG, "cancelTask task, taskId=" + taskId);
        DownloadTask task = tasksCacheMap.get(taskId);
        // An unknown id yields a default Result here, whereas pauseTask returns code 1 for the
        // same case.
        if (task == null) {
            HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
            return new Result();
        }
        // The task is checked again under its lock, since another thread may have removed it meanwhile
        synchronized (task) {
            HiAppLog.i(TAG, "cancel task:" + task.getName());
            if (tasksCacheMap.get(taskId) == null) {
                HiAppLog.w(TAG, "task is delete by other thread");
                return new Result();
            }
            // interrupt reason 2: cancelled
            task.setInterrupt(true, 2);
            // Slice futures are cancelled only when the task itself has a future.
            if (task.getTaskFuture() != null) {
                task.getTaskFuture().cancel(true);
                for (DownloadSlice ts : task.getDownloadSliceList()) {
                    if (ts.getSliceFuture() != null) {
                        ts.getSliceFuture().cancel(true);
                    }
                }
            }
            HiAppLog.i(name, "task thread is canceled, name:" + task.getName());
            // Stored slices are removed before the task record; the map entry goes next and the
            // file goes last, all under the task's monitor.
            if (dataSource != null) {
                dataSource.deleteSlice(taskId);
                dataSource.deleteTask(taskId);
            }

            tasksCacheMap.remove(taskId);

            task.deleteDownloadFile();
            HiAppLog.i(name, "task info is cleared, name:" + task.getName());

        }
        return new Result(0, "success");
    }

    @Override
    public List<Result> cancelTasks(List<Long> taskIdList) {
        int size = taskIdList.size();
        List<Result> retList = new ArrayList<Result>(size);
        // Results keep the order of the input ids, so index i answers taskIdList.get(i).
        for (int i = 0; i != taskIdList.size(); ++i) {
            Result ret = cancelTask(taskIdList.get(i));
            retList.add(i, ret);
        }
        return retList;
    }

    /**
     * Pause the specified task
     *
     * @param taskId task ID
     */
    @Override
    public Result pauseTask(long taskId) {
        HiAppLog.i(TAG, "pauseTask task, taskId=" + taskId);
        DownloadTask task = tasksCacheMap.get(taskId);
        if (task == null) {
            HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
            return new Result(1, "task is not exist");
        }
        // For operational tasks A lock is applied
        synchronized (task) {
            HiAppLog.i(TAG, "pauseTask, task:" + task.getName() + ",status:" + task.getStatus() + ", reason:");
            if (tasksCacheMap.get(taskId) == null) {
                HiAppLog.w(TAG, "task is delete by other thread");
                return new Result();
            }
            // status 2: DOWNLOAD_PAUSED
            if (task.getStatus() == 2) {
                return new Result();
            }
            // interrupt reason 1: paused
            task.setInterrupt(true, 1);
            if (task.getTaskFuture() != null) {
                task.getTaskFuture().cancel(true);
                for (DownloadSlice ts : task.getDownloadSliceList()) {
                    if (ts.getSliceFuture() != null) {
                        ts.getSliceFuture().cancel(true);
                    }
                }
            }
            // Status 2 is stored, which is what resumeTask and checkLoadTask require later.
            task.setStatus(2);
            updateTask(task);
            HiAppLog.i(TAG, "task interrupted by pause, task:" + task.getName());
        }
        return new Result();
    }

    @Override
    public List<Result> pauseTasks(List<Long> taskIdList) {
        // A null list gives an immutable empty list; otherwise there is one Result per id, in
        // order.
        if (taskIdList == null) {
            return Collections.emptyList();
        }
        int size = taskIdList.size();
        List<Result> retList = new ArrayList<Result>(size);
        for (int i = 0; i != taskIdList.size(); ++i) {
            Result ret = pauseTask(taskIdList.get(i));
            retList.add(i, ret);
        }
        return retList;
    }

    /**
     * Resume Pause Task
     *
     * @param taskBean task to resume
     */
    @Override
    public Result resumeTask(DownloadTaskBean taskBean) {
        if (taskBean == null) {
            HiAppLog.e(TAG, "taskBean can not be null");
            return new Result(1, "taskBean can not be null");
        }
        // A cached task is replaced by a clone, and the clone gets the new URLs, bean, interrupt
        // flag and future. A task read from the data source skips checkLoadTask, so its stored
        // status must already be 2.
        DownloadTask task = tasksCacheMap.get(taskBean.getId());
        if (task == null) {
            task = dataSource.getTask(taskBean.getId());
            if (task == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + taskBean.getId());
                return new Result(1, "task is no exist");
            }
        } else {
            try {
                HiAppLog.i(TAG, "resumeTask task, taskId=" + task.getId());
                task = (DownloadTask) task.clone();
            } catch (CloneNotSupportedException clone) {
                HiAppLog.e(TAG, "taskId= " + taskBean.getId() + " clone failed", clone);
                return new Result(1, "taskId= " + taskBean.getId() + " clone failed");
            }
        }
        // Only a paused task can be resumed
        if (task.getStatus() != 2) {
            HiAppLog.e(TAG, "task status isn't DOWNLOAD_PAUSED, ignore task:" + task.getName());
            return new Result(1, "task status isn't DOWNLOAD_PAUSED");
        }
        // The map entry is replaced before the fields are updated, so lookups by id now return the
        // new instance.
        tasksCacheMap.put(taskBean.getId(), task);
        task.setUrls(taskBean.getUrls());
        task.setBackupUrls(taskBean.getFailoverUrls());

        Map<String, String> headerMap = task.getRequestHeaders();
        Map<String, String> inputHeaders = taskBean.getRequestHeaders();
        if (inputHeaders != null && !inputHeaders.isEmpty()) {
            Iterator<Map.Entry<String, String>> iter = inputHeaders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                headerMap.put(entry.getKey(), entry.getValue());
            }
        }

        task.setTaskBean(taskBean);
        HiAppLog.i(TAG, "resumeTask, task:" + task.getName());
        task.setInterrupt(false, 0);

        // The record is written while the status is still 2; executeTask then sets status 0 in
        // memory only.
        updateTask(task);
        executeTask(task);
        return new Result(0, "success");
    }

    @Override
    public List<Result> resumeTasks(List<DownloadTaskBean> taskBeanList) {
        // A null list gives an immutable empty list, and each bean is resumed in order.
        if (taskBeanList == null) {
            return Collections.emptyList();
        }
        int size = taskBeanList.size();
        List<Result> retList = new ArrayList<Result>(size);
        for (int i = 0; i != taskBeanList.size(); ++i) {
            Result ret = resumeTask(taskBeanList.get(i));
            retList.add(i, ret);
        }
        return retList;
    }

    /**
     * The program loads the data of the tasklist from the database
     */
    public void restoreAllTasks() {
        HiAppLog.i(TAG, "begin restore Download from DB");
        if (dataSource == null) {
            HiAppLog.e(TAG, "dataSource is null, restore failed");
            return;
        }
        // Only ids missing from the map are added, so a cached instance always wins over its
        // database copy.
        List<DownloadTask> dbTasks = dataSource.queryTask(name);
        List<DownloadTask> loadTasks = new ArrayList<DownloadTask>();
        for (DownloadTask task : dbTasks) {
            if (tasksCacheMap.get(task.getId()) == null) {
                tasksCacheMap.put(task.getId(), task);
                loadTasks.add(task);
            }
        }
        // Checks run after all inserts; a cancelled task is removed again but is still included in
        // the logged count.
        for (DownloadTask task : loadTasks) {
            checkLoadTask(task);
        }
        HiAppLog.i(TAG, "restore task success, number:" + loadTasks.size());
    }

    private void checkLoadTask(DownloadTask task) {
        // A stored status above 2 is treated as unusable, so the task is cancelled, which deletes
        // its records and file.
        if (task.getStatus() > 2) {
            HiAppLog.e(TAG, "task:" + task.getName() + " status error, restore failed, cancel");
            cancelTask(task.getId());
            return;
        }
        // The downloaded size is rebuilt from the stored slices, e.g. slices that finished 100 and
        // 250 give 350; with no slices it stays 0.
        task.setAlreadDownloadSize(0);
        List<DownloadSlice> threadInfos = getDataSource().querySlice(task.getId());
        if (threadInfos.size() > 0) {
            long totalDownloadedLength = 0;
            for (DownloadSlice threadinfo : threadInfos) {
                totalDownloadedLength += threadinfo.getFinished();
            }
            task.setAlreadDownloadSize(totalDownloadedLength);
        }
        // Every restored task is left paused and not interrupted, so only an explicit resumeTask
        // starts it again.
        task.setStatus(2);
        //reset the interrupt to false
        task.setInterrupt(false,0);
        dataSource.updateTask(task);
    }

    /**
     * Submit the task to the download queue
     *
     * @param task task to be submitted
     */
    private void executeTask(DownloadTask task) {
        HiAppLog.i(TAG, "task id:" + task.getId() + " submit to Executor");
        // status 0: downloading
        task.setStatus(0);
        task.getCollectUtil().setTaskNum(taskNum);
        DownloadTaskProcessor runnable =
            new DownloadTaskProcessor(sliceExecutor, task, tasksCacheMap, callExecutor, downloadUtils);
        runnable.setDataSource(dataSource);
        try {
            // If the pool rejects the task, for example after close, the task stays in the map
            // with status 0 and no future, so pause and cancel skip future cancellation for it.
            Future<?> future = taskExecutor.submit(runnable);
            task.setTaskFuture(future);
        } catch (RejectedExecutionException e) {
            HiAppLog.w(TAG, "This Task has taskExecutor RejectedExecutionException!");
        }
        HiAppLog.i(TAG, "DownloadManager submit new task:" + task.getComment());
        task.setTaskSubmitTime(System.currentTimeMillis());
    }

    /**
     * To determine Can the task be executed? Usually judged by the savepath of the file
     *
     * @param newTask New task to be submitted
     * @return Return result, true: Duplicate tasks
     */
    private boolean isRepeatTask(DownloadTask newTask) {
        // Cached tasks with a blank file name are skipped; a match on either the id or the file
        // path marks the new task as a duplicate.
        for (DownloadTask task : tasksCacheMap.values()) {
            if (StringUtils.isBlank(task.getFileName())) {
                continue;
            }
            if ((task.getId() == newTask.getId()) || (task.getFilePath().equals(newTask.getFilePath()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Persist the task state while holding the task's lock
     */

    private void updateTask(DownloadTask task) {
        if (dataSource != null) {
            // This locks the same monitor that pauseTask and cancelTask hold, so a write does not
            // interleave with them.
            synchronized (task) {
                dataSource.updateTask(task);
            }
        }

    }

    @Override
    public void destoryTasks() {
        // The restore pass runs first so stored tasks are cancelled too; cancelTask removes
        // entries while the map's key set is being iterated, which ConcurrentHashMap permits.
        restoreAllTasks();
        for (long taskID : tasksCacheMap.keySet()) {
            Result ret = cancelTask(taskID);
            HiAppLog.i(TAG, "the taskId :" + taskID + ",result =" + ret.getCode());
        }
        // The logged size is what remains after cancelling.
        HiAppLog.i(TAG, "destoryTasks: " + tasksCacheMap.size());
    }

    public String getTag() {
        return this.name;
    }

    public static Context getContext() {
        return appContext;
    }

    public DownloadDataSource getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(DownloadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public ExecutorService getThreadTaskExcutor() {
        return this.sliceExecutor;
    }

    @Override
    public void close() {
        if (sliceExecutor != null) {
            // shutdownNow interrupts running work, and the executors are not rebuilt, so a later
            // executeTask falls into the rejection path.
            sliceExecutor.shutdownNow();
        }
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
        }
        if (callExecutor != null) {
            callExecutor.shutdownNow();
        }
    }

    /**
     * Task Data Access Objects
     */
    public DownloadDataSource dataSource;

    /**
     * This holds the task pool size given to init and is copied into each task's collect util.
     */
    public int taskNum;

    /**
     * This is shared by every DownloadTaskProcessor that executeTask creates.
     */
    public DownloadUtils downloadUtils;

    public static final String TAG = "DownloadManagerImpl";

    @Override
    public void setAnalyticEnable(boolean enable) {
        // This goes straight to HiAnalyticLog, so it affects every manager in the process, not
        // just this instance.
        HiAnalyticLog.setEnable(enable);
    }
}
