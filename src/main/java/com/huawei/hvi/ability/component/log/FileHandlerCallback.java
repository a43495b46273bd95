package com.huawei.hvi.ability.component.log;

/**
 * Told about errors of the log file handler.
 */
public interface FileHandlerCallback {
    void reportError(String msg, Exception e, int code);
}
