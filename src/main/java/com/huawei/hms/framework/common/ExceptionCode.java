package com.huawei.hms.framework.common;

import java.io.IOException;
import java.util.Locale;

/**
 * Maps an IOException to the network error code: first by its message, then by its type (the
 * codes of the download library's ExceptionCode).
 */
public class ExceptionCode {
    public static int getErrorCodeFromException(IOException exception) {
        if (exception == null) {
            return com.huawei.hms.framework.network.download.internal.constants.ExceptionCode.UNKNOW_ERROR;
        }
        String message = exception.getMessage();
        String lower = message == null ? "" : message.toLowerCase(Locale.ROOT);
        int code = com.huawei.hms.framework.network.download.internal.constants.ExceptionCode.getErrorCodeFromMsg(lower);
        if (code != com.huawei.hms.framework.network.download.internal.constants.ExceptionCode.NETWORK_IO_EXCEPTION) {
            return code;
        }
        return com.huawei.hms.framework.network.download.internal.constants.ExceptionCode
            .getErrorCodeFromException(exception, lower);
    }
}
