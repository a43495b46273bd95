/*
 * Turns asynchronous download callbacks into a blocking result. Either onComplete or onFailure
 * releases a one-count latch, and getModelFile waits on that latch before returning the file.
 * Progress goes straight through to the optional user listener.
 */
package com.huawei.hms.mlsdk.model.download.impl;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.common.LogMessageBuilder;
import com.huawei.hms.mlsdk.model.download.common.ModelDownloadCallback;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class HttpDownloadListener implements ModelDownloadCallback {

    public final MLModelDownloadListener listener;

    /**
     * Has a count of one, so the first terminal callback unblocks every waiter and any later
     * countDown has no effect.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Stays null unless onComplete runs, so a failed download yields null.
     */
    public File modelFile = null;

    public HttpDownloadListener(MLModelDownloadListener listener) {
        this.listener = listener;
    }

    public File getModelFile() {
        try {
            // If the thread is interrupted, the wait ends early and the current value, possibly
            // still null, is returned.
            latch.await();
        } catch (InterruptedException e) {
            SmartLog.e("MLSDK_MODEL_HttpDownloadListener", LogMessageBuilder
                .create("getModelFile InterruptedException: ")
                .append(e.getMessage())
                .toString());
        }
        return modelFile;
    }

    @Override
    public void onProgress(long currentProgress, long fullsize) {
        if (listener != null) {
            listener.onProcess(currentProgress, fullsize);
        }
    }

    @Override
    public void onFailure(String modelName, Exception ex) {
        SmartLog.e("MLSDK_MODEL_HttpDownloadListener",
            LogMessageBuilder.create("HttpDownloadListener onFailure: ").append(ex.getMessage()).toString());
        latch.countDown();
    }

    @Override
    public void onComplete(String modelName, File file) {
        SmartLog.i("MLSDK_MODEL_HttpDownloadListener", "HttpDownloadListener onComplete: modelName" + modelName);
        // Set before countDown so that a thread returning from await sees the file.
        modelFile = file;
        latch.countDown();
    }

}
