/*
 * Runnable that reports a failed submit by calling onFailure on the holder's callback with the
 * stored submit and error.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Submit;

/**
 * Delivers a failure of a submit to the callback
 *
 */
public class FailureDispatchTask implements Runnable {
    public final CallbackHolder callbackHolder;
    public final Submit submit;
    public final Throwable error;

    public FailureDispatchTask(CallbackHolder callbackHolder, Submit submit, Throwable error) {
        this.callbackHolder = callbackHolder;
        this.submit = submit;
        this.error = error;
    }

    @Override
    public void run() {
        // The callback is read from the holder when the task runs, not when it is built.
        callbackHolder.callback.onFailure(submit, error);
    }
}
