package com.huawei.hvi.ability.util.invokestat;

/**
 * Receives the call stack of an invoker that was called more often than its config allows.
 */
public interface InvokeStatListener {
    void reportInvokeStackTrace(String invokerName, String reportInfo);
}
