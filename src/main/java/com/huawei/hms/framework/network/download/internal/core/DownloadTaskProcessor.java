/*
 * Runs one download task on the calling thread. It checks the task's URLs and size, then tries
 * each primary URL and then each backup URL until one round succeeds. Each round builds one or two
 * byte-range slices, or reloads stored ones, and submits a DownloadSliceProcessor per slice to
 * sliceExecutor. It then waits on taskLock until every slice is done or an exception is recorded;
 * the processors report back through the DownloadListener methods, which throttle progress
 * reports, record the first failure and wake the waiting thread. A finished file is checked by
 * length and SHA-256 and renamed to the final path, and handler callbacks are queued on
 * callExecutor. setDataSource must be called before run for slice and task state to be stored, and
 * the finally step keeps or clears that state according to the final status and uploads a
 * statistics record.
 */
package com.huawei.hms.framework.network.download.internal.core;

import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.DownloadTaskHandler;
import com.huawei.hms.framework.network.download.internal.constants.ExceptionCode;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSource;
import com.huawei.hms.framework.network.download.internal.transporter.DownloadUtils;
import com.huawei.hms.framework.network.download.internal.transporter.NetworkUtil;
import com.huawei.hms.framework.network.download.internal.utils.CollectUtil;
import com.huawei.hms.framework.network.download.internal.utils.CreateFileUtil;
import com.huawei.hms.framework.network.download.internal.utils.FileUtil;
import com.huawei.hms.framework.network.download.internal.utils.HiAnalyticLog;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Download Task Processor
 *
 */
public class DownloadTaskProcessor implements Runnable, DownloadListener {
    public static final String TAG = "DownloadTaskProcessor";

    /**
     * Runs one DownloadSliceProcessor per slice; each returned Future is stored on its slice so
     * stopAllSliceThread can cancel it.
     */
    public ExecutorService sliceExecutor;
    /**
     * Runs the handler callbacks onProgress, onCompleted and onException, so handler code does not
     * execute on the download thread.
     */
    public ExecutorService callExecutor;

    /**
     * task
     */
    public DownloadTask downloadTask;

    /**
     * cache task list
     */
    public Map<?, ?> cachedTaskList = null;

    /**
     * data handler
     */
    public DownloadDataSource dataSource = null;

    /**
     * slice task list
     */
    public List<DownloadSliceProcessor> downloadSliceProcessorList = new ArrayList<DownloadSliceProcessor>();

    /**
     * Is Task done
     */
    public boolean isTaskDone = false;

    /**
     * Serves only as a monitor: waitAllDownloadThreadsDone waits on it, and wakeUpTaskThread
     * notifies it when a slice completes or fails.
     */
    public Object taskLock = new byte[0];

    public DownloadUtils downloadUtils;

    /**
     * Set to true on a length or hash mismatch and on slice failures other than code 1101. Set to
     * false on an IOException, on code 1101 and before each new URL round.
     */
    public boolean restartUseBackupUrl = false;

    /**
     * One-based index of the URL tried in the current round. collectReportData reports roundCount
     * - 1 as connect_retry, so success on the second URL records 1.
     */
    public int roundCount = 0;

    // collect related
    public CollectUtil collectUtil;

    /**
     * Baseline for choosing the report interval in updateProgress; resetLastReportDate sets it
     * back to 0.
     */
    public int originalPercent = 0;
    /**
     * Together with lastReportTime and lastReportTotal, describes the last progress report;
     * updateProgress derives the rate from the bytes and time since then, and resetLastReportDate
     * resets all three between URL rounds.
     */
    public int lastReportPercent = 0;
    public long lastReportTime = 0;
    public long lastReportTotal = 0;

    /**
     * DownloadTaskProcessor
     *
     * @param sliceExecutor sliceExecutor
     * @param task task
     * @param taskList taskList
     */
    public DownloadTaskProcessor(ExecutorService sliceExecutor, DownloadTask task, Map<?, ?> taskList,
        ExecutorService callExecutor, DownloadUtils utils) {
        this.sliceExecutor = sliceExecutor;
        downloadTask = task;
        cachedTaskList = taskList;
        this.callExecutor = callExecutor;
        collectUtil = task.getCollectUtil();
        downloadUtils = utils;
    }

