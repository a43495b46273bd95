package com.huawei.hms.mlsdk.audio;

/**
 * StringBuilder helpers for log and toString texts.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends value, then the closing character, then the next label.
     */
    public static StringBuilder append(StringBuilder sb, Object value, char close, String next) {
        return sb.append(value).append(close).append(next);
    }
}
