/*
 * Success listener for a long-recognition poll; it logs the local task id and hands the server
 * response with that id to RemoteAftRecognizer.dispatchLongResponse, which reports to the
 * recognizer's listener.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.videoeditor.apk.support.SuccessListener;

public class LongRecognizeSuccessCallback implements SuccessListener<LongAftResponse> {
    public final RemoteAftRecognizer recognizer;

    public final String taskId;

    public LongRecognizeSuccessCallback(RemoteAftRecognizer recognizer, String taskId) {
        this.recognizer = recognizer;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(LongAftResponse response) {
        LogUtils.logInfo("AsyncTask",
                StringBuilderUtil.startBuilder("getLongAftResult sucess, taskId:").append(taskId).toString());
        RemoteAftRecognizer.dispatchLongResponse(recognizer, response, taskId);
    }
}
