package com.huawei.agconnect.apms;

/**
 * Tag put on events of requests that failed while reading.
 */
public final class ErrorInfo {
    public static final String ERROR_TAG = "read_error";

    private ErrorInfo() {
    }

    public static String errorTag() {
        return ERROR_TAG;
    }

    public static String getMessage() {
        return ERROR_TAG;
    }
}
