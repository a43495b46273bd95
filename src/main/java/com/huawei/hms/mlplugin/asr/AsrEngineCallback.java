/*
 * Receives speech-recognition engine callbacks for MLAsrCaptureActivity and turns them into
 * on-screen hints, wave drawing and the activity's result. Energy updates go to the activity's
 * wave painter. States and intermediate results update the details text, and a final result or an
 * error ends the activity. Errors show a hint first and deliver the result one second later
 * through ErrorResultRunnable, which reads the activity back from this callback's field.
 */
package com.huawei.hms.mlplugin.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.mlsdk.asr.engine.AsrEngine;
import com.huawei.hms.mlsdk.asr.engine.AsrEngineConfig;
import com.huawei.hms.mlsdk.asr.engine.AsrError;
import com.huawei.hms.mlsdk.asr.engine.AsrResult;

public class AsrEngineCallback implements AsrEngine.Callback {
    public final MLAsrCaptureActivity activity;
    public final AsrEngineConfig config;

    public AsrEngineCallback(MLAsrCaptureActivity activity, AsrEngineConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Only a VolumeWavePainter draws the energy here; any other WavePainter is left untouched.
     */
    @Override
    public void onEnergy(double energy, byte[] buffer, Bundle bundle) {
        Object painter = MLAsrCaptureActivity.getWavePainter(activity);
        if (painter instanceof VolumeWavePainter) {
            ((VolumeWavePainter) painter).paintEnergy(energy, buffer, bundle);
        }
    }

    @Override
    public void onError(AsrError error, String result) {
        // The activity converts the engine's code before it is logged, compared and passed on, so
        // the codes 11202 and 11204 below are in the converted form.
        int errorCode = MLAsrCaptureActivity.convertErrorCode(activity, error.getErrorCode());
        SafeLog.logError("AsrProcessor",
                "onError code : " + errorCode + ", message : " + error.getSubErrorCode() + ", " + error.getMessage());

        String msg;
        if (errorCode == 11202) {
            msg = MLAsrCaptureActivity.getStateHint(activity, 7);
        } else if (errorCode == 11204) {
            msg = MLAsrCaptureActivity.getStateHint(activity, 6);
        } else {
            msg = MLAsrCaptureActivity.getStateHint(activity, 40);
        }
        MLAsrCaptureActivity.showDetails(activity, msg);
        // Posting on the decor view delays the error result by 1000 ms, so the hint stays visible
        // before the activity finishes.
        activity.getWindow().getDecorView().postDelayed(new ErrorResultRunnable(this, result, errorCode, error), 1000L);
    }

    @Override
    public void onResult(AsrResult result) {
        // Return code 5 is treated as intermediate: its text is shown only when the config feature
        // is 11, and the activity stays open.
        if (result.getRetCode() == 5) {
            if (config.getFeature() == 11) {
                MLAsrCaptureActivity.showDetails(activity, result.getText());
            }
            return;
        }

        MLAsrCaptureActivity.showDetails(activity, result.getText());
        Intent intent = new Intent();
        SafeLog.logInfo("AsrProcessor", "onResult in capture activity====>" + result.getText());
        // A null text is sent as an empty string, so the "result" extra is always present when the
        // activity finishes here.
        intent.putExtra("result", result.getText() == null ? "" : result.getText());
        activity.setResult(0, intent);
        activity.finish();
    }

    @Override
    public void onState(int state) {
        // Only states accepted by isHintState change the hint; others are ignored.
        if (MLAsrCaptureActivity.isHintState(activity, state)) {
            String hint = MLAsrCaptureActivity.getStateHint(activity, state);
            MLAsrCaptureActivity.showDetails(activity, hint);
        }
    }
}
