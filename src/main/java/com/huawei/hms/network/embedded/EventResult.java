package com.huawei.hms.network.embedded;

/**
 * How a watched connection event ended: a code (0 success) and a message.
 */
public class EventResult {
    public final int code;

    public final String message;

    public EventResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
