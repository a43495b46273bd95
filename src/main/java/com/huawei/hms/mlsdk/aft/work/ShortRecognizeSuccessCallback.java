/*
 * Success listener for short recognition that maps a ShortAftResponse onto the recognizer's
 * listener. It uses the same retCode classes as RemoteAftRecognizer.dispatchLongResponse: null
 * response, "-1", three-character transport codes, four-character service codes, "0" with a
 * result, and anything else only logged. Unlike the long path, it touches no stored task state and
 * has no retry case. Nothing is reported when the recognizer has no listener.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.videoeditor.apk.support.SuccessListener;

public class ShortRecognizeSuccessCallback implements SuccessListener<ShortAftResponse> {
    public final RemoteAftRecognizer recognizer;

    public final String taskId;

    public ShortRecognizeSuccessCallback(RemoteAftRecognizer recognizer, String taskId) {
        this.recognizer = recognizer;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(ShortAftResponse response) {
        LogUtils.logInfo("AsyncTask",
                StringBuilderUtil.startBuilder("shortRecognize uri success, taskId: ").append(taskId).toString());
        if (RemoteAftRecognizer.getListener(recognizer) == null) {
            return;
        }
        if (response == null) {
            LogUtils.logError("AsyncTask", "checkResponse error: response result is null");
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11108,
                    AftErrorsMessage.getErrorMessage(11108));
        } else if ("-1".equals(response.getRetCode())) {
            LogUtils.logError("AsyncTask", "checkResponse error: header invalidate ");
            RemoteAftRecognizer.getListener(recognizer).onError(taskId, AftErrorsMessage.ERR_ILLEGAL_PARAMETER, response.getRetMsg());
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            LogUtils.logError("AsyncTask", StringBuilderUtil.startBuilder("checkResponse error: net connect failed, "
                    + "code is ").append(response.getRetCode()).toString());
            if ("401".equals(response.getRetCode())) {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, AftErrorsMessage.ERR_AUTHORIZE_FAILED,
                        AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
            } else {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11108,
                        AftErrorsMessage.getErrorMessage(11108));
            }
        } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
            LogUtils
                    .logError("AsyncTask",
                            StringBuilderUtil.startBuilder("checkResponse error: connect service failed retCode: ")
                                    .append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg())
                                    .toString());
            // Service codes map as in the long path: 3022 and 4005 to 11122, 4006 to 11123, 4007
            // to 11124, and every other four-character code to 11111, each with the server
            // message.
            if (TextUtils.equals("3022", response.getRetCode()) || TextUtils.equals("4005", response.getRetCode())) {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11122, response.getRetMsg());
            } else if (TextUtils.equals("4006", response.getRetCode())) {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11123, response.getRetMsg());
            } else if (TextUtils.equals("4007", response.getRetCode())) {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11124, response.getRetMsg());
            } else {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11111, response.getRetMsg());
            }
        } else if ("0".equals(response.getRetCode())) {
            if (response.getResult() == null) {
                RemoteAftRecognizer.getListener(recognizer).onError(taskId, 11108, response.getRetMsg());
            } else {
                // Short results are marked complete unconditionally and carry both words and
                // sentences; the long path passes only sentences.
                MLRemoteAftResult mlRemoteAftResult = new MLRemoteAftResult(response.getResult().getText());
                mlRemoteAftResult.setTaskId(taskId);
                mlRemoteAftResult.setComplete(true);
                mlRemoteAftResult.setWords(response.getResult().getWords());
                mlRemoteAftResult.setSentences(response.getResult().getSentences());
                RemoteAftRecognizer.getListener(recognizer).onResult(taskId, mlRemoteAftResult, null);
            }
        } else {
            LogUtils.logInfo("AsyncTask",
                    StringBuilderUtil.startBuilder("shortRecognize response code is : ").append(response.getRetCode())
                            .append(" Msg: ").append(response.getRetMsg()).toString());
        }
    }
}
