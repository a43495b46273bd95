/*
 * Entry point for cloud audio transcription requests, reporting outcomes to one
 * MLRemoteAftListener keyed by a task id. recognizeShort creates a task id, submits a
 * ShortRecognizeCallable to TaskExecutor and lets the short success and failure callbacks turn the
 * response into listener calls. getLongAftResult checks the local task record, polls the server
 * with the id stored in it, and routes the response through dispatchLongResponse, which also
 * updates the record's state. The listener is read when each callback fires, and a null listener
 * makes the handlers return without reporting.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.apk.support.FailureListener;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.TaskExecutor;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class RemoteAftRecognizer {
    public Context context;

    public MLRemoteAftListener listener;

    public RemoteAftRecognizer(Context context) {
        this.context = context;
    }

    /**
     * Static accessors let the callback classes in this package read the listener and context of
     * the recognizer they were given.
     */
    public static MLRemoteAftListener getListener(RemoteAftRecognizer recognizer) {
        return recognizer.listener;
    }

    public static Context getContext(RemoteAftRecognizer recognizer) {
        return recognizer.context;
    }

    public void setListener(MLRemoteAftListener listener) {
        this.listener = listener;
    }

    public String recognizeShort(Uri uri, MLRemoteAftSetting setting) {
        String taskId = FileUtils.generateTaskId();
        // Only "zh" and "en-US" are accepted. Any other code, null included, reports 11102 on the
        // caller's thread and returns the id without submitting work.
        if (!"zh".equals(setting.getLanguageCode()) && !"en-US".equals(setting.getLanguageCode())) {
            if (listener != null) {
                listener.onError(taskId, 11102, AftErrorsMessage.getErrorMessage(11102));
            }
            return taskId;
        }

        HianalyticsLogProvider.getInstance().initTimer("MLKitAFT");
        HianalyticsLog logBuider = HianalyticsLogProvider.getInstance().logBegin(context,
                MLApplication.getInstance().toBundle()).setModuleName("MLKitAFT").setApiName(
                "MLKitAFT").setApkVersion("2.2.0.300");
        Task<ShortAftResponse> taskcall =
                TaskExecutor.submit(new ShortRecognizeCallable<ShortAftResponse>(this, uri, taskId, setting));

        // 上报HiAnalytics
        HianalyticsLogProvider.getInstance().logEnd(logBuider);
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitAFT");
        taskcall.addOnSuccessListener(
                new com.huawei.hms.mlsdk.aft.work.ShortRecognizeSuccessCallback(this, taskId));
        taskcall.addOnFailureListener(new com.huawei.hms.mlsdk.aft.work.ShortRecognizeFailureCallback(this, taskId));
        // The same id names the per-task working directory that ShortRecognizeCallable creates and
        // deletes.
        return taskId;
    }

    public void getLongAftResult(String taskId) {
        // Lookup uses the local task id. An unknown id reports 11110, and a state below 3 (logged
        // as not uploaded) reports 11109; neither makes a network call.
        TaskInfo taskInfo = UploadFileDao.queryByTaskNum(taskId);
        if (taskInfo == null) {
            LogUtils.logInfo("AsyncTask", "taskId not exist ");
            if (listener != null) {
                listener.onError(taskId, 11110, AftErrorsMessage.getErrorMessage(11110));
            }
            return;
        }
        if (taskInfo.getState() < 3) {
            LogUtils.logInfo("AsyncTask", "taskId not uploaded ");
            if (listener != null) {
                listener.onError(taskId, 11109, AftErrorsMessage.getErrorMessage(11109));
            }
            return;
        }
        // The record's filePath field holds the server-side task id here. That id, not the local
        // one, goes into LongAftRequest, while callbacks keep reporting under the local id.
        String serverTaskId = taskInfo.getFilePath();
        final Task<LongAftResponse> taskcall = TaskExecutor.submit(new LongAftRequestCallable<LongAftResponse>(serverTaskId));
        taskcall.addOnSuccessListener(
                new com.huawei.hms.mlsdk.aft.work.LongRecognizeSuccessCallback(this, taskId));
        // Poll failures are only logged by LongAftFailureCallback; the listener gets no call for
        // them.
        taskcall.addOnFailureListener(new LongAftFailureCallback(taskId));
    }

    /**
     * Classifies by retCode. A null response gives 11108 and "-1" gives ERR_ILLEGAL_PARAMETER. Any
     * three-character code is a transport error: "401" maps to ERR_AUTHORIZE_FAILED, and others
     * such as "500" map to 11108. Any four-character code is a service error, and "0" carries a
     * result. Anything else, a null code included, is only logged. Every reported branch except
     * the null response passes the server message as the error text.
     */
    public static void dispatchLongResponse(RemoteAftRecognizer recognizer, LongAftResponse response, String taskId) {
        // Returning here also skips the state updates below, so with no listener a finished or
        // failed task keeps its previous state.
        if (recognizer.listener == null) {
            return;
        }
        if (response == null) {
            LogUtils.logError("AsyncTask", "checkResponse error: response result is null");
            recognizer.listener.onError(taskId, 11108, AftErrorsMessage.getErrorMessage(11108));
        } else if ("-1".equals(response.getRetCode())) {
            LogUtils.logError("AsyncTask", "checkResponse error: header invalidate ");
            recognizer.listener.onError(taskId, AftErrorsMessage.ERR_ILLEGAL_PARAMETER, response.getRetMsg());
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            LogUtils.logError("AsyncTask", StringBuilderUtil.startBuilder("checkResponse error: net connect "
                + "failed: ").append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
            if ("401".equals(response.getRetCode())) {
                recognizer.listener.onError(taskId, AftErrorsMessage.ERR_AUTHORIZE_FAILED, response.getRetMsg());
            } else {
                recognizer.listener.onError(taskId, 11108, response.getRetMsg());
            }
        } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
            LogUtils.logError("AsyncTask", StringBuilderUtil.startBuilder("checkResponse error: connect service "
                + "failed: ").append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
            LongAftResult retResult = response.getResult();
            // A retry flag turns a service error into an incomplete result carrying the partial
            // text and sentences, leaving the stored state unchanged.
            if (retResult != null && retResult.isRetryFlag()) {
                MLRemoteAftResult mlRemoteAftResult = new MLRemoteAftResult(taskId, retResult.getText(), false,
                    retResult.getSentences());
                recognizer.listener.onResult(taskId, mlRemoteAftResult, null);
            } else {
                TaskInfo taskInfo = UploadFileDao.queryByTaskNum(taskId);
                if (taskInfo != null) {
                    // Without the retry flag, the record is marked state 5 before the error is
                    // reported. Codes 3022 and 4005 share 11122, 4006 maps to 11123, 4007 to
                    // 11124, and other four-character codes to 11111.
                    taskInfo.setState(5);
                    UploadFileDao.saveUploadFile(taskInfo);
                }
                if (TextUtils.equals("3022", response.getRetCode())
                    || TextUtils.equals("4005", response.getRetCode())) {
                    recognizer.listener.onError(taskId, 11122, response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    recognizer.listener.onError(taskId, 11123, response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    recognizer.listener.onError(taskId, 11124, response.getRetMsg());
                } else {
                    recognizer.listener.onError(taskId, 11111, response.getRetMsg());
                }
            }
        } else {
            if ("0".equals(response.getRetCode())) {
                LongAftResult result = response.getResult();
                if (result == null) {
                    recognizer.listener.onError(taskId, 11111, response.getRetMsg());
                } else {
                    // Completion means progress within 0.00001 of 100, compared as BigDecimal
                    // values built from Double.toString. Example: 100.0 gives difference 0 and
                    // completes; 99.99999 gives difference 0.00001, which is not below the
                    // tolerance, so the result is incomplete.
                    boolean isComplete = true;
                    double process = result.getProcess();
                    BigDecimal progress = new BigDecimal(Double.toString(process));
                    BigDecimal full = new BigDecimal("100.0");
                    BigDecimal difference = progress.subtract(full);
                    if (difference == null || difference.abs().compareTo(new BigDecimal("0.00001")) >= 0) {
                        isComplete = false;
                    }
                    if (isComplete) {
                        // A complete result marks the record state 4 before onResult is called.
                        // Later polls of the same id still pass, because 4 is not below 3.
                        TaskInfo taskInfo = UploadFileDao.queryByTaskNum(taskId);
                        if (taskInfo != null) {
                            taskInfo.setState(4);
                            UploadFileDao.saveUploadFile(taskInfo);
                        }
                    }
                    MLRemoteAftResult mlRemoteAftResult =
                        new MLRemoteAftResult(taskId, result.getText(), isComplete, result.getSentences());
                    mlRemoteAftResult.setSentences(result.getSentences());
                    recognizer.listener.onResult(taskId, mlRemoteAftResult, null);
                }
            } else {
                LogUtils.logInfo("AsyncTask",
                    StringBuilderUtil.startBuilder("sendSucess aft response code is : ").append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg()).toString());
            }
        }
    }

    private static class LongAftFailureCallback implements FailureListener {
        public String taskId;

        public LongAftFailureCallback(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onFailure(Exception exp) {
            LogUtils.logInfo("AsyncTask",
                StringBuilderUtil.startBuilder("getLongAftResult taskId: ").append(taskId).append(" e.getMessage():")
                    .append(exp.getMessage()).toString());
        }
    }

    /**
     * The unchecked cast requires T to match what getResult returns; this class is only created
     * with LongAftResponse.
     */
    private static class LongAftRequestCallable<T> implements Callable<T> {
        public String taskId;

        public LongAftRequestCallable(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public T call() throws Exception {
            LongAftRequest longAftRequest = new LongAftRequest();
            longAftRequest.setTaskId(taskId);
            return (T) RemoteClient.getInstance().getResult(longAftRequest);
        }
    }
}
