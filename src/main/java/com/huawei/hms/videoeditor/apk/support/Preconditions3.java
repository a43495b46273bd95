package com.huawei.hms.videoeditor.apk.support;

/**
 * Null check that throws NullPointerException.
 */
public final class Preconditions3 {
    private Preconditions3() {
    }

    public static <T> T c(T value) {
        return ObjectsUtil.requireNonNull(value);
    }
}
