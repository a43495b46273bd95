/*
 * Runnable that, while holding the manager's lock, passes the task result's exception to the
 * manager's failure listener. Nothing happens when no listener is set.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Passes the result's failure to the registered failure listener.
 */
public final class FailureNotifier implements Runnable {
    public final CallbackManager aCallbackAdMgr;

    public final TaskResult aResponse;

    public FailureNotifier(CallbackManager callbackAdsMgr, TaskResult response) {
        aCallbackAdMgr = callbackAdsMgr;
        aResponse = response;
    }

    @Override
    public final void run() {
        // The listener is looked up twice, so the lock is held across both the null check and the
        // call.
        synchronized (CallbackManager.getLock(aCallbackAdMgr)) {
            if (CallbackManager.getFailureListener(aCallbackAdMgr) != null) {
                CallbackManager.getFailureListener(aCallbackAdMgr).onFailure(aResponse.getException());
            }
        }
    }
}
