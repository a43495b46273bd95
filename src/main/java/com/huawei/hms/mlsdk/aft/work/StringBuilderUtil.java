/*
 * Helpers for log text: one starts a StringBuilder with a prefix, and the other appends an
 * IOException message and logs the result as an error.
 */
package com.huawei.hms.mlsdk.aft.work;

import java.io.IOException;

public class StringBuilderUtil {
    public static StringBuilder startBuilder(String flag) {
        return new StringBuilder().append(flag);
    }

    public static void logIoException(IOException e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        LogUtils.logError(tag, builder.toString());
    }
}
