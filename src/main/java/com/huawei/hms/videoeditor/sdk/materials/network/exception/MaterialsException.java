/*
 * Carries a message and an int error code for a failed material or template operation; the
 * constructor also passes the message to Exception, so getMessage and getErrorMessage return the
 * same text.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.exception;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Failure of a material or template cloud operation, with one of the error codes below.
 */
@KeepOriginal
public class MaterialsException extends Exception {
    /**
     * Error code values a caller can pass to the constructor and compare with getErrorCode.
     */
    public static final int UNKNOWN = -1;

    public static final int INNER = 2;

    public static final int ILLEGAL_URL = 3;

    public static final int TIMES_OUT = 4;

    public static final int ILLEGAL_PARAMETER = 5;

    public static final int NO_PERMISSION = 9;

    public static final int DATA_MISSING = 14;

    public String errorMessage;

    public int errorCode;

    public MaterialsException(String msg, int errorCode) {
        super(msg);
        this.errorMessage = msg;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