    /**
     * check completed file
     *
     */
    private boolean checkDownloadedFile() throws DownloadException {
        // Called once every slice is done. It returns false on a wrong length or hash and leaves
        // the exception on the task, so doDownlod moves on to the next URL. It throws 1109 only
        // when the temp file cannot be opened or read. The sha256-checked flag is cleared first,
        // so it is true only after a hash passes in this call.
        downloadTask.throwIfInterrupt();
        HiAppLog.i(TAG, "begin checkDownloadedFile, task:" + downloadTask.getName());
        RandomAccessFile randomFile = null;
        downloadTask.setSha256Checked(false);
        try {
            randomFile = CreateFileUtil.newRandomAccessFile(downloadTask.getTmpFilePath(), "r");
            // Length is compared only when the expected size is positive, so with size 0 any
            // length passes; expected 1000 with an actual 998 fails with 1105.
            if (downloadTask.getFileSize() > 0 && randomFile.length() != downloadTask.getFileSize()) {
                String fileOtherInfo = " fileSize= " + randomFile.length() + getDownloadInfo();
                String errorMsg = "checkDownloadedFile error: file length wrong " + fileOtherInfo;
                HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + errorMsg);
                restartUseBackupUrl = true;
                downloadTask.setDownloadException(new DownloadException(1105, errorMsg));
                return false;
            }

            if (!checkWithFileSha256()) {
                String fileOtherInfo =
                    ", fullHash=" + (StringUtils.isBlank(downloadTask.getSha256()) ? "null" : downloadTask.getSha256())
                        + getDownloadInfo();
                String errorMsg = "checkDownloadedFile error : file hash error. " + " " + fileOtherInfo;
                HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + errorMsg);
                restartUseBackupUrl = true;
                downloadTask.setDownloadException(new DownloadException(1104, errorMsg));
                return false;
            } else {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + "checkDownloadedFile succeed");
            }
        } catch (IOException e) {
            // An I/O failure is thrown instead of returning false, so it aborts doDownlod rather
            // than trying the next URL, and run handles it in doWithDownloadException.
            restartUseBackupUrl = false;
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "checkDownloadedFile IOException:", e);
            throw new DownloadException(1109, e.getMessage());
        } finally {
            FileUtil.close(randomFile);
        }
        return true;
    }

    /**
     * check file sha256
     *
     */
    private boolean checkWithFileSha256() {
        // A blank expected hash skips verification and counts as a pass. Otherwise the computed
        // digest string is compared ignoring case, so upper- and lowercase digests match.
        String fullFileHash = downloadTask.getSha256();
        if (!StringUtils.isBlank(fullFileHash)) {
            String dlFileHash = FileUtil.getFileHashData(downloadTask.getTmpFilePath(), "SHA-256");
            if (!fullFileHash.equalsIgnoreCase(dlFileHash)) {
                HiAppLog.e(TAG, "file sha256 check failed, expect:" + fullFileHash + ", actual:" + dlFileHash);
                return false;
            } else {
                HiAppLog.i(TAG, "file sha256 check succeed");
                downloadTask.setSha256Checked(true);
            }
        } else {
            HiAppLog.w(TAG, "checkDownloadedFile warning: file sha256 is null");
        }
        return true;
    }

    /**
     * download information
     *
     */
    private String getDownloadInfo() {
        // Builds diagnostic text appended to error messages: the task comment and expected size,
        // then for each processor of the current round its range, finished count, read and write
        // totals, pre-download length flag and host.
        StringBuilder warmLogBuff = new StringBuilder();
        warmLogBuff.append(" package=");
        warmLogBuff.append(downloadTask.getComment());
        warmLogBuff.append(", storesize=");
        warmLogBuff.append(downloadTask.getFileSize());
        warmLogBuff.append(", hasSliceData=");
        for (DownloadSliceProcessor dlSliceProcessor : downloadSliceProcessorList) {
            warmLogBuff.append(" [threadDownloadInfo start=");
            warmLogBuff.append(dlSliceProcessor.getDownloadSlice().getStart());
            warmLogBuff.append(", end=");
            warmLogBuff.append(dlSliceProcessor.getDownloadSlice().getEnd());
            warmLogBuff.append(", finished=");
            warmLogBuff.append(dlSliceProcessor.getDownloadSlice().getFinished());
            warmLogBuff.append(", totalRead=");
            warmLogBuff.append(dlSliceProcessor.totalRead);
            warmLogBuff.append(", totalWrite=");
            warmLogBuff.append(dlSliceProcessor.totalWrite);
            warmLogBuff.append(", lengthCheckedBeforeDownload=");
            warmLogBuff.append(dlSliceProcessor.lengthCheckedBeforeDownload);
            warmLogBuff.append(", hostStr=");
            warmLogBuff.append(dlSliceProcessor.hostStr);
            warmLogBuff.append("] ");
        }
        return warmLogBuff.toString();
    }

    /**
     * isHttpDownload
     *
     */
    public static boolean isHttpDownload(String url) {
        // Case-insensitive prefix test that rejects null. checkUrls still parses every URL with
        // java.net.URL, which rejects strings that start with http but do not form a valid URL.
        if (url == null) {
            return false;
        }
        return url.toLowerCase(Locale.ROOT).startsWith("http") || url.toLowerCase(Locale.ROOT).startsWith("https");
    }

    /**
     * check task
     *
     */
    private void checkTask() throws DownloadException {
        // Runs before any network work. Every failure here is a 1103 DownloadException, which run
        // passes to doWithDownloadException, so no URL round is attempted.
        List<String> dispatchUrlList = downloadTask.getUrls();
        String errContent;
        if (dispatchUrlList == null || dispatchUrlList.isEmpty()) {
            errContent = "urlList is null";
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "before download, check task failed:"
                + errContent);
            throw new DownloadException(1103, errContent);
        }

        HiAppLog.i(TAG, "check checkUrls");
        checkUrls(dispatchUrlList);

        // Backup URLs are optional, but when present each must pass the same checks as the primary
        // ones.
        List<String> bakUrlList = downloadTask.getBackupUrls();
        if (bakUrlList != null) {
            HiAppLog.i(TAG, "check bakUrlList: " + bakUrlList);
            checkUrls(bakUrlList);
        }

        // A size of 0 is accepted. Later code handles it by skipping the length check, leaving
        // progress at 0 and taking the size from the finished file. Only negative sizes are
        // rejected.
        if (downloadTask.getFileSize() < 0) {
            errContent = "fileSize is wrong ";
            String appendMsg =
                "[fileSize=" + downloadTask.getFileSize() + ", backupFileSize=" + downloadTask.getBackupFileSize()
                    + ", alreadyDownloadSize=" + downloadTask.getAlreadDownloadSize() + ", roundCount=" + roundCount
                    + "]";
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "before download, check task failed:"
                + errContent + appendMsg);
            throw new DownloadException(1103, errContent + appendMsg);
        }
    }

    private void checkUrls(List<String> urls) throws DownloadException {
        if (urls != null) {
            // Stops at the first URL that is blank, does not start with http, or is rejected by
            // the URL constructor. The parsed object is discarded; only whether parsing succeeds
            // matters.
            for (String mDispatchUrl : urls) {
                String errContent;
                if (StringUtils.isBlank(mDispatchUrl)) {
                    errContent = "dispatchUrl is null";
                    HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                        + "before download, check task failed:" + errContent);
                    throw new DownloadException(1103, errContent);
                }
                if (!isHttpDownload(mDispatchUrl)) {
                    errContent = "url is not http or https";
                    HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                        + "before Upload, check task failed:" + errContent);
                    throw new DownloadException(1103, errContent);
                }
                try {
                    new URL(mDispatchUrl);
                } catch (MalformedURLException e) {
                    errContent = "url is wrong ";
                    HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                        + "before download, check task failed:" + errContent);
                    throw new DownloadException(1103, errContent);
                }
            }
        }

    }

    /**
     * download
     *
     */
    private void doDownloadOnce(String url) throws DownloadException {
        // One round against a single URL: builds or reloads slices, starts them, blocks until they
        // finish or fail, stores progress, then decides isTaskDone. On failure it returns normally
        // with isTaskDone false, so doDownlod moves to the next URL.
        HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + "enter doDownloadOnece:" + url);
        initDownloadSlices(url);

        // Status 1 stays in place if run exits through an unexpected Throwable, and
        // doClearBasedOnStatus then deletes the file and the stored records.
        downloadTask.setStatus(1);
        downloadTask.setTaskStartTime(System.currentTimeMillis());
        startSliceThread();
        waitAllDownloadThreadsDone();

        // Slice offsets are stored before the result is judged, so the stored offsets are current
        // whether the round succeeded or not.
        saveSliceInfo();

        // When checkReadableStream returns false for the response status, the round counts as done
        // without the length and hash checks.
        if (!StringUtils.checkReadableStream(downloadTask.getResponse().getStatus())) {
            updateProgress(true);
            isTaskDone = true;
            HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " All Slice is Done,and noNeedCheckFile");
        } else {
            // isAllSliceDone is also true when no processor was started because every slice was
            // already complete, so a resumed, fully downloaded file goes straight to verification.
            if (isAllSliceDone()) {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " all slice is done.");
                if (checkDownloadedFile()) {
                    HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " doDownloadOnece succeed!");
                    updateProgress(true);
                    isTaskDone = true;
                } else {
                    HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                        + " check downloadfile size and hash failed.");
                }
            } else {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " All Slice is not Done");
            }
        }
        HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " exit doDownloadOnece");
    }

    /**
     * Maps the interrupt reason to a final status: reason 1 becomes status 2, reason 2 becomes
     * status 3, and anything else becomes 5. doClearBasedOnStatus then keeps stored state for
     * status 2 and deletes the file for 3 and 5.
     */
    public void doInterrupt() {
        switch (downloadTask.getInterruptReason()) {
            case 1:
                downloadTask.setStatus(2);
                break;
            case 2:
                downloadTask.setStatus(3);
                break;
            default:
                downloadTask.setStatus(5);
                break;
        }
    }

    /**
     * download
     *
     */
    private void doDownlod() throws DownloadException {
        // Resets the task, then runs rounds until one sets isTaskDone or the URL list runs out.
        // When the list runs out it returns normally with isTaskDone false, and run reports the
        // failure.
        HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " " + "begin downloadrunnable");

        isTaskDone = false;

        downloadTask.reset();

        // Primary URLs come first, then backups, and each round takes the next entry. Two primary
        // URLs and one backup allow at most three rounds; an empty combined list runs none.
        List<String> urlList = getDownloadUrlList();
        // The size read before the first round is restored before each retry, so every URL starts
        // from the same expected size.
        long originFileSize = downloadTask.getFileSize();

        roundCount = 1;

        while (roundCount <= urlList.size()) {
            // The whole list is appended on every round; collectReportData reads only entry 0,
            // which is the first primary URL.
            downloadTask.getDownloadUrls().addAll(urlList);
            lastReportTime = System.currentTimeMillis();
            String currentDownloadUrl = urlList.get(roundCount - 1);

            HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + "," + "originFileSize:" + originFileSize
                + ", roundCount=" + roundCount + ",url:" + currentDownloadUrl);

            doDownloadOnce(currentDownloadUrl);

            if (isTaskDone) {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                    + " download runnable is success");
                break;
            } else {
                // An interruption after a failed round throws a DownloadException instead of
                // trying the next URL.
                downloadTask.throwIfInterrupt();

                roundCount++;
                if (roundCount > urlList.size()) {
                    HiAppLog.w(TAG, "downloadTask name: " + downloadTask.getName()
                        + " failed for no more urls");
                    break;
                }

                downloadTask.setFileSize(originFileSize);
                restartUseBackupUrl = false;

                // A missing exception counts as code 1100. For codes that ExceptionCode does not
                // class as network errors, the partial file and stored slices are deleted, so the
                // next URL starts from byte zero. For network errors both are kept, and the next
                // round resumes from the stored offsets.
                int errorCode = (downloadTask.getDownloadException() == null) ? 1100
                    : downloadTask.getDownloadException().getErrorCode();
                if (!ExceptionCode.isNetworkException(errorCode)) {
                    downloadTask.deleteDownloadFile();
                    if (dataSource != null) {
                        dataSource.deleteSlice(downloadTask.getId());
                    }
                }
                // The failed round's processors are dropped, so any late onDownloadFailed call
                // from them fails the contains check and is ignored.
                downloadSliceProcessorList.clear();

                downloadTask.reset();
                if (dataSource != null) {
                    dataSource.updateTask(downloadTask);
                }
                resetLastReportDate();
            }
        }
    }

    private List<String> getDownloadUrlList() {
        List<String> urlList = new ArrayList<String>();
        if (downloadTask.getUrls() != null) {
            urlList.addAll(downloadTask.getUrls());
        }
        if (downloadTask.getBackupUrls() != null) {
            urlList.addAll(downloadTask.getBackupUrls());
        }
        return urlList;
    }

    /**
     * Called between rounds, so the next URL's first rate and the percent threshold are measured
     * from the restart.
     */
    private void resetLastReportDate() {
        originalPercent = 0;
        lastReportPercent = 0;
        lastReportTime = System.currentTimeMillis();
        lastReportTotal = 0;
    }

    /**
     * initDownloadSlices
     *
     */
    private void initDownloadSlices(String url) throws DownloadException {
        HiAppLog.i(TAG, "initDownloadSlices name: " + downloadTask.getName() + " begin initDownloadSlices " + url);

        downloadTask.throwIfInterrupt();

        List<DownloadSlice> downloadSliceList = new ArrayList<DownloadSlice>();
        // With a data source, stored slices for this task id are reused and pointed at the current
        // URL. checkDownloadSlices may empty the list when the temp file is gone or a range is out
        // of bounds.
        if (dataSource != null) {
            // when retry ,get slice down info from database
            downloadSliceList = dataSource.querySlice(downloadTask.getId());
            for (DownloadSlice item : downloadSliceList) {
                item.setDownloadUrl(url);
            }
            checkDownloadSlices(downloadSliceList);
        }
        // Builds fresh slices; earlier stored rows for this task id are deleted first, so the rows
        // inserted below are the only ones.
        if (downloadSliceList.size() == 0) {
            HiAppLog.i(TAG, "initDownloadSlices new sliceinfo");
            if (dataSource != null) {
                dataSource.deleteSlice(downloadTask.getId());
            }
            int sliceNum = 1;

            long fileSize = downloadTask.getFileSize();
            // files of 2 MB or more are split into two slices
            if (fileSize >= 2097152L) {
                sliceNum = 2;
            }

            // Example with fileSize 5,000,000 and start position 100: sliceSize is 2,500,000,
            // slice 0 covers 100..2,500,099 and slice 1 covers 2,500,100..5,000,099. The last
            // slice always ends at fileSize - 1, so any remainder goes to it; 3,000,001 bytes give
            // 0..1,499,999 and 1,500,000..3,000,000. Size 0 gives one slice 0..-1 plus the offset.
            long sliceSize = fileSize / sliceNum;
            for (int i = 0; i < sliceNum; i++) {
                long startPosition = i * sliceSize;
                long endPosition = startPosition + sliceSize - 1;
                if (i == sliceNum - 1) {
                    endPosition = fileSize - 1;
                }

                startPosition += downloadTask.getStartPostition();
                endPosition += downloadTask.getStartPostition();

                DownloadSlice dlSlice = new DownloadSlice(downloadTask.getId(), i, startPosition, endPosition);
                HiAppLog.i(TAG, "initDownloadSlices sliceinfo: " + downloadTask.getId() + " " + startPosition + "~"
                    + endPosition + ",url:" + url);

                dlSlice.setDownloadUrl(url);
                dlSlice.setTaskId(downloadTask.getId());
                dlSlice.setManagerName(downloadTask.getManagerName());

                downloadSliceList.add(dlSlice);

                if (dataSource != null) {
                    dataSource.inserSlice(dlSlice);
                }
            }
        }
        // The task's slice list is replaced in place, because startSliceThread, updateProgress,
        // saveSliceInfo and stopAllSliceThread all read the slices from the task.
        downloadTask.getDownloadSliceList().clear();
        downloadTask.getDownloadSliceList().addAll(downloadSliceList);
        HiAppLog.i(TAG, "initDownloadSlices finish name: " + downloadTask.getName() + ", slice size="
            + downloadTask.getDownloadSliceList().size());
    }

    private void checkDownloadSlices(List<DownloadSlice> downloadSliceList) {
        if (downloadSliceList == null || downloadSliceList.isEmpty()) {
            return;
        }

        File tmpFile = CreateFileUtil.newFile(downloadTask.getTmpFilePath());
        // Stored slices are thrown away, and the partial file and progress are reset, when the
        // temp file is gone or a stored range reaches past the start position plus the file size.
        // An emptied list makes initDownloadSlices build fresh slices.
        if (!tmpFile.exists()) {
            HiAppLog.w(TAG, "checkDownloadSlices name: " + downloadTask.getName() + "tmpFile is not exists");
            downloadSliceList.clear();
            doTaskFailedClear();
            return;
        }

        // With size 0 there is no range limit, so once the temp file exists the stored slices are
        // kept without checking.
        if (downloadTask.getFileSize() == 0) {
            HiAppLog.w(TAG, "checkDownloadSlices filezero can not check");
            return;
        }

        boolean isGoodRange = true;
        for (DownloadSlice item : downloadSliceList) {
            // Example: fileSize 1000 with start position 0 gives a limit of 1000. A stored slice
            // starting or ending at 1000 forces a reset, while 500..999 is accepted.
            long rangeLimit = downloadTask.getFileSize() + downloadTask.getStartPostition();
            if (item.getStart() >= rangeLimit || item.getEnd() >= rangeLimit) {
                isGoodRange = false;
                break;
            }
        }
        if (!isGoodRange) {
            downloadSliceList.clear();
            doTaskFailedClear();
            HiAppLog
                .w(TAG, "checkDownloadSlices name: " + downloadTask.getName() + "range is wrong ," + "reset");
        }

    }

    /**
     * Covers only the processors started in this round; an empty list counts as done.
     */
    private boolean isAllSliceDone() {
        for (DownloadSliceProcessor dlSliceProcessor : downloadSliceProcessorList) {
            if (!dlSliceProcessor.isSliceDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Notifying under taskLock ends the current 400 ms wait in waitAllDownloadThreadsDone early.
     */
    private void wakeUpTaskThread() {
        synchronized (taskLock) {
            taskLock.notifyAll();
        }
    }

    @Override
    public void onDownloadCompleted() {
        // Each completed slice wakes the task thread, so it re-checks isAllSliceDone without
        // waiting out the timeout.
        wakeUpTaskThread();
    }

    @Override
    public void onDownloadFailed(DownloadException de, DownloadSliceProcessor dsp) {
        // Ignores processors from earlier rounds and any failure after the first, so the task
        // keeps the round's first exception.
        if (!downloadSliceProcessorList.contains(dsp)) {
            HiAppLog.i(TAG, "the download has remove from the list.");
            return;
        }

        if (downloadTask.hasException()) {
            HiAppLog.i(TAG, "the download has set exception,and return this time directly");
            return;
        }

        downloadTask.setDownloadException(de);
        // Code 1101 is only recorded: the other slices keep running, and the waiting thread sees
        // the exception on its next poll. Any other code cancels every slice future with
        // interruption and wakes the task thread at once.
        if (de.getErrorCode() == 1101) {
            restartUseBackupUrl = false;
        } else {
            restartUseBackupUrl = true;
            stopAllSliceThread();
            wakeUpTaskThread();
        }
    }

    private void stopAllSliceThread() {
        // Cancels through the futures stored in startSliceThread; slices without a stored future
        // are passed over.
        for (DownloadSlice dlSlice : downloadTask.getDownloadSliceList()) {
            Future<?> sliceFuture = dlSlice.getSliceFuture();
            if (sliceFuture != null) {
                sliceFuture.cancel(true);
            }
        }
    }

    @Override
    public void onDownloadProgress() {
        // Slice processors call this as data arrives; updateProgress decides whether a report is
        // actually made.
        updateProgress(false);
    }

    /**
     * Used when stored slices cannot be reused. It deletes the partial file and zeroes the
     * downloaded size and progress, so a resume does not count stale bytes.
     */
    private void doTaskFailedClear() {
        downloadTask.deleteDownloadFile();
        downloadTask.setAlreadDownloadSize(0);
        downloadTask.setProgress(0);
    }

    private void updateProgress(boolean isSliceDownlloadFinish) {
        long currentDate = System.currentTimeMillis();
        int percent = 0;
        long currentTotalFinished = 0;
        final int DIF_TIME = 1500;
        final int DIF_TIME_FOR_SMALL_DIF = 800;

        long fileSize = downloadTask.getFileSize();

        for (DownloadSlice dlSlice : downloadTask.getDownloadSliceList()) {
            currentTotalFinished += dlSlice.getFinished();
            HiAppLog.i(TAG, "getslinceSize:" + dlSlice.getFinished());
        }
        HiAppLog.i(TAG, "getslinceSize over");

        // With size 0, progress stays 0 and only the byte count and rate are reported, at most
        // every 1500 ms or when the round finishes.
        if (fileSize == 0) {
            if (currentDate - lastReportTime >= DIF_TIME || isSliceDownlloadFinish) {
                double time = (currentDate - lastReportTime) / 1000.0;
                downloadTask.setDownloadRate((int) ((currentTotalFinished - lastReportTotal) / time));
                downloadTask.setProgress(percent);
                downloadTask.setAlreadDownloadSize(currentTotalFinished);

                lastReportTime = currentDate;
                lastReportTotal = currentTotalFinished;
                saveSliceInfo();
                HiAppLog.i(TAG,
                    "[TASK:" + downloadTask.getName() + "|" + downloadTask.getId() + " Progress]" + "FileSize:"
                        + fileSize + ", Finished:" + currentTotalFinished + ", Progress" + percent + "%, Rate:"
                        + downloadTask.getDownloadRate() + " byte/sec");

                onProgress();
            }
            return;
        }
        // Notify progress per difTime or 10% or download finished
        percent = (int) (((double) currentTotalFinished / fileSize) * 100);
        int difTime = percent - originalPercent < 5 ? DIF_TIME_FOR_SMALL_DIF : DIF_TIME;
        // No report is made unless the percentage rose, even on the finishing call. The rate is
        // the bytes since the last report divided by the seconds since it.
        if (percent - lastReportPercent > 0
            && (currentDate - lastReportTime >= difTime || percent - lastReportPercent >= 10 || isSliceDownlloadFinish)) {
            double computingTime = (currentDate - lastReportTime) / 1000.0;
            downloadTask.setDownloadRate((int) ((currentTotalFinished - lastReportTotal) / computingTime));
            downloadTask.setProgress(percent);
            downloadTask.setAlreadDownloadSize(currentTotalFinished);

            lastReportTime = currentDate;
            lastReportTotal = currentTotalFinished;
            lastReportPercent = percent;
            HiAppLog.i(TAG,
                "[TASK:" + downloadTask.getName() + "|" + downloadTask.getId() + " Progress]" + "FileSize:" + fileSize
                    + ", Finished:" + currentTotalFinished + ", Progress" + percent + "%, Rate:"
                    + downloadTask.getDownloadRate() + " byte/sec");

            // Each report also stores the slice offsets, so stored progress lags the latest report
            // by at most one report.
            saveSliceInfo();

            onProgress();
        }
    }

    private void onProgress() {
        // Does nothing without a handler. Otherwise the bean is refreshed from the task and the
        // callback is queued on callExecutor, so handler code does not run on the download thread.
        final DownloadTaskHandler handler = downloadTask.getTaskBean().getCallback();
        if (null != handler) {
            downloadTask.copyToTaskBean();
            callExecutor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    handler.onProgress(downloadTask.getTaskBean());
                    return "Task name: " + downloadTask.getName() + " progress: " + downloadTask.getProgress();
                }
            });
        }
    }

    /**
     * doClearBasedOnStatus
     * 
     */
    private void doClearBasedOnStatus() {
        // Runs in run's finally after every outcome, including failures and interruptions.
        if (downloadTask == null) {
            HiAppLog.i(TAG, "doClearBasedOnStatus: downloadTask is null");
            return;
        }
        int status = downloadTask.getStatus();

        HiAppLog.i(TAG, "doClearBasedOnStatus, task:" + downloadTask.getName() + "Status:" + status);

        switch (status) {
            // Status 4 is set on success: the stored slice and task rows and the cache entry are
            // removed, but the downloaded file is kept.
            case 4:
                if (dataSource != null) {
                    dataSource.deleteSlice(downloadTask.getId());
                    dataSource.deleteTask(downloadTask.getId());
                }

                cachedTaskList.remove(downloadTask.getId());
                break;

            case 1:
            // Statuses 1, 3 and 5 also delete the download file, so nothing is left to resume.
            case 3:
            case 5:
                downloadTask.deleteDownloadFile();
                if (dataSource != null) {
                    dataSource.deleteSlice(downloadTask.getId());
                    dataSource.deleteTask(downloadTask.getId());
                }

                cachedTaskList.remove(downloadTask.getId());
                break;

            // Status 2 keeps the file and the cache entry and saves the task and slice rows, so a
            // later run can resume from them.
            case 2:
                if (dataSource != null) {
                    saveTaskInfo();
                    saveSliceInfo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * run
     */
    @SuppressWarnings("RV_RETURN_VALUE_IGNORED")
    @Override
    public void run() {
        try {
            if (downloadTask == null) {
                HiAppLog.e(TAG, "task is null, download terminate");
                return;
            }

            HiAppLog.i(TAG, "task id:" + downloadTask.getId() + " begin to download");

            // Lets the handler fill in missing URLs and headers before checkTask validates them.
            updateTaskBean();

            downloadTask.throwIfInterrupt();

            checkTask();

            doDownlod();
            if (isTaskDone) {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                    + "quit downloadrunnalbe, result : succeed");
                // Status 4 is set before the rename, so a failed rename overwrites it with 5
                // through notifyDownloadFailed.
                downloadTask.setStatus(4);

                File dlFile = CreateFileUtil.newFile(downloadTask.getTmpFilePath());
                if (dlFile.exists()) {
                    File newFile = CreateFileUtil.newFile(downloadTask.getFilePath());
                    // The temp file becomes the final file only after every check has passed. If
                    // the temp file is absent, no rename happens and completion is still reported.
                    boolean ret = dlFile.renameTo(newFile);
                    if (!ret) {
                        HiAppLog.e(TAG, "rename file failed!");
                        downloadTask.setDownloadException(new DownloadException(1112,
                            "rename file failed!"));
                        notifyDownloadFailed(5);
                        return;
                    }
                    // When the size was 0, it is taken from the final file and progress is set to
                    // 100.
                    if (downloadTask.getFileSize() <= 0) {
                        downloadTask.setFileSize(newFile.length());
                        downloadTask.setProgress(100);
                    }
                }

                final DownloadTaskHandler handler = downloadTask.getTaskBean().getCallback();
                if (handler != null) {
                    downloadTask.copyToTaskBean();
                    callExecutor.submit(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            handler.onCompleted(downloadTask.getTaskBean());
                            return "Task name: " + downloadTask.getName() + " completed";
                        }
                    });
                }

            } else {
                // An interruption takes precedence over reporting failure: it throws, and
                // doWithDownloadException maps it through doInterrupt.
                downloadTask.throwIfInterrupt();
                HiAppLog.w(TAG, "quit downloadrunnalbe, " + "result : failed , " + "name:" + downloadTask.getName()
                    + ", error:", downloadTask.getDownloadException());
                // Network errors end with status 2, which keeps stored state for resuming; every
                // other failure ends with status 5, which deletes it.
                int status = 5;
                if (downloadTask.getDownloadException() != null
                    && ExceptionCode.isNetworkException(downloadTask.getDownloadException().getErrorCode())) {
                    status = 2;
                }
                notifyDownloadFailed(status);
            }

        } catch (DownloadException e) {
            doWithDownloadException(downloadTask, e);
        } catch (Throwable te) {
            // Unexpected throwables are logged and reported but set no status, so
            // doClearBasedOnStatus acts on whatever status the task already had.
            doWithThrowable(downloadTask, te);
        } finally {
            // Cleanup and statistics run on every path, including the early return for a null task
            // and the return after a failed rename.
            doClearBasedOnStatus();

            collectReportData();
            uploadCollection();

            if (downloadTask != null) {
                HiAppLog.i(TAG, "task id:" + downloadTask.getId() + " download finished");
            }
        }
    }

    /**
     * Falls back to a 1100 exception when none was recorded, records the code and message for
     * statistics, sets the given status and queues onException.
     */
    private void notifyDownloadFailed(int status) {
        DownloadException dle =
            downloadTask.getDownloadException() == null
                ? new DownloadException(1100, "UNKNOW ERROR")
                : downloadTask.getDownloadException();
        downloadTask.setStatus(status);
        collectUtil.setErrorCode(dle.getErrorCode());
        collectUtil.setErrorMessage(dle.getErrorMessage());
        final DownloadTaskHandler handler = downloadTask.getTaskBean().getCallback();
        if (handler != null) {
            downloadTask.copyToTaskBean();
            // Copied into a final local so the anonymous Callable can capture it.
            final DownloadException callex = dle;
            callExecutor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    handler.onException(downloadTask.getTaskBean(), callex);
                    return "Task name: " + downloadTask.getName() + " exception";
                }
            });
        }
    }

    private void doWithThrowable(DownloadTask downloadTask, Throwable te) {
        CollectUtil.reportException(te);
        if (downloadTask == null) {
            HiAppLog.e(TAG, "downloadTask is null]quit downloadrunnalbe, cause fatal error:", te);
        } else {
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                + "quit downloadrunnalbe, cause fatal error:", te);
        }
    }

    /**
     * The task's interrupt state decides the status: an interrupted task goes through doInterrupt,
     * and anything else becomes 5. The handler then receives, asynchronously, the same exception
     * that ended run.
     */
    private void doWithDownloadException(final DownloadTask downloadTask, final DownloadException e) {
        final DownloadTaskHandler handler = downloadTask.getTaskBean().getCallback();
        if (downloadTask.isInterrupt()) {
            doInterrupt();
        } else {
            downloadTask.setStatus(5);
        }
        collectUtil.setErrorCode(e.getErrorCode());
        collectUtil.setErrorMessage(e.getErrorMessage());
        if (handler != null) {
            downloadTask.copyToTaskBean();

            callExecutor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    handler.onException(downloadTask.getTaskBean(), e);
                    return "Task name: " + downloadTask.getName() + " exception";
                }
            });
        }

        HiAppLog.e(TAG,
            "quit download_runnable, result : failed, " + "error_code:" + e.getErrorCode() + ",  name:"
                + downloadTask.getName(), e);
    }

    /**
     * Asks the handler to complete the bean only when the URLs, failover URLs or request headers
     * are missing; the handler runs synchronously on this thread. Non-empty lists replace the
     * task's URL lists, while empty or null ones leave them as they were. Bean headers are merged
     * into the task's header map, overwriting equal keys.
     */
    private void updateTaskBean() {
        DownloadTaskBean mTaskBean = downloadTask.getTaskBean();

        if (mTaskBean.getUrls() == null || mTaskBean.getFailoverUrls() == null || mTaskBean.getRequestHeaders() == null) {
            DownloadTaskHandler handler = downloadTask.getTaskBean().getCallback();
            if (handler != null) {
                handler.updateTaskBean(mTaskBean);

                if (mTaskBean.getUrls() != null && !mTaskBean.getUrls().isEmpty()) {
                    downloadTask.setUrls(mTaskBean.getUrls());
                }

                if (mTaskBean.getFailoverUrls() != null && !mTaskBean.getFailoverUrls().isEmpty()) {
                    downloadTask.setBackupUrls(mTaskBean.getFailoverUrls());
                }
                Map<String, String> requestHeaders = downloadTask.getRequestHeaders();
                Map<String, String> requestHeadersFromTaskBean = mTaskBean.getRequestHeaders();

                if (requestHeadersFromTaskBean != null && !requestHeadersFromTaskBean.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iter = requestHeadersFromTaskBean.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        requestHeaders.put(key, val);
                    }
                }
            }
        }
    }

    /**
     * start slice download threads
     */
    private void startSliceThread() throws DownloadException {
        HiAppLog.i(TAG, "startSliceThread name: " + downloadTask.getName());
        downloadTask.throwIfInterrupt();

        for (DownloadSlice dlSlice : downloadTask.getDownloadSliceList()) {
            HiAppLog.i(TAG,
                "sliceItem:" + dlSlice.getStart() + "|" + dlSlice.getEnd() + "|" + dlSlice.getFinished());
            // A slice is already complete when start + finished passes end, e.g. start 0, end 999
            // and finished 1000; such slices get no processor. The test is skipped when the size
            // is 0 or end is not positive.
            if (downloadTask.getFileSize() > 0
                && dlSlice.getEnd() > 0
                && dlSlice.getStart() + dlSlice.getFinished() > dlSlice.getEnd()) {
                HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                    + "one thread already download finished before, ingnore");
                continue;
            }

            DownloadSliceProcessor dlSliceProcessor =
                new DownloadSliceProcessor(downloadTask, dlSlice, this, downloadUtils);
            // The processor is added before submission so that onDownloadFailed accepts the
            // rejection reported below.
            downloadSliceProcessorList.add(dlSliceProcessor);
            try {
                Future<?> sliceFuture = sliceExecutor.submit(dlSliceProcessor);
                dlSlice.setSliceFuture(sliceFuture);
            } catch (RejectedExecutionException e) {
                HiAppLog.w(TAG, "This Task has taskExecutor RejectedExecutionException!");
                // A rejected submission fails the round like a slice error: it records code 1100,
                // cancels the slices already submitted and stops starting more.
                onDownloadFailed(new DownloadException(1100, "slice executor rejected the slice"), dlSliceProcessor);
                break;
            }

            HiAppLog.i(TAG, "summit task:" + downloadTask.getName() + " slice thread," + " start="
                + dlSlice.getStart() + " end=" + dlSlice.getEnd() + " finished=" + dlSlice.getFinished());
        }
        HiAppLog.i(TAG, "end startSliceThread");
    }

    /**
     * save down range info to db
     */
    private void saveSliceInfo() {
        // Without a data source nothing is stored and the downloaded size is not updated here.
        // Otherwise each slice row is written, and the sum of finished bytes becomes the
        // downloaded size; slices with 400 and 350 finished give 750.
        if (dataSource != null) {
            long totalRead = 0;
            for (DownloadSlice dlSlice : downloadTask.getDownloadSliceList()) {
                totalRead += dlSlice.getFinished();
                dataSource.updateSlice(dlSlice);
            }
            downloadTask.setAlreadDownloadSize(totalRead);
        }
    }

    /**
     * Writes the whole task row; doClearBasedOnStatus calls it only for status 2.
     */
    private void saveTaskInfo() {
        if (dataSource != null) {
            dataSource.updateTask(downloadTask);
        }
    }

    /**
     * Polls every 400 ms, or on notification, until all processors are done or an exception is
     * recorded. throwIfInterrupt on each pass lets a task interruption end the wait with a
     * DownloadException; an InterruptedException is only logged, and the loop continues.
     */
    private void waitAllDownloadThreadsDone() throws DownloadException {
        synchronized (taskLock) {
            while (!isAllSliceDone() && !downloadTask.hasException()) {
                downloadTask.throwIfInterrupt();
                try {
                    taskLock.wait(400);
                } catch (InterruptedException e) {
                    HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                        + " waitAllDownloadThreadsDone interrupted");
                }
            }
        }
        HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + " waitAllDownloadThreadsDone finished");
    }

    /**
     * getDataSource
     */
    public DownloadDataSource getDataSource() {
        return dataSource;
    }

    /**
     * setDataSource
     */
    public void setDataSource(DownloadDataSource dataSource) {
        // Must be called before run for any storage. With null, slices are always built fresh, and
        // no progress or cleanup reaches storage.
        this.dataSource = dataSource;
    }

    private void uploadCollection() {
        // Builds the statistics record in insertion order and hands it to HiAnalyticLog.upload;
        // the error message is anonymized before it is added.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("sdk_type", collectUtil.getSdkType());
        map.put("sdk_name", collectUtil.getSdkName());
        map.put("sdk_version", collectUtil.getSdkVersion());
        map.put("domain", collectUtil.getDomain());
        map.put("server_ip", collectUtil.getServerIp());
        map.put("total_time", String.valueOf(collectUtil.getTotalTime()));
        map.put("file_size", String.valueOf(collectUtil.getFileSize()));
        map.put("error_code", collectUtil.getErrorCode());

        // errmsg maybe have domain info.
        map.put("error_message",
            com.huawei.hms.framework.common.StringUtils.anonymizeMessage(collectUtil.getErrorMessage()));
        map.put("restclien_version_code", String.valueOf(40018300));
        map.put("protocol", collectUtil.getProtocol());
        map.put("protocol_impl", collectUtil.getProtocolImpl());
        HiAppLog.i(TAG, "error_code" + ": " + collectUtil.getErrorCode());
        map.put("network_type", String.valueOf(collectUtil.getNetworkType()));
        map.put("connect_retry", String.valueOf(collectUtil.getConnectRetry()));
        map.put("read_retry", String.valueOf(collectUtil.getReadRetry()));
        map.put("request_retry", String.valueOf(collectUtil.getRequestRetry()));
        map.put("task_num", String.valueOf(collectUtil.getTaskNum()));
        // Without a trace_id in the bean's log info, a random UUID is used. With one, every
        // log-info entry is merged in and may overwrite keys set above.
        if (downloadTask != null) {
            Map<String, String> info = downloadTask.getTaskBean().getLogInfo();
            if (info.get("trace_id") == null) {
                map.put("trace_id", UUID.randomUUID().toString());
            } else {
                map.putAll(info);
            }
        }
        HiAnalyticLog.upload(map);
    }

    private void collectReportData() {
        // Network type and retry count are recorded even when the task is null.
        collectUtil.setNetworkType(NetworkUtil.getNetworkType());
        collectUtil.setConnectRetry(roundCount - 1);

        if (downloadTask == null) {
            return;
        }
        collectUtil.setFileSize(downloadTask.getAlreadDownloadSize());
        // Reported time is the earlier pause time plus the time since the last round started; 3000
        // ms of earlier pause time plus 2000 ms in this run report 5000. For status 2, the elapsed
        // time is also passed to addPauseTime.
        long totalTime = System.currentTimeMillis() - downloadTask.getTaskStartTime();
        collectUtil.setTotalTime(downloadTask.getPauseTime() + totalTime);

        if (2 == downloadTask.getStatus()) {
            downloadTask.addPauseTime(totalTime);
        }

        if (downloadTask.getDownloadUrls().isEmpty()) {
            return;
        }
        String url0 = downloadTask.getDownloadUrls().get(0);
        String domain = "";
        String ip = "";
        if (StringUtils.isEmpty(url0)) {
            return;
        }
        // The host of the first recorded download URL is resolved through a DNS lookup here, which
        // can block. On either failure the fields stay empty strings, which the finally block
        // still stores.
        try {
            domain = new URL(url0).getHost();
            ip = InetAddress.getByName(domain).getHostAddress();
        } catch (MalformedURLException e) {
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "MalformedURLException", e);
        } catch (UnknownHostException e) {
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "UnknownHostException", e);
        } finally {
            collectUtil.setDomain(domain);
            collectUtil.setServerIp(ip);
        }
    }
}
