package com.huawei.hms.mlsdk.asr.engine;

import com.huawei.hms.mlsdk.asr.engine.utils.SmartLogger;

/**
 * Waits after the finish was sent and reports a timeout result to the listeners
 * when no response has arrived in the meantime.
 */
public class k implements Runnable {
    public final l a_4;

    public k(l processor) {
        this.a_4 = processor;
    }

    @Override
    public void run() {
        try {
            // The delay is in milliseconds, the same value written in the timeout log message.
            Thread.sleep(l.g(a_4));
        } catch (InterruptedException e) {
            SmartLogger.e("AsrProcessor", e.getMessage());
        } finally {
            // Runs in finally, so an interrupted sleep still ends the wait and reports the timeout
            // at once instead of skipping it.
            a_4.a(false);
            l.d(a_4).set(false);
            SmartLogger.i("AsrProcessor", "after send finish later");
            for (Object listener : l.u(a_4)) {
                if (!l.j(a_4)) {
                    l.d(a_4, true);
                    StringBuilder builder = new StringBuilder();
                    builder.append("after send finish ");
                    builder.append(l.g(a_4));
                    builder.append(" ms later but don't receive response, call onResult");
                    SmartLogger.i("AsrProcessor", builder.toString());
                    ((b) listener).a(new AsrResult(8));
                }
            }
        }
    }
}
