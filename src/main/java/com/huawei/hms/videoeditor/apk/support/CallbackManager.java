package com.huawei.hms.videoeditor.apk.support;

/**
 * Holds one failure listener of a task, guarded by its own lock; read by FailureNotifier.
 */
public final class CallbackManager {
    private final Object lock = new Object();

    private final OnFailureListener failureListener;

    public CallbackManager(OnFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public static Object getLock(CallbackManager manager) {
        return manager.lock;
    }

    public static OnFailureListener getFailureListener(CallbackManager manager) {
        return manager.failureListener;
    }
}
