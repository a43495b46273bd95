package com.huawei.hms.videoeditor.apk.support;

/**
 * An outcome held for later delivery: a value or an error.
 */
public final class ResultHolder {
    private final Object value;

    private final Exception error;

    public ResultHolder(Object value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public Object getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}
