/*
 * Downloads one byte range of a larger download task on its own thread and writes it into the
 * task's temporary file at the matching offset. run drives the work: downloadOneSlice connects
 * through DownloadUtils for the part of the range still missing, checks the status code and merges
 * the response headers into the task's response. readStream then copies the body into the file
 * through a 1 MB buffer, advancing the slice's finished count as it goes. IO failures are mapped
 * to numeric codes and retried up to three consecutive times without progress, and each retry
 * resumes from the updated finished count. The outcome reaches the listener as progress,
 * completion or failure, and the task's interrupt and exception checks are polled between steps so
 * a cancelled or failed task stops this slice.
 */
package com.huawei.hms.framework.network.download.internal.core;

import android.os.Process;

import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.internal.constants.ExceptionCode;
import com.huawei.hms.framework.network.download.internal.transporter.DownloadUtils;
import com.huawei.hms.framework.network.download.internal.transporter.HttpConnectParams;
import com.huawei.hms.framework.network.download.internal.utils.CollectUtil;
import com.huawei.hms.framework.network.download.internal.utils.CreateFileUtil;
import com.huawei.hms.framework.network.download.internal.utils.FileUtil;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * process for download one slice
 *
 */
public class DownloadSliceProcessor implements Runnable {
    public static final String TAG = "DownloadSliceProcessor";
    public DownloadTask downloadTask;
    public String hostStr = "";
    public String httpVersion = "";

    public boolean lengthCheckedBeforeDownload = false;
    public DownloadSlice downloadSlice;

    /**
     * Bytes received from the network by readStream across all attempts; only logged when run
     * ends.
     */
    public long totalRead = 0L;

    /**
     * Bytes actually written to the temporary file; this can lag totalRead by whatever is still
     * held in the write buffer.
     */
    public long totalWrite = 0L;

    public DownloadListener listener = null;

    /**
     * Volatile so a value set by the worker thread in run is seen by other threads calling
     * isSliceDone.
     */
    public volatile boolean isSliceDone = false;

    /**
     * Consecutive failed attempts without progress; every successful read in readStream resets it
     * to zero, and doWithIOException compares it against the limit.
     */
    public int sliceRetryCount = 0;
    public String urlStr = "";
    public CollectUtil collectUtil;
    public DownloadUtils downloadUtils;

    public static final int FIRST_INIT = 0;

    /**
     * Set when the body was read to end of stream, or when the status code has no body to read;
     * run relies on it when the total file size is unknown.
     */
    public boolean readFinish = false;

    public DownloadSliceProcessor(DownloadTask downloadTask, DownloadSlice downloadSlice,
        DownloadListener listener, DownloadUtils downloadUtils) {
        this.downloadTask = downloadTask;
        this.downloadSlice = downloadSlice;
        this.listener = listener;
        this.collectUtil = downloadTask.getCollectUtil();
        this.downloadUtils = downloadUtils;
    }

    public DownloadSlice getDownloadSlice() {
        return downloadSlice;
    }

    public boolean isSliceDone() {
        return isSliceDone;
    }

    public void setSliceDone(boolean isDone) {
        isSliceDone = isDone;
    }

    // Whether it is necessary to continue reading slice
    private boolean needContinueDownload() {
        // When the last status has no readable body, nothing could have been written, so the slice
        // is not treated as short.
        if (!StringUtils.checkReadableStream(downloadTask.getResponse().getStatus())) {
            return false;
        }
        // The range is inclusive at both ends, hence the +1. Start 0 and end 999 give 1000 bytes,
        // and with 600 finished this returns true, so run fails the slice.
        long totalSize = downloadSlice.getEnd() - downloadSlice.getStart() + 1;
        return totalSize > downloadSlice.getFinished();
    }

