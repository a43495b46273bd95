/*
 * Checked exception carrying a message; the error code argument is discarded.
 */
package com.huawei.hms.mlsdk.aft.work;

public class ErrorCodeException extends Exception {
    public ErrorCodeException(String errorMsg, int errorCode) {
        super(errorMsg);
    }
}
