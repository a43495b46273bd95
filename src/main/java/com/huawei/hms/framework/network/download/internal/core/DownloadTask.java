/*
 * Holds the mutable state of one download: its source and backup URL lists, target path and size,
 * progress, status, interrupt flag, slices and the futures of the running work. Workers mirror
 * progress and size into an optional DownloadTaskBean through setProgress and setFileSize, and
 * push a full snapshot with copyToTaskBean. Interruption goes through setInterrupt, which cancels
 * the async request, and through throwIfInterrupt or throwIfException, which turn the recorded
 * state into a DownloadException on the worker side. reset clears per-run state for another
 * attempt, clone gives a copy with its own slices and headers, and deleteDownloadFile removes the
 * partial .tmp file next to filePath.
 */
package com.huawei.hms.framework.network.download.internal.core;

import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadResponse;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.internal.transporter.NetworkUtil;
import com.huawei.hms.framework.network.download.internal.utils.CollectUtil;
import com.huawei.hms.framework.network.download.internal.utils.CreateFileUtil;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class DownloadTask implements Cloneable {
    public static final String TAG = "DownloadTask";

    public String name;

    /**
     * Stays -1 until setId assigns a real id.
     */
    public long id = -1L;

    /**
     * Stored raw and may exceed 100; getProgress clamps it when read.
     */
    public int progress = 0;

    public List<String> urls = new ArrayList<String>();

    public List<String> backupUrls = new ArrayList<String>();

    /**
     * Cleared by reset, unlike urls and backupUrls, which keep their contents across attempts.
     */
    public List<String> downloadUrls = new ArrayList<String>();

    /**
     * Used as the denominator in calculateProgress and forwarded to taskBean by setFileSize.
     */
    public long fileSize = 0L;

    public long bakFileSize = 0L;

    public long alreadyDownloadSize = 0L;

    public String filePath;

    public int downloadRate;

    public Future<?> taskFuture = null;

    /**
     * cancel acts only on this future; taskFuture is only stored here and cleared by reset.
     */
    public Future<?> asyncFuture = null;

    public String comment;

    public int status = 0;

    public boolean failToPause = false;

    /**
     * Copy-on-write, so it can be iterated while slices are added or removed; setDownloadSliceList
     * and clone can replace it with another list type.
     */
    public List<DownloadSlice> downloadSliceList = new CopyOnWriteArrayList<DownloadSlice>();

    public long taskSubmitTime = 0L;

    public String fileSha256;

    public boolean isSha256Checked = false;

    public String serverIp = "";

    public DownloadException downloadException = null;

    public boolean isInterrupt = false;

    public int interruptReason = 0;

    public DownloadTaskBean taskBean = null;

    public boolean isDeleteDirtyFile = true;

    public boolean isCurrentActiveTask = false;

    public long startPostition;

    public Map<String, String> requestHeaders = new HashMap<String, String>();

    public String managerName;

    public DownloadResponse response = new DownloadResponse();

    public long taskStartTime;

    /**
     * Grows through addPauseTime and is not cleared by reset.
     */
    public long pauseTime = 0L;

    public CollectUtil collectUtil = new CollectUtil();

    public List<DownloadSlice> getDownloadSliceList() {
        return downloadSliceList;
    }

    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    public DownloadResponse getResponse() {
        return response;
    }

    public void setDownloadSliceList(List<DownloadSlice> downloadSliceList) {
        this.downloadSliceList = downloadSliceList;
    }

    public boolean isCurrentActiveTask() {
        return isCurrentActiveTask;
    }

    public void setCurrentActiveTask(boolean isCurrentActiveTask) {
        this.isCurrentActiveTask = isCurrentActiveTask;
    }

    public void addStatisticsParam() {
        // Rewrites the first URL so it ends with a fresh net parameter. For example, "h?a=1&net=2"
        // becomes "h?a=1&net=" plus the current type, while "h?a=1&b=2" keeps b and gets the
        // parameter appended. Only the text after the last '&' is checked, so an earlier net
        // parameter stays in place.
        String url = this.urls.get(0);

        if (url == null) {
            return;
        }
        String param;
        String netTypeStr;

        int netTypePos = url.lastIndexOf("&");
        param = url;
        if (netTypePos != -1) {
            netTypeStr = url.substring(netTypePos + 1);
            if (netTypeStr.trim().startsWith("net")) {
                param = url.substring(0, netTypePos);
            }
        }
        url = param + "&net=" + NetworkUtil.getNetworkType();

        this.urls.set(0, url);
    }

    public DownloadTask() {
    }

    public DownloadTask(String name, List<String> urls, long fileSize, String filePath, String fileSha256) {
        this.name = name;
        this.urls = urls;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileSha256 = fileSha256;
    }

    public boolean isDeleteDirtyFile() {
        return isDeleteDirtyFile;
    }

    public void setDeleteDirtyFile(boolean isDeleteDirtyFile) {
        this.isDeleteDirtyFile = isDeleteDirtyFile;
    }

    public void cancel() {
        if (asyncFuture == null) {
            return;
        }

        try {
            // Passing true interrupts the thread running the request if it has started; a future
            // that is already done or cancelled is left as it is.
            asyncFuture.cancel(true);
            HiAppLog.i("HiAppDownload", "abort http request, pacakge:" + this.comment);
        } catch (Exception e) {
            HiAppLog.e("HiAppDownload", "downloadTask name: " + getName() + "abort http request exception:", e);
        }
    }

    public DownloadException getDownloadException() {
        return downloadException;
    }

    public void setDownloadException(DownloadException downloadException) {
        this.downloadException = downloadException;
    }

    public boolean hasException() {
        return downloadException != null;
    }

    /**
     * Lets a worker rethrow a failure recorded by another thread as the same exception object.
     */
    public void throwIfException() throws DownloadException {
        if (downloadException != null) {
            throw downloadException;
        }
    }

    public void throwIfInterrupt() throws DownloadException {
        if (isInterrupt) {
            // Error code 1101 carries the reason given to setInterrupt in its message.
            throw new DownloadException(1101, "download interrputed : " + interruptReason);
        }
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    public long getBackupFileSize() {
        return bakFileSize;
    }

    public void setBackupFileSize(long backupFileSize) {
        this.bakFileSize = backupFileSize;
    }

    public String getSha256() {
        return fileSha256;
    }

    public void setSha256(String sha256) {
        this.fileSha256 = sha256;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Status 5 is logged as a failed download before it is stored; other values are stored
        // without logging.
        if (status == 5) {
            HiAppLog.i("downloadtask", "downloadTask name: " + getName() + "set DownloadCode.downloadfailed");
        }
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        // Clamps on read only; the stored field and the value that setProgress forwards to
        // taskBean stay unclamped.
        return progress > 100 ? 100 : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (taskBean != null) {
            taskBean.setProgress(progress);
        }
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public void setBackupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        if (taskBean != null) {
            taskBean.setFileSize(fileSize);
        }
    }

    public long getStartPostition() {
        return startPostition;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public long getAlreadDownloadSize() {
        return alreadyDownloadSize;
    }

    public void setAlreadDownloadSize(long alreadDownloadSize) {
        this.alreadyDownloadSize = alreadDownloadSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTmpFilePath() {
        // Partial data goes beside the final file, so /x/a.apk downloads into /x/a.apk.tmp;
        // deleteDownloadFile removes this path.
        return filePath + ".tmp";
    }

    public void setFilePath(String filepath) {
        this.filePath = filepath;
    }

    public String getFileName() {
        // Returns the part after the last separator, so /x/a.apk gives a.apk; a null path, or one
        // with no separator, gives null rather than the whole path.
        if (filePath == null) {
            return null;
        }
        int pos = filePath.lastIndexOf(File.separator);
        if (pos == -1) {
            return null;
        }
        return filePath.substring(pos + 1);
    }

    public void reset() {
        // Clears the results of one attempt. id, name, urls, backupUrls, fileSize, bakFileSize,
        // filePath, the hash, headers, taskBean, response, pauseTime and the interrupt flag and
        // reason are all kept.
        this.downloadException = null;
        this.progress = 0;
        this.downloadUrls.clear();
        this.alreadyDownloadSize = 0L;
        this.downloadRate = 0;
        this.taskFuture = null;
        this.asyncFuture = null;
        this.status = 0;
        this.failToPause = false;
        this.downloadSliceList.clear();
        this.isSha256Checked = false;
        this.serverIp = "";
    }

    public int getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public void setInterrupt(boolean isInterrupt, int reason) {
        // Setting true also cancels asyncFuture; setting false only stores the values and does not
        // restart anything.
        this.isInterrupt = isInterrupt;
        this.interruptReason = reason;
        HiAppLog.i(TAG,
                "setInterrupt,package:" + getComment() + ", isInterrupt:" + isInterrupt + ",reason:" + reason);

        if (isInterrupt) {
            cancel();
        }
    }

    public Future<?> getTaskFuture() {
        return taskFuture;
    }

    public void setTaskFuture(Future<?> taskFuture) {
        this.taskFuture = taskFuture;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String packageName) {
        this.comment = packageName;
    }

    public void deleteDownloadFile() {
        // Only the .tmp file is removed, never filePath itself. A false isDeleteDirtyFile keeps
        // it, and a failed delete is only logged.
        if (!isDeleteDirtyFile) {
            return;
        }
        File tmpFile = CreateFileUtil.newFile(getTmpFilePath());
        if (!tmpFile.exists()) {
            return;
        }
        HiAppLog.i(TAG, "delete temp file, task:" + getName());
        if (!tmpFile.delete()) {
            HiAppLog.i(TAG, "downloadTask name: " + getName() + "file delete failed!");
        }
    }

    public long getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public void setTaskSubmitTime(long taskSubmitTime) {
        this.taskSubmitTime = taskSubmitTime;
    }

    public boolean isFailToPause() {
        return failToPause;
    }

    public void setFailToPause(boolean failToPause) {
        this.failToPause = failToPause;
    }

    public boolean isSha256Checked() {
        return isSha256Checked;
    }

    public void setSha256Checked(boolean isSha256Checked) {
        this.isSha256Checked = isSha256Checked;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Future<?> getAsyncFuture() {
        return asyncFuture;
    }

    public void setAsyncFuture(Future<?> asyncFuture) {
        this.asyncFuture = asyncFuture;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public DownloadTaskBean getTaskBean() {
        return taskBean;
    }

    public void setTaskBean(DownloadTaskBean taskBean) {
        this.taskBean = taskBean;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public int calculateProgress() {
        // Rounds the share of fileSize already fetched to a whole percent. For example, 512 of
        // 2048 bytes gives 25, and 2049 of 2048 rounds to 100; anything above 100 is clamped.
        int currentPercent =
            (int) Math.round((double) getAlreadDownloadSize() / (double) getFileSize() * 100);

        return (currentPercent > 100) ? 100 : currentPercent;
    }

    public void copyToTaskBean() {
        // taskBean must be set first because it is used without a null check; progress is sent
        // clamped through getProgress.
        taskBean.setId(getId());
        taskBean.setDownloadRate(getDownloadRate());
        taskBean.setProgress(getProgress());
        taskBean.setAlreadyDownloadSize(getAlreadDownloadSize());
        taskBean.setStatus(getStatus());
        taskBean.setResponse(getResponse());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so urls, backupUrls, downloadUrls, the futures,
        // taskBean, response and collectUtil are shared with the original; only the slices and
        // headers are rebuilt below.
        DownloadTask newtask = (DownloadTask) super.clone();
        List<DownloadSlice> newdownloadSliceList = new ArrayList<DownloadSlice>();
        for (DownloadSlice slice : this.downloadSliceList) {
            // Each slice is cloned into a new ArrayList, so the copy's slice list is no longer
            // copy-on-write.
            newdownloadSliceList.add((DownloadSlice) slice.clone());
        }
        newtask.setDownloadSliceList(newdownloadSliceList);
        // the copy gets its own header map with the same entries, so changes stay apart
        newtask.setRequestHeaders(this.requestHeaders == null
            ? new HashMap<String, String>() : new HashMap<String, String>(this.requestHeaders));
        return newtask;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public void setTaskStartTime(long taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void addPauseTime(long totalTime) {
        // Adds to the running total instead of replacing it.
        this.pauseTime += totalTime;
    }

    public CollectUtil getCollectUtil() {
        return collectUtil;
    }
}
