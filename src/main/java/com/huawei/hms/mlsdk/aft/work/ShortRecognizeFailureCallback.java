/*
 * Failure listener for short recognition; it turns the exception message of a failed
 * ShortRecognizeCallable into a listener error code for its task id.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.apk.support.FailureListener;

public class ShortRecognizeFailureCallback implements FailureListener {
    public final RemoteAftRecognizer recognizer;

    public final String taskId;

    public ShortRecognizeFailureCallback(RemoteAftRecognizer recognizer, String taskId) {
        this.recognizer = recognizer;
        this.taskId = taskId;
    }

    @Override
    public void onFailure(Exception exp) {
        LogUtils.logInfo("AsyncTask", StringBuilderUtil.startBuilder("shortRecognize uri failed, , taskId: ")
                .append(taskId).append(" e.getMessage():").append(exp.getMessage()).toString());
        if (RemoteAftRecognizer.getListener(recognizer) == null) {
            return;
        }
        // Matching is by exact message text. "convert failed" gives 11101 with the catalog
        // message. The size, duration and missing-file texts give 11103, 11104 and 11105 with the
        // exception text. Any other exception is only logged, and the listener hears nothing.
        if ("convert failed".equals(exp.getMessage())) {
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11101,
                    AftErrorsMessage.getErrorMessage(11101));
        } else if ("short file too large".equals(exp.getMessage())) {
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11103, exp.getMessage());
        } else if ("audio duration too long".equals(exp.getMessage())) {
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11104, exp.getMessage());
        } else if ("file not exist".equals(exp.getMessage())) {
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11105, exp.getMessage());
        } else {
            LogUtils.logError("AsyncTask",
                    StringBuilderUtil.startBuilder("shortRecognize uri failed, e.getMessage(): ").append(exp.getMessage())
                            .toString());
        }
    }
}
