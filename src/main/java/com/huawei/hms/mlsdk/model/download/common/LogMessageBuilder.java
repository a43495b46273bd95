package com.huawei.hms.mlsdk.model.download.common;

/**
 * Starts log texts of the model download.
 */
public final class LogMessageBuilder {
    private LogMessageBuilder() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
