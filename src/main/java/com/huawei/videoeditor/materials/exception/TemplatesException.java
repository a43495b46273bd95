/*
 * Checked exception carrying an int error code, normally one of the constants below, plus an
 * optional errorMessage string. Only the constructor that takes a cause copies the text into
 * errorMessage; the other two leave it null, so getErrorMessage can return null even when
 * getMessage does not.
 */
package com.huawei.videoeditor.materials.exception;

public class TemplatesException extends Exception{
    /**
     * 错误描述
     */
    public String errorMessage;

    // 规范错误码
    public static final int UNKNOWN = -1;
    public static final int SUCCESS  = 0;
    public static final int INNER  = 2;
    public static final int ILLEGAL_URL = 3;
    public static final int TIMES_OUT = 4;
    public static final int ILLEGAL_PARAMETER = 5;
    public static final int NO_FOUND = 7;
    public static final int NO_PERMISSION = 9;
    public static final int INTERRUPTED = 12;
    public static final int DATA_MISSING = 14;
    public static final int AUTHENTICATION_REQUIRED = 15;
    public static final int TFLITE_NOT_COMPATIBLE = 16;
    public static final int INSUFFICIENT_SPACE = 17;
    public static final int HASH_MISS = 18;
    public static final int TOKEN_INVALID = 19;


    /**
     * 错误码
     */
    public int errorCode;

    /**
     * Use when there is no underlying cause; the text is reachable through getMessage, and the
     * code can still be changed later through setErrorCode.
     */
    public TemplatesException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public TemplatesException(Throwable cause, String msg, int errorCode) {
        super(msg, cause);
        this.errorMessage = msg;
        this.errorCode = errorCode;
    }

    /**
     * Neither a message nor a cause is set, so getMessage and getErrorMessage both return null.
     */
    public TemplatesException(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
