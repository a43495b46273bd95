package com.huawei.hms.videoeditor.sdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Looper thread of the editor engine (video or audio) that runs the work posted to its handler.
 * The handler is null until the Looper is ready and after close.
 */
public class EngineThread extends HandlerThread {
    private volatile Handler mHandler;

    public EngineThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        mHandler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Stops the thread once the work already posted has run.
     */
    public void close() {
        mHandler = null;
        quitSafely();
    }
}
