package com.huawei.hms.framework.network.download.internal.utils;

import java.net.HttpURLConnection;

/**
 * String and status helpers of the download manager.
 */
public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String nullStrToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Whether a response with this status carries a body to read: 204 and 304 do not.
     */
    public static boolean checkReadableStream(int status) {
        return status != HttpURLConnection.HTTP_NOT_MODIFIED && status != HttpURLConnection.HTTP_NO_CONTENT;
    }
}
