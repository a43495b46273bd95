package com.huawei.hms.framework.network.util;

import com.huawei.hms.framework.common.ExceptionCode;

import java.io.IOException;

/**
 * Error codes of a request outcome: 0 for a usable answer, otherwise the network error code of the
 * exception or the HTTP status of a server error.
 */
public class ErrorCodeUtil {
    public static int getErrorCode(IOException exception) {
        return getErrorCodeFromException(exception);
    }

    /**
     * A server that answers proves the address works, so only 5xx statuses count as errors.
     */
    public static int getErrorCode(Integer httpCode) {
        if (httpCode == null) {
            return 0;
        }
        return httpCode >= 500 ? httpCode : 0;
    }

    public static int getErrorCodeFromException(IOException exception) {
        return ExceptionCode.getErrorCodeFromException(exception);
    }
}
