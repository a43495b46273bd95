/*
 * Builds and delivers the result Intent for a recognition error, after the delay set up by
 * AsrEngineCallback.onError, then finishes the capture activity.
 */
package com.huawei.hms.mlplugin.asr;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.mlsdk.asr.engine.AsrError;

public class ErrorResultRunnable implements Runnable {
    public final AsrEngineCallback owner;
    public final String result;
    public final int errorCode;
    public final AsrError error;

    public ErrorResultRunnable(AsrEngineCallback owner, String result, int errorCode, AsrError error) {
        this.owner = owner;
        this.result = result;
        this.errorCode = errorCode;
        this.error = error;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        // A null text and a null message become empty strings, while subErrorCode is added only
        // when present, so readers must treat that extra as optional.
        intent.putExtra("result", result == null ? "" : result);
        SafeLog.logInfo("AsrProcessor", "onError in capture activity====>" + result);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMessage", error.getMessage() != null ? error.getMessage() : "");
        Integer subErrorCode = error.getSubErrorCode();
        if (subErrorCode != null) {
            intent.putExtra("subErrorCode", subErrorCode);
        }
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
