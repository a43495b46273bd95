/*
 * Returns its argument unchanged, or throws a NullPointerException with no message when the
 * argument is null.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Null check that throws NullPointerException.
 */
public final class ObjectsUtil {
    private ObjectsUtil() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
