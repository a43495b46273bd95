package com.huawei.hms.mlsdk.asr.engine;

/**
 * A recognition failure: 6 not understood, 7 no network, 40 service unavailable, 44 microphone
 * unavailable; the sub code carries the service's own code when there is one.
 */
public class AsrError {
    public static final int ERR_NO_NETWORK = 7;

    public static final int ERR_SERVICE_UNAVAILABLE = 40;

    public static final int ERR_MICROPHONE = 44;

    private final int errorCode;

    private final Integer subErrorCode;

    private final String message;

    public AsrError(int errorCode, Integer subErrorCode, String message) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Integer getSubErrorCode() {
        return subErrorCode;
    }

    public String getMessage() {
        return message;
    }
}
