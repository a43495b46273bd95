/*
 * Turns an IOException into a numeric error code through ExceptionCode, logs the code, and decides
 * whether that code allows a retry. isRetryableException chains these two steps.
 */
package com.huawei.hms.network.file.core;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.network.file.core.util.FLogger;

import java.io.IOException;

public class NetworkErrors {
    public static int getErrorCode(IOException exception) {
        String errMsg = exception.getMessage();
        int connectErrorCode = ExceptionCode.getErrorCodeFromException(exception);
        FLogger.i("RestClientCode",
            "getErrorCodeFromException errorcode from resclient: " + connectErrorCode + ",message:" + errMsg);
        return connectErrorCode;
    }

    /**
     * Retryable codes are 10000, 1102, 110200 to 110225 inclusive, and 10000200 up to but
     * excluding 10000900; for example, 10000899 retries and 10000900 does not.
     */
    public static boolean isRetryableCode(int errorCode) {
        if (errorCode == 10000) {
            return true;
        } else if (errorCode == 1102
            || (errorCode >= 110200 && errorCode <= 110225)) {
            // 110200 - 110225 is retryable
            return true;
        } else {
            return (errorCode >= 10000200
                && errorCode < 10000900);
        }
    }

    public static boolean isRetryableException(IOException exception) {
        int errorCode = getErrorCode(exception);
        return isRetryableCode(errorCode);
    }
}
