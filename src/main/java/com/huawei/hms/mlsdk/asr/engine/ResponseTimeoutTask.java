/*
 * Sleeps for the processor's response timeout, then clears its waiting and finish-sent flags and,
 * unless a response was already recorded, marks it responded and delivers one timeout result.
 */
package com.huawei.hms.mlsdk.asr.engine;

import com.huawei.hms.mlsdk.asr.engine.utils.SmartLogger;

/**
 * Waits after the finish was sent and reports a timeout result to the listeners
 * when no response has arrived in the meantime.
 */
public class ResponseTimeoutTask implements Runnable {
    public final AsrProcessor processor;

    public ResponseTimeoutTask(AsrProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            // The cleanup runs in finally, so an interruption ends the wait early but still
            // reports.
            Thread.sleep(AsrProcessor.getResponseTimeout(processor));
        } catch (InterruptedException e) {
            SmartLogger.e("AsrProcessor", e.getMessage());
        } finally {
            processor.setWaiting(false);
            AsrProcessor.getFinishSent(processor).set(false);
            SmartLogger.i("AsrProcessor", "after send finish later");
            for (AsrResultListener listener : AsrProcessor.getListeners(processor)) {
                // The responded flag is set on the first pass, so only the first listener in
                // iteration order gets the result, and none do if the processor already responded.
                if (!AsrProcessor.isResponded(processor)) {
                    AsrProcessor.setResponded(processor, true);
                    StringBuilder builder = new StringBuilder();
                    builder.append("after send finish ");
                    builder.append(AsrProcessor.getResponseTimeout(processor));
                    builder.append(" ms later but don't receive response, call onResult");
                    SmartLogger.i("AsrProcessor", builder.toString());
                    listener.onResult(new AsrResult(8));
                }
            }
        }
    }
}
