/*
 * Fixed result codes of file tasks, each constant pairing a numeric code with its message; SUCCESS
 * is 0 and the two upload errors are 1201 and 1202.
 */
package com.huawei.hms.network.file.core;

/**
 * Result codes of file tasks.
 */
public enum TaskResultCode implements ErrorMessageEnum {
    SUCCESS(0, "success"),
    TASK_UPLOAD_PARAMS_ERROR(1201, "upload task params error"),
    FILE_UPLOAD_NO_EXIST(1202, "upload file not exist");

    public final int code;

    public final String message;

    TaskResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error code.
     */
    public int getCode() {
        // Returns the same value as getErrorCode.
        return code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
