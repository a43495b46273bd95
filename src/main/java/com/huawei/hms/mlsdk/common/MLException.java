package com.huawei.hms.mlsdk.common;

/**
 * Failure of an ML SDK call, carrying one of the SDK's error codes (for example 2 internal
 * error, 5 no result, 15 authorisation failure, 19 token invalid or expired).
 */
public class MLException extends Exception {
    public static final int INTERNAL = 2;

    public static final int NO_FOUND = 5;

    public static final int TOKEN_INVALID = 19;

    private final int errCode;

    public MLException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
