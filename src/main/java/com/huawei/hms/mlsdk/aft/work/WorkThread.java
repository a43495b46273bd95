/*
 * Runs a looper thread whose WorkHandler is created inside run(); getHandler blocks on a one-count
 * latch until that handler exists, so the thread must be started before getHandler is called.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class WorkThread extends Thread {

    public WorkHandler handler;

    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public WorkHandler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException ie) {
            LogUtils.logInfo("WorkThread", StringBuilderUtil.startBuilder("ie:").append(ie.getMessage()).toString());
        }
        return this.handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come first, because the handler's implicit no-argument Handler
        // constructor binds to this thread's looper.
        Looper.prepare();
        this.handler = new WorkHandler();
        readyLatch.countDown();
        Looper.loop();
    }
}