    private void readStream(BufferedInputStream bis, RandomAccessFile localFile) throws IOException, DownloadException {
        final int bufReadSize = 8 * 1024;
        byte[] readBuf = new byte[bufReadSize];
        // Network reads are gathered in this 1 MB buffer so the file, opened in rwd mode, is
        // written in large chunks instead of once per 8 KB read.
        int writeFileBufSize = 1024 * 1024;
        byte[] writeBuf = new byte[writeFileBufSize];
        int bytesReadBufResidue = 0;
        int bytesRead = 0;
        // Starting half a second in the past lets the first time-based flush happen about 500 ms
        // after reading begins instead of a full second.
        long lastWriteTime = System.currentTimeMillis() - 500L;
        try {
            while ((bytesRead = bis.read(readBuf)) > 0) {
                // Data arriving shows the connection works, so the consecutive-failure counter
                // starts over.
                sliceRetryCount = 0;
                totalRead += bytesRead;
                // Flush before copying when the new read would overflow writeBuf, or when more
                // than a second has passed since the last write. Example: 1,044,480 buffered plus
                // 8192 read is 1,052,672, above 1,048,576, so the buffered bytes are written first
                // and the new read lands at offset 0. Because a read is at most 8 KB, the copy
                // below never overruns.
                if (bytesReadBufResidue + bytesRead > writeFileBufSize
                    || System.currentTimeMillis() > lastWriteTime + 1000) {
                    if (bytesReadBufResidue > 0) {
                        try {
                            localFile.write(writeBuf, 0, bytesReadBufResidue);
                            lastWriteTime = System.currentTimeMillis();
                            // finished advances only for bytes already on disk, so a retry resumes
                            // right after the last written byte.
                            downloadSlice.setFinished(downloadSlice.getFinished() + bytesReadBufResidue);
                            totalWrite += bytesReadBufResidue;
                            bytesReadBufResidue = 0;
                            notifyProgress();
                        } catch (IOException err) {
                            HiAppLog.e(TAG,
                                "downloadTask name: " + downloadTask.getName() + "write file failed:", err);
                            throw new DownloadException(1108, err.getMessage());
                        }
                    }
                }
                System.arraycopy(readBuf, 0, writeBuf, bytesReadBufResidue, bytesRead);
                bytesReadBufResidue += bytesRead;
                // Checked after each read so a cancelled or failed task stops this slice within
                // one 8 KB read.
                downloadTask.throwIfInterrupt();
                downloadTask.throwIfException();
            }
            // End of stream: write what is still buffered before marking the read complete.
            if (bytesReadBufResidue > 0) {
                try {
                    localFile.write(writeBuf, 0, bytesReadBufResidue);
                    downloadSlice.setFinished(downloadSlice.getFinished() + bytesReadBufResidue);
                    totalWrite += bytesReadBufResidue;
                    bytesReadBufResidue = 0;
                    notifyProgress();
                } catch (IOException err) {
                    HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "write file failed:", err);
                    throw new DownloadException(1108, err.getMessage());
                }
            }
            readFinish = true;
        } finally {
            // Data is still buffered here only when an exception left the loop. Those bytes are
            // still saved and counted so the next attempt does not fetch them again, and a write
            // error is only logged so the original exception keeps propagating.
            if (bytesReadBufResidue > 0) {
                try {
                    localFile.write(writeBuf, 0, bytesReadBufResidue);
                    downloadSlice.setFinished(downloadSlice.getFinished() + bytesReadBufResidue);
                    totalWrite += bytesReadBufResidue;
                    notifyProgress();
                } catch (IOException err) {
                    HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "write file failed:", err);
                }
            }
        }
    }

    private void checkResponseCode(int httpResponseCode, long startPos, long endPos) throws DownloadException {
        HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName() + ", the httpResponseCode is:"
            + httpResponseCode);
        // -1 is treated as a missing response and reported with code 1110.
        if (httpResponseCode == -1) {
            String errorMessage = " thread download failed,response null, hostStr=" + hostStr;
            throw new DownloadException(1110, errorMessage);
        }
        // 416 means the server rejected the requested range; the message records the task sizes
        // and the range to help diagnosis.
        if (httpResponseCode == 416) {
            String errorMessage =
                "server file is wrong : 416 response" + " [package= "
                    + downloadTask.getComment() + ", storeSize=" + downloadTask.getFileSize() + ", fullSize="
                    + downloadTask.getBackupFileSize() + ", rangeStart=" + startPos + ", rangeEnd=" + endPos
                    + ", hostStr=" + hostStr + "]";
            throw new DownloadException(httpResponseCode, errorMessage);
        }

        // A 200 carries the whole body from offset zero, so it cannot fill a range that starts later.
        if (httpResponseCode == HttpURLConnection.HTTP_OK && startPos > 0) {
            String errorMessage = "thread download failed:range not honored [responseCode="
                + httpResponseCode + ", rangeStart=" + startPos + ", hostStr=" + hostStr + "]";
            throw new DownloadException(httpResponseCode, errorMessage);
        }

        // Only 200 (for a range from zero), 206 and 304 are accepted; every other code fails the slice.
        if (httpResponseCode != HttpURLConnection.HTTP_OK && httpResponseCode != HttpURLConnection.HTTP_PARTIAL
            && httpResponseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            String errorMessage = "thread download failed:bad http response [responseCode="
                + httpResponseCode + ", hostStr=" + hostStr + "]";
            throw new DownloadException(httpResponseCode, errorMessage);
        }
    }

    /**
     * Downloads the remaining range of the slice, retrying on recoverable IO errors.
     *
     * @throws DownloadException DownloadException
     */
    private void downloadOneSlice() throws DownloadException {
        // check interruption
        downloadTask.throwIfInterrupt();
        // Fail fast before any connection is opened if the task was already cancelled or failed.
        downloadTask.throwIfException();
        HiAppLog.i(TAG, "downloadOneSlice begin, task:" + downloadTask.getName());

        sliceRetryCount = FIRST_INIT;
        DownloadUtils.ConnectResult connectResult;
        InputStream in = null;
        BufferedInputStream bufIn = null;
        RandomAccessFile storeFile = null;
        long startPos = 0;
        long endPos = 0;
        Response response = null;
        long totalFileSize = 0L;
        int httpResponseCode = 0;
        String host = null;
        this.urlStr = downloadSlice.getDownloadUrl();
        try {
            // The host is parsed once and passed to every connect attempt; a malformed URL is only
            // logged and leaves host null for the attempts below.
            URL tmpUrl = new URL(urlStr);
            host = tmpUrl.getHost();
        } catch (MalformedURLException ex) {
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "downloadOneRangeWithOkHttp");
        }
        // Each pass is one connect-and-read attempt. The loop ends by break after a completed read
        // or a body-less status, or by an exception; when doWithIOException returns normally,
        // another pass starts.
        while (true) {
            response = null;
            try {
                hostStr = "";
                downloadTask.throwIfInterrupt();
                downloadTask.throwIfException();
                // The range restarts after the bytes already finished: a slice starting at 1000
                // with 400 finished asks for 1400 through the end.
                startPos = downloadSlice.getStart() + downloadSlice.getFinished();
                endPos = downloadSlice.getEnd();
                HiAppLog.i(TAG, "downloadOneRange before connect, task:" + downloadTask.getName() + ", host ="
                    + host + ", protocol= " + " range:" + startPos + "~" + endPos);
                HttpConnectParams param = new HttpConnectParams();
                param.url = urlStr;
                param.host = host;
                param.start = startPos;
                param.end = endPos;
                param.autoRedirect = true;
                param.requestHeaders = downloadTask.getRequestHeaders();
                connectResult = downloadUtils.tryConnect(downloadTask, param);
                downloadTask.throwIfInterrupt();
                downloadTask.throwIfException();
                // If host connection fails, throw immediately
                checkConnectResult(connectResult);
                response = connectResult.getResponse();

                // log response content length
                long contentLength = response.getBody().getContentLength();
                HiAppLog.i(TAG, "response content-length:" + contentLength);

                // check content length
                if (downloadTask.getFileSize() <= 0 && contentLength > 0) {
                    totalFileSize = startPos + contentLength;
                    HiAppLog.i(TAG, "downloadOneRange setFileSize from " + downloadTask.getFileSize()
                        + " to " + totalFileSize);
                    downloadTask.setFileSize(totalFileSize);
                }

                // check http code
                httpResponseCode = response.getCode();
                hostStr = host;
                collectUtil.setErrorCode(response.getCode());
                Map<String, List<String>> headers = null;
                Headers reheaders = response.getHeaders();
                if (reheaders != null) {
                    headers = reheaders.toMultimap();
                }
                // Keys are lower-cased with Locale.ROOT so lookups do not depend on the server's
                // casing or the device locale; a key already in the task headers is replaced.
                Map<String, List<String>> taskHeaders = downloadTask.getResponse().getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, List<String>> mapEntry : headers.entrySet()) {
                        taskHeaders.put(mapEntry.getKey().toLowerCase(Locale.ROOT), mapEntry.getValue());
                    }
                }
                // needContinueDownload reads this status later, when run checks the slice.
                downloadTask.getResponse().setStatus(response.getCode());
                HiAppLog.i(TAG, "hostStr=" + hostStr + " httpVersion:" + httpVersion);
                checkResponseCode(httpResponseCode, startPos, endPos);

                // No need to read the data stream when the response carries no data
                if (!StringUtils.checkReadableStream(httpResponseCode)) {
                    readFinish = true;
                    break;
                }
                in = response.getBody().getInputStream();
                // With no stream the loop ends without setting readFinish, so run then judges the
                // slice by the file size.
                if (in == null) {
                    HiAppLog.e(TAG, "get inputStream from response failed,  in == null");
                    break;
                }
                bufIn = new BufferedInputStream(in);
                try {
                    // Start writing to temporary file from the starting position of slice
                    storeFile = CreateFileUtil.newRandomAccessFile(downloadTask.getTmpFilePath(), "rwd");
                    // The file holds only the task's bytes from its start position on, so the
                    // slice offset is made relative to it: task start 500 and startPos 1400 seek
                    // to 900.
                    storeFile.seek(startPos - downloadTask.getStartPostition());
                } catch (IOException err) {
                    HiAppLog.e(TAG,
                        "downloadTask name: " + downloadTask.getName() + "get file failed", err);
                    throw new DownloadException(1107, err.getMessage());
                }
                readStream(bufIn, storeFile);
                break;
            } catch (IOException err) {
                HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                    + "catch IO exception in downloadOneSlice: hostStr = " + hostStr + ", Cause:", err);
                doWithIOException(err);
            } catch (DownloadException e) {
                HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName()
                    + "catch DownloadException in downloadOneSlice");
                throw e;
            } catch (Exception err) {
                HiAppLog.e(TAG,
                    "downloadTask name: " + downloadTask.getName()
                        + "catch Exception in downloadOneSlice, error:", err);
                CollectUtil.reportException(err);
                throw new DownloadException(1100, err.getMessage());
            } finally {
                // Resources are closed after every attempt, so each retry reopens both the
                // connection and the file.
                FileUtil.close(storeFile);
                FileUtil.close(in);
                FileUtil.close(bufIn);
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException err) {
                        HiAppLog.w(TAG, "the response hasn't been closed!");
                    }
                }
                // The retry count is recorded after every attempt, whether it succeeded or not.
                collectUtil.setReadRetry(sliceRetryCount);
            }
        }
    }

    private void checkConnectResult(DownloadUtils.ConnectResult connectResult) throws Exception {
        // No result, or a failed result with no exception, becomes code 1100. A failed result that
        // carries an exception rethrows it, so an IOException gets the caller's retry handling.
        if (connectResult == null || (!connectResult.isReultOk() && connectResult.getException() == null)) {
            HiAppLog.e(TAG, "try connect failed, cause result is null");
            throw new DownloadException(1100, "tryConnect result == null");
        } else if (!connectResult.isReultOk()) {
            throw connectResult.getException();
        }
    }

    private void doWithIOException(IOException err) throws DownloadException {
        int errcode;
        String errMsg = err.getMessage();
        boolean isInterrupt = false;
        // Timeouts are always retryable: the first two return for another attempt, and the third
        // consecutive one throws with code 110200 instead of 1102.
        if (err instanceof SocketTimeoutException) {
            sliceRetryCount++;
            errcode = 1102;
            if (sliceRetryCount > 2) {
                errcode = 110200;
                isInterrupt = true;
            }
        } else {
            // Other errors are mapped from the exception. Only the codes in needRetryByErrorCode
            // get the same three-attempt allowance; any other code fails at once.
            errcode = getErrorCodeFromException(err);
            if (needRetryByErrorCode(errcode)) {
                sliceRetryCount++;
                if (sliceRetryCount > 2) {
                    isInterrupt = true;
                }
            } else {
                isInterrupt = true;
            }
        }
        if (isInterrupt) {
            HiAppLog.e(TAG, "downloadTask name: " + downloadTask.getName() + "DownloadSlice faile, retrycount="
                + sliceRetryCount + ", code=" + errcode);
            // A blank message is replaced so the DownloadException always carries some text.
            if (StringUtils.isEmpty(errMsg)) {
                HiAppLog.e(TAG,
                    "downloadTask name: " + downloadTask.getName() + " , and the Exception is:" + err);
                errMsg = "IO exception";
            }
            throw new DownloadException(errcode, errMsg);
        }
    }

    private boolean needRetryByErrorCode(int errcode) {
        // Codes from ExceptionCode that this class treats as transient and worth another attempt.
        return (errcode == 110203)
            || (errcode == 110204)
            || (errcode == 110205)
            || (errcode == 110201)
            || (errcode == 110210);
    }

    private int getErrorCodeFromException(IOException err) {
        // 1102 is the generic fallback, returned unchanged when err is null.
        int resultCode = 1102;
        if (err != null) {
            String errStr = err.getMessage();
            if (StringUtils.isEmpty(errStr)) {
                // With no message there is nothing to map, so the generic code 1100 is returned
                // without consulting ExceptionCode.
                return 1100;
            }
            errStr = errStr.toLowerCase(Locale.ROOT);
            resultCode = ExceptionCode.getErrorCodeFromMsg(errStr);
            HiAppLog.i(TAG, "downloadTask name: " + downloadTask.getName()
                + ",the resultCode from errorMessage is:" + resultCode);

            // The message-based mapping wins whenever it finds something more specific than 1102;
            // otherwise the exception itself is examined.
            if (resultCode != 1102) {
                return resultCode;
            }

            resultCode = ExceptionCode.getErrorCodeFromException(err, errStr);
        }
        HiAppLog.i(TAG,
            "downloadTask name: " + downloadTask.getName() + ",the last resultCode is:" + resultCode);
        return resultCode;
    }

    @Override
    public void run() {
        // Slice threads run at background priority so downloading does not compete with foreground
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        HiAppLog
            .i(TAG,
                "one download thread begin: " + downloadTask.getName() + " thread:"
                    + Thread.currentThread().getId() + " start pos= " + downloadSlice.getStart());
        try {
            downloadOneSlice();
            // A size of 0 means no length was ever learned, so completeness can only be judged by
            // whether the stream reached its end; otherwise the finished count must cover the
            // whole range.
            if (downloadTask.getFileSize() == 0) {
                if (!readFinish) {
                    throw new DownloadException(1100, "download slice is not finish");
                }
            } else if (needContinueDownload()) {
                throw new DownloadException(1100, "download slice size is error");
            }
            isSliceDone = true;
            notifySucceed();
        } catch (DownloadException e) {
            HiAppLog.e(TAG,
                "DownloadException one download slice failed: task=" + downloadTask.getName() + ", error:",
                e);
            isSliceDone = false;
            notifyFailed(e);
        } catch (Throwable e) {
            HiAppLog.e(TAG,
                "Throwable one download slice failed: task=" + downloadTask.getName() + ", error:", e);
            isSliceDone = false;
            DownloadException err = new DownloadException(1100, e.getMessage());
            notifyFailed(err);
        } finally {
            HiAppLog.i(TAG,
                "one download thread end: task=" + downloadTask.getName() + ", sliceId= "
                    + downloadSlice.getSliceId() + ", start = " + downloadSlice.getStart() + " , totalRead = "
                    + totalRead + ", totalWrite=" + totalWrite);
        }
    }

    private void notifySucceed() {
        // Callbacks run while holding the listener's monitor, so processors sharing one listener
        // never run its callbacks at the same time.
        synchronized (listener) {
            listener.onDownloadCompleted();
        }
    }

    private void notifyFailed(DownloadException err) {
        synchronized (listener) {
            listener.onDownloadFailed(err, this);
        }
    }

    /**
     * Called after each flush to the file, so progress tracks written bytes rather than bytes
     * read.
     */
    private void notifyProgress() {
        synchronized (listener) {
            listener.onDownloadProgress();
        }
    }
}
