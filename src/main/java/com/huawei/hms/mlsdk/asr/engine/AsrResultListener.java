package com.huawei.hms.mlsdk.asr.engine;

/**
 * Receives the results of the recognition processor.
 */
public interface AsrResultListener {
    void onResult(AsrResult result);
}
