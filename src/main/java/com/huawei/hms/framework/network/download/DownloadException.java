package com.huawei.hms.framework.network.download;

import com.huawei.hms.framework.network.download.internal.constants.ExceptionCode;

/**
 * A download failure with its error code (see ExceptionCode, or the HTTP status of a bad
 * response).
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(String message) {
        this(ExceptionCode.UNKNOW_ERROR, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "DownloadException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
