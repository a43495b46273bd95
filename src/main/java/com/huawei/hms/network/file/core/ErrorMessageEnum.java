package com.huawei.hms.network.file.core;

/**
 * An error with a fixed code and message.
 */
public interface ErrorMessageEnum {
    int getErrorCode();

    String getErrorMessage();
}
