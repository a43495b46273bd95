/*
 * Keeps a success listener and a failure listener together with an outcome stored for later. The
 * static helpers read that outcome and pass a value or an error to the matching listener.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Holds an outcome and the listeners ResultDispatchTask delivers it to.
 */
public final class ResultReceiverHost {
    private final OnSuccessListener<Object> successListener;

    private final OnFailureListener failureListener;

    /**
     * volatile, so an outcome set on one thread is seen by a reader on another.
     */
    private volatile ResultHolder result;

    public ResultReceiverHost(OnSuccessListener<Object> successListener, OnFailureListener failureListener) {
        this.successListener = successListener;
        this.failureListener = failureListener;
    }

    public void setResult(ResultHolder result) {
        this.result = result;
    }

    public static ResultHolder getResult(ResultReceiverHost host) {
        return host.result;
    }

    public static void deliverValue(ResultReceiverHost host, Object value) {
        // A null listener makes delivery a no-op.
        if (host.successListener != null) {
            host.successListener.onSuccess(value);
        }
    }

    public static void deliverError(ResultReceiverHost host, Exception error) {
        if (host.failureListener != null) {
            host.failureListener.onFailure(error);
        }
    }
}
